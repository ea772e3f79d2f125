/*
 * Root of the group event types: it binds the generic call event to a Group as the account and a
 * GroupCall as the call. Its Jackson subtypes include two abstract classes that list further
 * subtypes of their own, forming a tree.
 */
package com.obmelix.oci.events.group;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;

@JsonSubTypes({
    @JsonSubTypes.Type(value = AnsweredGroupCallEvent.class, name = "AnsweredGroupCallEvent"),
    @JsonSubTypes.Type(value = GroupRingingEvent.class, name = "GroupRingingEvent"),
    @JsonSubTypes.Type(value = TargetTypeRelatedGroupEvent.class, name = "TargetTypeRelatedGroupEvent")

})
public abstract class GroupCallEvent extends GenericCallEvent<Group, GroupCall> {

    public GroupCallEvent() {
        super();
    }

    public GroupCallEvent(PBX pbx, Group account, GroupCall call) {
        super(pbx, account, call);
    }

}
