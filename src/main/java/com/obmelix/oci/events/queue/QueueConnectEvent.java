package com.obmelix.oci.events.queue;

import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;

/**
 * @ShortDesc: A simple connection event which stores the answering {@link User}
 * @see QueueCallEvent
 */
public class QueueConnectEvent extends AnsweredQueueCallEvent {

    /**
     * Needed for deserialization. answeredByUser stays null until it is populated.
     */
    public QueueConnectEvent() {}

    /**
     * Same arguments as QueueHangupEvent. Only the class tells a connect from a hangup.
     */
    public QueueConnectEvent(PBX pbx, Queue account, QueueCall call, User answeredByUser) {
        super(pbx, account, call, answeredByUser);
    }
}
