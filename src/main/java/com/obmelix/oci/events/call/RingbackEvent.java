package com.obmelix.oci.events.call;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * A call has initially ringed the "other party".
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
@JsonSubTypes({
    // Registers QueuedEvent under this class. CallEvent lists only RingbackEvent, so the nested
    // subtype is resolved through here.
    @JsonSubTypes.Type(value = QueuedEvent.class, name = "QueuedEvent")
})
public class RingbackEvent extends CallEvent {

    public RingbackEvent() {
        super();
    }

    public RingbackEvent(PBX pbx, User user, Call call) {
        super(pbx, user, call);
    }
}
