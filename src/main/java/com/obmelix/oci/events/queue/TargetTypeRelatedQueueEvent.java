package com.obmelix.oci.events.queue;

import com.obmelix.oci.enums.Type;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;

/**
 * @ShortDesc: A queue call event that includes the target and the type related to that call
 * @param <P> the related {@link Participant} which has been the related party of the call
 * @param <C> the specific {@link QueueCall} of the event
 * @param <T> the {@link Type} of the event
 */
public abstract class TargetTypeRelatedQueueEvent<P extends Participant, C extends QueueCall, T extends Type>
    extends QueueCallEvent {

    protected P target;
    protected T type;

    /**
     * For deserialization. target and type stay null.
     */
    public TargetTypeRelatedQueueEvent() {}

    /**
     * C only types this argument. The stored call and its getter stay QueueCall-typed through the
     * parent.
     */
    public TargetTypeRelatedQueueEvent(PBX pbx, Queue account, P target, C call, T type) {
        super(pbx, account, call);
        this.target = target;
        this.type = type;
    }

    /**
     * @return the {@link Participant} related to that Queue call
     */
    public P getTarget() { return this.target; }

    /**
     * @return the {@link Type} related to that Queue call
     */
    public T getType() { return this.type; }

    @Override
    public String toString() {
        // The runtime class name keeps subclasses such as QueueForwardEvent identifiable,
        // alongside their target and type.
        return getClass().getSimpleName() + "(pbx:" + this.pbx + " account:" + this.account + " target:" + this.target +
            " type:" + this.type + " call:" + this.call + ")";
    }

}
