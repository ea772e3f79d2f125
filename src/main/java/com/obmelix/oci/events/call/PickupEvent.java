package com.obmelix.oci.events.call;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.devices.PBX;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.User;

/**
 * This event marks the PICKUP of a call.
 *
 * <p>
 * See the property descriptions for details.
 */
public class PickupEvent extends UserSourceRelatedEvent<Account, Call> {

    public PickupEvent() {
        super();
    }

    /**
     * source is kept in UserSourceRelatedEvent's own field, separate from user, which becomes the
     * account.
     */
    public PickupEvent(PBX pbx, User user, Account source, Call call) {
        super(pbx, user, source, call);
    }
}
