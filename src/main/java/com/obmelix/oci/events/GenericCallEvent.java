package com.obmelix.oci.events;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.obmelix.oci.events.call.CallEvent;
import com.obmelix.oci.events.group.GroupCallEvent;
import com.obmelix.oci.events.queue.QueueCallEvent;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Account;

/**
 * Base of all OCI events: the PBX it happened on, the account it belongs to and the call.
 */
// "type" is a property of the target related events, so the type id has its own name.
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = CallEvent.class, name = "CallEvent"),
    @JsonSubTypes.Type(value = GroupCallEvent.class, name = "GroupCallEvent"),
    @JsonSubTypes.Type(value = QueueCallEvent.class, name = "QueueCallEvent")
})
public abstract class GenericCallEvent<A extends Account, C extends Call> {
    protected PBX pbx;
    protected A account;
    protected C call;

    public GenericCallEvent() {
    }

    public GenericCallEvent(PBX pbx, A account, C call) {
        this.pbx = pbx;
        this.account = account;
        this.call = call;
    }

    public PBX getPbx() {
        return pbx;
    }

    public A getAccount() {
        return account;
    }

    public C getCall() {
        return call;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(pbx:" + pbx + " account:" + account + " call:" + call + ")";
    }
}
