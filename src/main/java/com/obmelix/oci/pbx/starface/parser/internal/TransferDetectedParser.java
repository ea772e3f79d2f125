/*
 * Turns a detected transfer on a user's call into a TransferEvent for the event handler. It looks
 * up the call by the event's id and fetches the parked call that the user data links to that
 * call's id. It then sets the parked call's state by transfer type, sends the event with a clone
 * of the parked call, and marks the original call as transferred.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.TransferDetectedEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class TransferDetectedParser extends InternalUserEventParser<TransferDetectedEvent> {
    private final OciEventHandler ociEventSender;

    public TransferDetectedParser(UserTrackerData data, AccountExecutor eventSender, TransferDetectedEvent event,
                                  AccountDataApi accountData, OciLogger log, Starface device,
                                  CallRoutingApi callRoutingApi, OciEventHandler ociEventSender) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
        this.ociEventSender = ociEventSender;
    }

    @Override
    public void parseEvent(final TransferDetectedEvent event) {
        final UUID callId = event.getCallId();

        if (!data.getCallRegister().containsKey(callId)) {
            // An unknown call id is logged as an error and nothing is sent.
            log.ociError("TransferDetectedEvent for unknown callId " + callId + " received.");
            return;
        }

        final ModifiableCall modifiableCall = data.getCallRegister().get(callId);
        final ModifiableCall parkedCall = data.getParkedCall(modifiableCall.getId());

        // ATTENDED sets CONNECTED, while BLIND and REDIRECTION set RINGBACK; any other type leaves
        // the parked call's state as it was.
        switch (event.getType()) {
            case ATTENDED:
                parkedCall.setState(CallState.CONNECTED);
                break;
            case BLIND:
            case REDIRECTION:
                parkedCall.setState(CallState.RINGBACK);
                break;
            default:
                break;
        }

        ociEventSender.onCallEvent(new TransferEvent(getPBX(), data.getUser(), event.getTarget(), parkedCall.clone(),
                event.getType()));

        // The call is marked only after sending, so the event is built before the call is flagged.
        modifiableCall.setTransfered();
    }
}
