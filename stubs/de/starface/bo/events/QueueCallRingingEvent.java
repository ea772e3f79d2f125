// Stand-in for the STARFACE PBX's event of the same name: a queue call rings at its agents.
package de.starface.bo.events;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class QueueCallRingingEvent {
    private final UUID callId;
    private final List<Integer> agents;

    public QueueCallRingingEvent(UUID callId, Integer... agents) {
        this.callId = callId;
        this.agents = Arrays.asList(agents);
    }

    public UUID getCallId() {
        return callId;
    }

    /** The account ids of the agents. */
    public List<Integer> getAgents() {
        return agents;
    }
}
