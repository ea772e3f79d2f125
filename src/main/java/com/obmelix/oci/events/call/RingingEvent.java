package com.obmelix.oci.events.call;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * A call has rung a particular agent: this event occurs when a user has received a direct ring.
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
public class RingingEvent extends CallEvent {

    public RingingEvent() {
        super();
    }

    /**
     * user becomes the account: the user who received the direct ring.
     */
    public RingingEvent(PBX pbx, User user, Call call) {
        super(pbx, user, call);
    }
}
