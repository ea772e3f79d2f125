/*
 * Queue variant of the group call that also tracks whether a queue call id is awaited and which
 * user is connected. Its clone casts the stored group to a queue, so the group must be a queue or
 * null before a non-caller call is cloned.
 */
package com.obmelix.oci.pbx.starface.models;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.calls.OutgoingCall;
import com.obmelix.oci.models.calls.PrivateCall;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.participants.Queue;

import java.util.UUID;

public class ModifiableQueueCall extends ModifiableGroupCall {
    private boolean waitingForQueueCallId = false;
    /**
     * Null means not connected. getConnectedUserId unboxes this value, so it must only be called
     * once isConnected is true.
     */
    private Long connectedUserId = null;

    public ModifiableQueueCall(UUID id) {
        super(id);
    }

    public boolean isConnected() {
        return this.connectedUserId != null;
    }

    public long getConnectedUserId() {
        return this.connectedUserId;
    }

    public void setConnectedUserId(long connectedUserId) {
        this.connectedUserId = connectedUserId;
    }

    public boolean isWaitingForQueueCallId() {
        return waitingForQueueCallId;
    }

    public void setWaitingForQueueCallId(boolean waitingForQueueCallId) {
        this.waitingForQueueCallId = waitingForQueueCallId;
    }

    @Override
    public Call clone() {
        if (caller) {
            if (privateCall) {
                return new PrivateCall(id, state, remote, startTime, connectTime, hangupTime);
            } else {
                return new OutgoingCall(id, state, remote, startTime, connectTime, hangupTime);
            }
        } else {
            return new QueueCall(id, state, remote, startTime, connectTime, hangupTime, (Queue)group, dialedNumber);
        }
    }
}
