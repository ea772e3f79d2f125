package com.obmelix.oci.models.calls;

import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A simple {@link QueueCall} that is tracked for a specific {@link Queue}
 * @see GroupCall
 */
public class QueueCall extends GroupCall {

    /**
     * For deserialization. group and the other fields stay null.
     */
    public QueueCall() {}

    /**
     * Requires a Queue as the group, but it is stored in the Group-typed field. Callers must cast
     * getGroup() to reach the Queue.
     */
    public QueueCall(UUID id, CallState state, Participant remote, DateTime startTime,
        DateTime connectTime, DateTime hangupTime, Queue group, String dialedNumber) {
        super(id, state, remote, startTime, connectTime, hangupTime, group, dialedNumber);
    }
}
