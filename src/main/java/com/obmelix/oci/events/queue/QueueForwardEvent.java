package com.obmelix.oci.events.queue;

import com.obmelix.oci.enums.ForwardType;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;

/**
 * @ShortDesc: A simple event that forwards the {@link QueueCall} to the {@link #target} with a {@link ForwardType}
 * @see TargetTypeRelatedQueueEvent
 */
public class QueueForwardEvent extends TargetTypeRelatedQueueEvent<Participant, QueueCall, ForwardType> {

    /**
     * For deserialization. target and type stay null until filled in.
     */
    public QueueForwardEvent() {}

    /**
     * The queue argument becomes the event's account. The target may be any Participant, and the
     * type is a ForwardType.
     */
    public QueueForwardEvent(PBX pbx, Queue queue, Participant target, QueueCall call, ForwardType type) {
        super(pbx, queue, target, call, type);
    }
}
