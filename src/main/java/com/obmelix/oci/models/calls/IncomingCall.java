package com.obmelix.oci.models.calls;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A {@link Call}, coming from some outside {@link Participant}, dialing a number through
 * the host pbx
 * @see GroupCall
 */
@JsonSubTypes({ @JsonSubTypes.Type(value = GroupCall.class, name = "GroupCall") })
public class IncomingCall extends Call {

    // Only incoming calls carry a dialed number. OutgoingCall has none.
    protected String dialedNumber;

    // For deserialization. Every field stays null, including state.
    public IncomingCall() {}

    // State becomes UNKNOWN through Call. dialedNumber, remote and all times stay null.
    public IncomingCall(UUID id) { super(id); }

    public IncomingCall(UUID id, CallState state, Participant remote,
        DateTime startTime, DateTime connectTime, DateTime hangupTime, String dialedNumber) {
        super(id, state, remote, startTime, connectTime, hangupTime);
        this.dialedNumber = dialedNumber;
    }

    /**
     * @return the dialed number from the {@link #remote} {@link Participant}
     */
    public String getDialedNumber() { return this.dialedNumber; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id:" + this.id + " state:" + this.state + " dialedNumber:" + this.dialedNumber +
            " remote:" + this.remote + " startTime:" + this.startTime +
            " connectTime:" + this.connectTime + " hangupTime:" + this.hangupTime + ")";
    }
}
