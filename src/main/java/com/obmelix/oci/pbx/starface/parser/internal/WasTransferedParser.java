/*
 * Marks a user's call as transferred after a transfer to this user, and first creates and
 * registers the call when its id is not yet known.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class WasTransferedParser extends InternalUserEventParser<WasTransferedEvent> {

    public WasTransferedParser(final UserTrackerData data, final AccountExecutor eventSender,
                               final WasTransferedEvent event, final AccountDataApi accountData, final OciLogger log,
                               final Starface device, final CallRoutingApi callRoutingApi) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
    }

    @Override
    public void parseEvent(final WasTransferedEvent event) {
        final UUID callId = event.getCallId();

        if (!data.getCallRegister().containsKey(callId)) {
            // A new call starts as CONNECTED, takes its dialed number from getDialedNumber for the
            // same id, and is saved as the last call before it is put in the register.
            final ModifiableCall modifiableCall = new ModifiableCall(callId);
            modifiableCall.setState(CallState.CONNECTED);
            modifiableCall.setDialedNumber(getDialedNumber(callId));
            modifiableCall.saveLastCall();
            data.getCallRegister().put(callId, modifiableCall);
        }

        // From here the id is always in the register, whether it was there before or was just
        // added.
        final ModifiableCall call = data.getCallRegister().get(callId);

        call.setTransfered();
    }

}
