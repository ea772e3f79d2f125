/*
 * Abstract group call event that also records which user answered, for the connect and hangup
 * subtypes listed below. The group is held as the account and the group call as the call, both
 * passed up to GroupCallEvent.
 */
package com.obmelix.oci.events.group;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.User;

@JsonSubTypes({
    @JsonSubTypes.Type(value = GroupConnectEvent.class, name = "GroupConnectEvent"),
    @JsonSubTypes.Type(value = GroupHangupEvent.class, name = "GroupHangupEvent")
})
public abstract class AnsweredGroupCallEvent extends GroupCallEvent {
    protected User answeredByUser;

    // Leaves answeredByUser null.
    public AnsweredGroupCallEvent() {
        super();
    }

    public AnsweredGroupCallEvent(PBX pbx, Group account, GroupCall call, User answeredByUser) {
        super(pbx, account, call);
        this.answeredByUser = answeredByUser;
    }

    public User getAnsweredByUser() {
        return answeredByUser;
    }

    @Override
    public String toString() {
        // Prints the runtime subclass name, so a GroupHangupEvent shows as
        // GroupHangupEvent(pbx:...).
        return getClass().getSimpleName() + "(pbx:" + pbx + " account:" + account + " answeredByUser:" + answeredByUser + " call:" + call + ")";
    }
}
