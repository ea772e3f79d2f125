package com.obmelix.oci.events.call;

import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;

/**
 * This event marks the TRANSFER of a call.
 *
 * <p>
 * See the property descriptions for details.
 *
 */
public class TransferEvent extends TargetTypeRelatedEvent<Participant, Call, TransferType> {

    public TransferEvent() {
        super();
    }

    /**
     * source is stored as the inherited account; target and type are kept by the parent for
     * getTarget and getType.
     */
    public TransferEvent(PBX pbx, User source, Participant target, Call call, TransferType type) {
        super(pbx, source, target, call, type);
    }
}
