/*
 * Records on a user's tracked call how many hangups to ignore, as an internal event carries it. It
 * runs through the locked run of its parent, so the call register is read and changed under the
 * lock of the user data.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.IgnoreHangupsEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class IgnoreHangupsParser extends InternalUserEventParser<IgnoreHangupsEvent> {

    public IgnoreHangupsParser(final UserTrackerData data, final AccountExecutor eventSender,
                               final IgnoreHangupsEvent event, final AccountDataApi accountData, final OciLogger log,
                               final Starface device, final CallRoutingApi callRoutingApi) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
    }

    @Override
    public void parseEvent(final IgnoreHangupsEvent event) {
        final UUID callId = event.getCallId();
        // Events whose call id is not in the register are dropped without a log entry.
        if (data.getCallRegister().containsKey(callId)) {
            final ModifiableCall call = data.getCallRegister().get(callId);
            // The amount goes straight to the call, with no range check here.
            call.setIgnoreHangups(event.getAmountToIgnore());
        }
    }
}
