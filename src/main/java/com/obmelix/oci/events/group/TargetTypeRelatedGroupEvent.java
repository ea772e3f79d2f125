/*
 * Group counterpart of TargetTypeRelatedEvent: it adds a target participant and a classifier of a
 * Type subtype to a GroupCallEvent, with the call narrowed to a GroupCall subtype.
 * GroupForwardEvent is its only listed Jackson subtype.
 */
package com.obmelix.oci.events.group;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.enums.Type;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;

/**
 * Related to group forward events.
 * 
 */
@JsonSubTypes({
    @JsonSubTypes.Type(value = GroupForwardEvent.class, name = "GroupForwardEvent")
})
public abstract class TargetTypeRelatedGroupEvent<P extends Participant, C extends GroupCall, T extends Type> extends GroupCallEvent {
    protected P target;
    protected T type;

    public TargetTypeRelatedGroupEvent() {
        super();
    }

    // Hands the group and call to GroupCallEvent first, so the group is stored as the account.
    public TargetTypeRelatedGroupEvent(PBX pbx, Group group, P target, C call, T type) {
        super(pbx, group, call);
        this.target = target;
        this.type = type;
    }

    public P getTarget() {
        return target;
    }

    public T getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(pbx:" + pbx + " account:" + account + " target:" + target + " type:" + type + " call:" + call + ")";
    }
}
