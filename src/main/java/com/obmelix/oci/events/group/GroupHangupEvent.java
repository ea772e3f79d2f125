/*
 * Second concrete AnsweredGroupCallEvent subtype, shaped like GroupConnectEvent: no added state,
 * and its constructors only pass the group, call and answering user upward.
 */
package com.obmelix.oci.events.group;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.User;

public class GroupHangupEvent extends AnsweredGroupCallEvent {

    public GroupHangupEvent() {
        super();
    }

    public GroupHangupEvent(PBX pbx, Group group, GroupCall call, User answeredByUser) {
        super(pbx, group, call, answeredByUser);
    }

}
