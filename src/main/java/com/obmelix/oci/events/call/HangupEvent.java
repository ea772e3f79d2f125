package com.obmelix.oci.events.call;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * A call has terminated: this event occurs when a call has terminated.
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
public class HangupEvent extends CallEvent {

    public HangupEvent() {
        super();
    }

    /**
     * user is stored as the inherited account field of the event.
     */
    public HangupEvent(PBX pbx, User user, Call call) {
        super(pbx, user, call);
    }
}
