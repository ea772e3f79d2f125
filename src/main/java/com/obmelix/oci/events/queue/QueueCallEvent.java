/*
 * Abstract base for every event about a queue and one of its queue calls, fixing the generic
 * event's account type to Queue and call type to QueueCall. Its constructor passes the PBX, queue
 * and call unchanged to the generic event, and the annotation names four subclasses for Jackson
 * subtype resolution.
 */
package com.obmelix.oci.events.queue;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;

/**
 * @ShortDesc: An event that is related to a queue and a {@link QueueCall}
 */
@JsonSubTypes({ @JsonSubTypes.Type(value = AnsweredQueueCallEvent.class, name = "AnsweredQueueCallEvent"),
                @JsonSubTypes.Type(value = QueueEntryEvent.class, name = "QueueEntryEvent"),
                @JsonSubTypes.Type(value = QueueRingingEvent.class, name = "QueueRingingEvent"),
                @JsonSubTypes.Type(value = TargetTypeRelatedQueueEvent.class, name = "TargetTypeRelatedQueueEvent") })
public abstract class QueueCallEvent extends GenericCallEvent<Queue, QueueCall> {

    public QueueCallEvent() {}

    // The queue is passed on as the event's account, so every subclass's account is a Queue.
    public QueueCallEvent(PBX pbx, Queue account, QueueCall call) {
        super(pbx, account, call);
    }

}
