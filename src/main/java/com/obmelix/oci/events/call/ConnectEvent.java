package com.obmelix.oci.events.call;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * A call has connected: this event occurs when a call has connected between two parties.
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
public class ConnectEvent extends CallEvent {

    /**
     * No-arg form for deserialization; pbx, user and call remain null until filled.
     */
    public ConnectEvent() {
        super();
    }

    public ConnectEvent(PBX pbx, User user, Call call) {
        super(pbx, user, call);
    }
}
