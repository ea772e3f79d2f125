package com.obmelix.oci.events.call;

import com.obmelix.oci.enums.ForwardType;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;

/**
 * This event marks the FORWARD of a call.
 *
 * <p>
 * See the property descriptions for details.
 * 
 */
public class ForwardEvent extends TargetTypeRelatedEvent<Participant, Call, ForwardType> {

    public ForwardEvent() {
        super();
    }

    /**
     * source becomes the inherited account field; target and type are kept by
     * TargetTypeRelatedEvent.
     */
    public ForwardEvent(PBX pbx, User source, Participant target, Call call, ForwardType type) {
        super(pbx, source, target, call, type);
    }
}
