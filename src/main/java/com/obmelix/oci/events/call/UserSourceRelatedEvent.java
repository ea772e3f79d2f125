/*
 * Abstract call event that adds one source participant, of a type each subclass fixes, to the PBX,
 * user account and call held by CallEvent; PickupEvent is its only listed Jackson subtype.
 */
package com.obmelix.oci.events.call;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;

@JsonSubTypes({
    @JsonSubTypes.Type(value = PickupEvent.class, name = "PickupEvent")
})
public abstract class UserSourceRelatedEvent<P extends Participant, C extends Call> extends CallEvent {

    protected P source;

    public UserSourceRelatedEvent() {
        super();
    }

    public UserSourceRelatedEvent(PBX pbx, User account, P target, C call) {
        super(pbx, account, call);
        // The argument named target is what getSource later returns.
        source = target;
    }

    public P getSource() {
        return source;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(pbx:" + pbx + " account:" + account + " source:" + source + " call:" + call + ")";
    }
}
