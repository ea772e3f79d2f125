package com.obmelix.oci.events.call;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.User;

/**
 * Activated when a call is QUEUED.
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
public class QueuedEvent extends RingbackEvent {

    public QueuedEvent() {
        super();
    }

    /**
     * As a RingbackEvent subclass, any RingbackEvent check also matches queued calls.
     */
    public QueuedEvent(PBX pbx, User user, Call call) {
        super(pbx, user, call);
    }
}
