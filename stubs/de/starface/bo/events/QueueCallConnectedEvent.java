// Stand-in for the STARFACE PBX's event of the same name: an agent answered a queue call.
package de.starface.bo.events;

import java.util.UUID;

public class QueueCallConnectedEvent {
    private final UUID callId;
    private final int agentAccountId;
    private final long connectedTimestamp = System.currentTimeMillis();

    public QueueCallConnectedEvent(UUID callId, int agentAccountId) {
        this.callId = callId;
        this.agentAccountId = agentAccountId;
    }

    public UUID getCallId() {
        return callId;
    }

    public int getAgentAccountId() {
        return agentAccountId;
    }

    public long getConnectedTimestamp() {
        return connectedTimestamp;
    }
}
