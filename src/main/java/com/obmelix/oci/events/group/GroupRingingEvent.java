/*
 * Concrete group call event carrying only the PBX, group and group call, with no answering user or
 * target.
 */
package com.obmelix.oci.events.group;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;

public class GroupRingingEvent extends GroupCallEvent {

    public GroupRingingEvent() {
        super();
    }

    public GroupRingingEvent(PBX pbx, Group group, GroupCall call) {
        super(pbx, group, call);
    }

}
