/*
 * Turns a CDR forwarder event for a call in this user's register into an attended TransferEvent
 * toward the forwarder's called number, then marks the call transferred and saves its snapshot.
 * Internal events then go to the target account and to the call's current remote account. These
 * mark the call as transferred for them and set four connects and one hangup to be ignored. Calls
 * not in the register are ignored.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.IgnoreConnectsEvent;
import com.obmelix.oci.pbx.starface.events.IgnoreHangupsEvent;
import com.obmelix.oci.pbx.starface.events.WaitForNewCallIdEvent;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

// CHECKSTYLE.OFF: LineLength
public class CdrForwarderParkedParser extends CdrForwarderEventParser {
// CHECKSTYLE.ON: LineLength
    public CdrForwarderParkedParser(UserTrackerData data, Call.CdrForwarderEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
    }

    @Override
    public void parseEvent(Call.CdrForwarderEvent event) {
        UUID callId = event.getCall().getId();
        if (!data.getCallRegister().containsKey(callId)) {
            return;
        }

        ModifiableCall modifiableCall = data.getCallRegister().get(callId);
        // The target is the called party of the forwarder caller id. False is passed, as in the
        // other lookups of called numbers, while caller numbers pass true.
        Participant target = accountData.getParticipant(event.getCall().getForwarderInfo()
                .getForwarderCallerId().getCalled().getNumber(), callId, false);

        eventSender.onCallEvent(new TransferEvent(getPBX(), data.getUser(), target,
                modifiableCall.clone(), TransferType.ATTENDED));
        modifiableCall.setTransfered();
        modifiableCall.saveLastCall();

        if (target instanceof Account) {
            Account targetAccount = (Account) target;
            // Only the target is also told to wait for a new call id. CallChangesUuidEventParser
            // compares that id against each UUID change and replays buffered events on a match.
            internalEventSender.onInternalEvent(
                    new WaitForNewCallIdEvent(targetAccount.getId(), callId));
            internalEventSender.onInternalEvent(
                    new WasTransferedEvent(targetAccount.getId(), callId));
            internalEventSender.onInternalEvent(
                    new IgnoreConnectsEvent(targetAccount.getId(), callId, 4));
            internalEventSender.onInternalEvent(
                    new IgnoreHangupsEvent(targetAccount.getId(), callId, 1));
        }
        // The remote is checked independently of the target. If both are the same account, that
        // account receives these three events twice.
        if (modifiableCall.getRemote() instanceof Account) {
            Account account = (Account) modifiableCall.getRemote();
            internalEventSender.onInternalEvent(new WasTransferedEvent(account.getId(), callId));
            internalEventSender.onInternalEvent(new IgnoreConnectsEvent(account.getId(), callId, 4));
            internalEventSender.onInternalEvent(new IgnoreHangupsEvent(account.getId(), callId, 1));
        }
    }
}
