/*
 * Lazily creates and caches per-user tracker data keyed by user id, loading the user from account
 * data on the first request for an id.
 */
package com.obmelix.oci.pbx.starface.tracker;

import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

public class UserTracker extends StarfaceEventTracker<Long, UserTrackerData> {
	
	public UserTracker(AccountDataApi accountData) {
		super(accountData);
	}
	
	/**
	 * Synchronized so that concurrent first requests load the user once; the entry is stored under
	 * user.getId(), which the final lookup assumes equals the requested id.
	 */
	public synchronized UserTrackerData getData(Long accountId) throws AccountDataException {
		if (!trackerData.containsKey(accountId)) {
			User user = accountData.getUserById(accountId);
			UserTrackerData data = new UserTrackerData(user);
			trackerData.put(user.getId(), data);
		}

		return trackerData.get(accountId);
	}
}
