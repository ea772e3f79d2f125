package com.obmelix.oci.events.queue;

import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;

/**
 * @ShortDesc: A simple event when a {@link QueueCall} enters a {@link Queue}
 * @see QueueCallEvent
 */
public class QueueEntryEvent extends QueueCallEvent {

    /**
     * For deserialization only. All fields stay unset.
     */
    public QueueEntryEvent() {}

    /**
     * An entry carries no answering user or target, only the queue and the call.
     */
    public QueueEntryEvent(PBX pbx, Queue account, QueueCall call) {
        super(pbx, account, call);
    }
}
