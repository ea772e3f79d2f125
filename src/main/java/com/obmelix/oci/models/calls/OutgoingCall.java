package com.obmelix.oci.models.calls;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A simple {@link Call} that dials from the host PBX.
 * @Use: For instance private outgoing calls from users to other {@link Participant Participants}
 * @see PrivateCall
 */
@JsonSubTypes({ @JsonSubTypes.Type(value = PrivateCall.class, name = "PrivateCall") })
public class OutgoingCall extends Call {

    // For deserialization. All fields stay null.
    public OutgoingCall() {}

    // Adds no fields to Call. The other party is held only as remote.
    public OutgoingCall(UUID id, CallState state, Participant remote,
        DateTime startTime, DateTime connectTime, DateTime hangupTime) {
        super(id, state, remote, startTime, connectTime, hangupTime);
    }
}
