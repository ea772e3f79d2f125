// Stand-in for the STARFACE PBX's event of the same name: a queue call ended.
package de.starface.bo.events;

import java.util.UUID;

public class QueueCallDisconnectedEvent {
    private final UUID callId;

    public QueueCallDisconnectedEvent(UUID callId) {
        this.callId = callId;
    }

    public UUID getCallId() {
        return callId;
    }
}
