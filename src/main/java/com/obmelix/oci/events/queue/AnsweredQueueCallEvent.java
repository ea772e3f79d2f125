package com.obmelix.oci.events.queue;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;

/**
 * @ShortDesc: An event that is related to a queue and a call that was answered by a
 * {@link User}
 * @see QueueCallEvent
 * @see QueueHangupEvent
 * @see QueueConnectEvent
 */
@JsonSubTypes({ @JsonSubTypes.Type(value = QueueConnectEvent.class, name = "QueueConnectEvent"),
                @JsonSubTypes.Type(value = QueueHangupEvent.class, name = "QueueHangupEvent") })
public abstract class AnsweredQueueCallEvent extends QueueCallEvent {

    // Set only by the four-argument constructor or by deserialization. It stays null after the
    // no-argument constructor.
    protected User answeredByUser;

    // No-argument constructor for deserialization. Subclasses chain to it.
    public AnsweredQueueCallEvent() {}

    public AnsweredQueueCallEvent(PBX pbx, Queue account, QueueCall call, User answeredByUser) {
        super(pbx, account, call);
        this.answeredByUser = answeredByUser;
    }

    /**
     * @return the {@link User} that answered the call
     */
    public User getAnsweredByUser() { return this.answeredByUser; }

    @Override
    public String toString() {
        // Uses the runtime class name, so connect and hangup events print under their own names.
        return getClass().getSimpleName() + "(pbx:" + this.pbx + " account:" + this.account + " answeredByUser:" + this.answeredByUser +
            " call:" + this.call + ")";
    }
}
