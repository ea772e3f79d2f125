// Stand-in for the STARFACE PBX's class of the same name: one party's leg of a call.
package de.starface.ch.processing.bo.api.pojo.data;

import java.util.UUID;

public class PojoCallLeg {
    private final UUID callLegId;
    private final PojoParticipant account;

    public PojoCallLeg(UUID callLegId, PojoParticipant account) {
        this.callLegId = callLegId;
        this.account = account;
    }

    public UUID getCallLegId() {
        return callLegId;
    }

    /** null for a leg to the outside. */
    public PojoParticipant getAccount() {
        return account;
    }
}
