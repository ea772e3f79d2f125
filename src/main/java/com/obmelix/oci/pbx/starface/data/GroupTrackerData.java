/*
 * Tracking state for a Group account, whose register holds ModifiableGroupCall entries; getGroup
 * returns the tracked Group.
 */
package com.obmelix.oci.pbx.starface.data;

import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;

public class GroupTrackerData extends AccountTrackerData<Group, ModifiableGroupCall> {
	public GroupTrackerData(Group group) {
		super(group);
	}

	public Group getGroup() {
		return account;
	}
}
