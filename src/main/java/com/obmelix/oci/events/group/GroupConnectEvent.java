/*
 * Concrete AnsweredGroupCallEvent subtype that adds no state: both constructors only delegate, the
 * full one passing the group, call and answering user through unchanged.
 */
package com.obmelix.oci.events.group;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.User;

public class GroupConnectEvent extends AnsweredGroupCallEvent {

    public GroupConnectEvent() {
        super();
    }

    public GroupConnectEvent(PBX pbx, Group group, GroupCall call, User answeredByUser) {
        super(pbx, group, call, answeredByUser);
    }

}
