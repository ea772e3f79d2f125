package com.obmelix.oci.events.call;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * This is an abstract representation of a call event, which can refer to a specific user.
 * <p>
 * See the property descriptions for details.
 *
 */
@JsonSubTypes({
    // Type names must match the serialized type ids. Nested subtypes such as QueuedEvent and
    // PickupEvent are listed on their own parent class, not here.
    @JsonSubTypes.Type(value = HangupEvent.class, name = "HangupEvent"),
    @JsonSubTypes.Type(value = ConnectEvent.class, name = "ConnectEvent"),
    @JsonSubTypes.Type(value = RingbackEvent.class, name = "RingbackEvent"),
    @JsonSubTypes.Type(value = RingingEvent.class, name = "RingingEvent"),
    @JsonSubTypes.Type(value = TargetTypeRelatedEvent.class, name = "TargetTypeRelatedEvent"),
    @JsonSubTypes.Type(value = UserSourceRelatedEvent.class, name = "UserSourceRelatedEvent")
})
public abstract class CallEvent extends GenericCallEvent<User, Call> {

    // Jackson needs this to create instances; pbx, account and call stay unset until filled.
    public CallEvent() {
        super();
    }

    public CallEvent(PBX pbx, User account, Call call) {
        super(pbx, account, call);
    }
}
