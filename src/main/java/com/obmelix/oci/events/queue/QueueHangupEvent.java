package com.obmelix.oci.events.queue;

import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;

/**
 * @ShortDesc: A hangup event where we have stored the {@link User} that answered the Queue Call
 * @see QueueCallEvent
 */
public class QueueHangupEvent extends AnsweredQueueCallEvent {

    /**
     * For deserialization only. answeredByUser stays null.
     */
    public QueueHangupEvent() {}

    /**
     * Keeps the user who answered. Nothing here rejects a null user.
     */
    public QueueHangupEvent(PBX pbx, Queue account, QueueCall call, User answeredByUser) {
        super(pbx, account, call, answeredByUser);
    }

}
