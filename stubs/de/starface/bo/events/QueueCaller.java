// Stand-in for the STARFACE PBX's data on a caller waiting in a queue.
package de.starface.bo.events;

import java.util.UUID;

public class QueueCaller {
    private final UUID callUuid;
    private final String callerIdNumber;

    public QueueCaller(UUID callUuid, String callerIdNumber) {
        this.callUuid = callUuid;
        this.callerIdNumber = callerIdNumber;
    }

    public UUID getCallUuid() {
        return callUuid;
    }

    public String getCallerIdNumber() {
        return callerIdNumber;
    }

    @Override
    public String toString() {
        return "QueueCaller(call:" + callUuid + " number:" + callerIdNumber + ")";
    }
}
