package com.obmelix.oci.events.queue;

import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;

/**
 * @ShortDesc: A simple event that is launched by a {@link QueueCall} ringing in a {@link Queue}
 * @see QueueCallEvent
 */
public class QueueRingingEvent extends QueueCallEvent {

    /**
     * For deserialization. All fields stay unset.
     */
    public QueueRingingEvent() {}

    /**
     * Carries only the queue and the call. No user is recorded for the ringing.
     */
    public QueueRingingEvent(PBX pbx, Queue account, QueueCall call) {
        super(pbx, account, call);
    }

}
