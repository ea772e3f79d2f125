/*
 * Abstract call event that adds a target participant and a typed classifier to the PBX, user
 * account and call carried by CallEvent. Subclasses fix the type argument, as ForwardEvent does
 * with ForwardType, and the full constructor hands the shared fields upward before storing its
 * own.
 */
package com.obmelix.oci.events.call;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.enums.Type;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;

/**
 * Related to TRANSFER and FORWARD events.
 * 
 */
@JsonSubTypes({
    @JsonSubTypes.Type(value = ForwardEvent.class, name = "ForwardEvent"),
    @JsonSubTypes.Type(value = TransferEvent.class, name = "TransferEvent")
})
public abstract class TargetTypeRelatedEvent<P extends Participant, C extends Call, T extends Type> extends CallEvent {
    protected P target;
    protected T type;

    public TargetTypeRelatedEvent() {
        super();
    }

    public TargetTypeRelatedEvent(PBX pbx, User account, P target, C call, T type) {
        super(pbx, account, call);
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
        // Uses the runtime class name, so a ForwardEvent prints as ForwardEvent(pbx:... target:...
        // type:...).
        return getClass().getSimpleName() + "(pbx:" + pbx + " account:" + account + " target:" + target + " type:" + type + " call:" + call + ")";
    }
}
