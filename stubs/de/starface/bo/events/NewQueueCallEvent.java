// Stand-in for the STARFACE PBX's event of the same name: a caller entered a queue.
package de.starface.bo.events;

public class NewQueueCallEvent {
    private final int queueAccountId;
    private final QueueCaller queueCaller;

    public NewQueueCallEvent(int queueAccountId, QueueCaller queueCaller) {
        this.queueAccountId = queueAccountId;
        this.queueCaller = queueCaller;
    }

    public int getQueueAccountId() {
        return queueAccountId;
    }

    public QueueCaller getQueueCaller() {
        return queueCaller;
    }
}
