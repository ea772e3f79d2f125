/*
 * Concrete group target event with the type fixed to ForwardType and the target to any
 * Participant. The constructor argument named source is a Group and becomes the event's account.
 */
package com.obmelix.oci.events.group;

import com.obmelix.oci.enums.ForwardType;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;

public class GroupForwardEvent extends TargetTypeRelatedGroupEvent<Participant, GroupCall, ForwardType> {

    public GroupForwardEvent() {
        super();
    }

    public GroupForwardEvent(PBX pbx, Group source, Participant target, GroupCall call, ForwardType type) {
        super(pbx, source, target, call, type);
    }

}
