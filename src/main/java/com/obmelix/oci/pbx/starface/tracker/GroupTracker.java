/*
 * Lazily creates and caches per-group tracker data keyed by group id, loading the group from
 * account data on the first request for an id.
 */
package com.obmelix.oci.pbx.starface.tracker;

import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

public class GroupTracker extends StarfaceEventTracker<Long, GroupTrackerData> {
	
	public GroupTracker(AccountDataApi accountData) {
		super(accountData);
	}
	
	/**
	 * Synchronized so that two first requests for one id do not both load the group; the entry is
	 * stored under group.getId(), which the final lookup assumes equals the requested id.
	 */
	public synchronized GroupTrackerData getData(Long accountId) throws AccountDataException {		
		if (!trackerData.containsKey(accountId)) {
			Group group = accountData.getGroupById(accountId);
			GroupTrackerData data = new GroupTrackerData(group);
			trackerData.put(group.getId(), data);
		}

		return trackerData.get(accountId);
	}
}
