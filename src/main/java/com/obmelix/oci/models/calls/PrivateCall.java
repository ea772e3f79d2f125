package com.obmelix.oci.models.calls;

import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A simple private outgoing call coming from a user
 * @see OutgoingCall
 */
public class PrivateCall extends OutgoingCall {

    /**
     * For deserialization. All fields stay null.
     */
    public PrivateCall() {}

    public PrivateCall(UUID id, CallState state, Participant remote,
        DateTime startTime, DateTime connectTime, DateTime hangupTime) {
        super(id, state, remote, startTime, connectTime, hangupTime);
    }
}
