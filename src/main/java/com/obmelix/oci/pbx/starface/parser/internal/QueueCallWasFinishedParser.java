/*
 * Ends a user's queue call when its queue call finishes. It marks the call as hung up, sends a
 * HangupEvent to the event handler, saves it as the last call and removes it from the register.
 * When the register is left empty, the user's whole tracker data is removed through the
 * UserTracker. All of this runs under the user data lock that the parent's run takes.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.call.HangupEvent;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.QueueCallWasFinishedEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class QueueCallWasFinishedParser extends InternalUserEventParser<QueueCallWasFinishedEvent> {

    private final OciEventHandler ociEventSender;
    private final UserTracker userTracker;

    public QueueCallWasFinishedParser(final UserTrackerData data, final AccountExecutor eventSender,
                                      final QueueCallWasFinishedEvent event, final AccountDataApi accountData,
                                      final OciLogger log, final Starface device,
                                      final CallRoutingApi callRoutingApi, final OciEventHandler ociEventSender,
                                      final UserTracker userTracker) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
        this.ociEventSender = ociEventSender;
        this.userTracker = userTracker;
    }

    @Override
    public void parseEvent(final QueueCallWasFinishedEvent event) {
        final UUID callId = event.getCallId();

        // Unknown call ids are ignored without logging.
        if (!data.getCallRegister().containsKey(callId)) {
            return;
        }

        // The register entry for this id must be a ModifiableQueueCall, as the cast requires.
        final ModifiableQueueCall modifiableCall = (ModifiableQueueCall) data.getCallRegister().get(callId);

        // A hangup time that is already set marks the call as finished, so a repeated event
        // changes nothing.
        if (modifiableCall.getHangupTime() == null) {
            modifiableCall.setState(CallState.HANGUP);
            modifiableCall.setHangupTime();

            // State and hangup time are set first so that the sent clone carries them.
            ociEventSender.onCallEvent(new HangupEvent(getPBX(), data.getUser(), modifiableCall.clone()));

            modifiableCall.saveLastCall();

            data.getCallRegister().remove(callId);

            if (data.getCallRegister().isEmpty()) {
                userTracker.removeData(data.getUser().getId());
            }
        }
    }

}
