/*
 * Handles this user grabbing a call leg. It finds the call that owns the grabbed leg, registers it
 * if unseen, marks it grabbed with the caller as remote, and sends a PickupEvent naming the
 * account the call was taken from. A ConnectEvent follows, and one following hangup is ignored. A
 * call equal to the last saved snapshot stops processing before any event is sent.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.call.ConnectEvent;
import com.obmelix.oci.events.call.PickupEvent;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoCallLeg;
import de.starface.ch.processing.model.data.CallLeg;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

// CHECKSTYLE.OFF: LineLength
public class CallLegGrabbedParser extends UserEventParser<CallLeg.CallLegGrabbedEvent> {
// CHECKSTYLE.ON: LineLength
    public CallLegGrabbedParser(UserTrackerData data, CallLeg.CallLegGrabbedEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
    }

    @Override
    public void parseEvent(CallLeg.CallLegGrabbedEvent event) {
        PojoCall call = callRoutingApi.getPojoCallByCallLegId(event.getGrabbedCallLegId(), false);
        if (call == null) {
            log.ociError("CallLegGrabbedEvent for unknown callLegId received. Skipping.");
            return;
        }

        UUID callId = call.getCallId();
        // A call first seen through a grab is created here with its dialed number taken from the
        // routing API, so later parsers find it in the register.
        if (!data.getCallRegister().containsKey(callId)) {
            ModifiableCall modifiableCall = new ModifiableCall(callId);
            modifiableCall.setDialedNumber(getDialedNumber(callId));

            data.getCallRegister().put(callId, modifiableCall);
        }

        ModifiableCall modifiableCall = data.getCallRegister().get(callId);
        modifiableCall.setState(CallState.GRABBED);
        // The caller becomes the remote. An Account remote marks an internal call, which changes
        // how the source account is found below.
        modifiableCall.setRemote(accountData.getParticipant(
                call.getCallerParticipationInfo().getNumber(), callId, true));
        boolean isInternalCall = modifiableCall.getRemote() instanceof Account;

        if (modifiableCall.equalsLastCall()) {
            return;
        }

        try {
            // -1 means no source found. For external calls the source is the first called leg that
            // is not the grabbed one: with legs A (grabbed) and B, B's account is used. For
            // internal calls the called party's account id is taken directly.
            long sourceAccountId = -1L;
            if (!isInternalCall) {
                for (PojoCallLeg callLeg : call.getCalled()) {
                    if (callLeg.getCallLegId().equals(event.getGrabbedCallLegId())) {
                        continue;
                    }
                    sourceAccountId = callLeg.getAccount().getAccountId();
                    break;
                }
            } else {
                sourceAccountId = call.getCalledParticipationInfo().getAccountId();
            }
            if (sourceAccountId == -1L) {
                throw new AccountDataException("Source CallLeg not found.");
            }

            eventSender.onCallEvent(new PickupEvent(getPBX(), data.getUser(),
                    accountData.getAccountById(sourceAccountId), modifiableCall.clone()));
        } catch (AccountDataException e) {
            log.ociError("Could not get the source account from wich the call was grabbed."
                    + " Skipping.", e);
            return;
        } finally {
            modifiableCall.setState(CallState.CONNECTED);

            modifiableCall.setConnectTime();
            eventSender.onCallEvent(new ConnectEvent(getPBX(), data.getUser(),
                    modifiableCall.clone()));
            modifiableCall.setIgnoreHangups(1);
            modifiableCall.saveLastCall();
        }
    }
}
