// Stand-in for the STARFACE PBX's event of the same name: a queue call changed its id.
package de.starface.bo.events;

import java.util.UUID;

public class QueueCallChangedIdEvent {
    private final String oldCallId;
    private final UUID newCallId;
    private final int accountId;

    public QueueCallChangedIdEvent(String oldCallId, UUID newCallId, int accountId) {
        this.oldCallId = oldCallId;
        this.newCallId = newCallId;
        this.accountId = accountId;
    }

    public String getOldCallId() {
        return oldCallId;
    }

    public UUID getNewCallId() {
        return newCallId;
    }

    public int getAccountId() {
        return accountId;
    }
}
