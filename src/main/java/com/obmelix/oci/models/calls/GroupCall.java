package com.obmelix.oci.models.calls;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A simple {@link GroupCall} that holds infos for Group Calls
 * @Use: For instance Queue Calls, ....
 * @see IncomingCall
 */
@JsonSubTypes({ @JsonSubTypes.Type(value = QueueCall.class, name = "QueueCall") })
public class GroupCall extends IncomingCall {

    // Stored as a Group. QueueCall passes a Queue here, but getGroup still returns the Group type.
    protected Group group;

    // For deserialization. group, dialedNumber and all Call fields stay null.
    public GroupCall() {}

    public GroupCall(UUID id, CallState state, Participant remote, DateTime startTime, DateTime connectTime,
        DateTime hangupTime, Group group, String dialedNumber) {
        super(id, state, remote, startTime, connectTime, hangupTime, dialedNumber);
        this.group = group;
    }

    /**
     * @return the {@link Group} the call was affiliated with
     */
    public Group getGroup() { return this.group; }

    @Override
    public String toString() {
        // Prints the group next to dialedNumber, which IncomingCall's output lacks.
        return getClass().getSimpleName() + "(id:" + this.id + " state:" + this.state + " dialedNumber:" + this.dialedNumber +
            " group:" + this.group + " remote:" + this.remote + " startTime:" + this.startTime +
            " connectTime:" + this.connectTime + " hangupTime:" + this.hangupTime + ")";
    }
}
