/*
 * Handles a registered call entering the connected state for this user. It marks the call
 * connected and resolves the remote from the called number when the user is the caller, or from
 * the caller number otherwise. Repeats matching the last saved snapshot are dropped. The forward
 * type then chooses a path: transfer paths send TransferEvents plus internal bookkeeping events
 * and return. Other paths fall through to the generic connect handling, which sends a ConnectEvent
 * and follow-ups for group and queue calls.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.events.call.ConnectEvent;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.IgnoreCallIdChangesEvent;
import com.obmelix.oci.pbx.starface.events.IgnoreConnectsEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupConnectedEvent;
import com.obmelix.oci.pbx.starface.events.TransferDetectedEvent;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.executor.QueueCallExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

import java.util.UUID;

// CHECKSTYLE.OFF: LineLength
public class NewCallStateConnectedParser extends NewCallStateEventParser {
// CHECKSTYLE.ON: LineLength
    private final QueueTracker queueTracker;
    /**
     * Both queue fields are used only when this user answers a queue call, to record the wait for
     * the queue's connect and to wake queue tasks.
     */
    private final QueueCallExecutor queueCallExecutor;

    public NewCallStateConnectedParser(UserTrackerData data, NewCallStateEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi, QueueTracker queueTracker,
            QueueCallExecutor queueCallExecutor) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
        this.queueTracker = queueTracker;
        this.queueCallExecutor = queueCallExecutor;
    }

    @Override
    public void parseEvent(NewCallStateEvent event) {
        UUID callId = UUID.fromString(event.getCall().getId());
        if (!data.getCallRegister().containsKey(callId)) {
            return;
        }

        ModifiableCall modifiableCall = data.getCallRegister().get(callId);
        modifiableCall.setState(CallState.CONNECTED);

        if (event.getCall().isCaller()) {
            modifiableCall.setRemote(accountData.getParticipant(
                    event.getCall().getCalledNumber(), modifiableCall.getId(), false));
        } else {
            modifiableCall.setRemote(accountData.getParticipant(
                    event.getCall().getCallerNumber(), modifiableCall.getId(), true));
        }

        boolean isCaller = event.getCall().isCaller();
        boolean isInternalCall = event.getCall().isInternalCall();
        // Normalized so it can be compared with the caller number stored by earlier runs.
        String callerNumber = accountData.normalizePhonenumber(event.getCall().getCallerNumber());

        // A repeated state is dropped at once on the called side. On the caller side it is dropped
        // only when the caller number matches the stored one, so a connect from a different caller
        // number still goes on.
        if (modifiableCall.equalsLastCall()) {
            if (!isCaller) {
                return;
            } else if (callerNumber.equals(modifiableCall.getLastCallerNumber())) {
                return;
            }
        }

        // A break leads to the generic connect handling below, while a return skips it. A call
        // already marked transferred takes the break in every transfer case.
        switch (event.getCall().getForwardType()) {
            case NONE:
                if (modifiableCall.wasTransfered()) {
                    break;
                }

                if (modifiableCall.getRemote() instanceof Queue) {
                }

                break;

            case TRANSFER:
                if (modifiableCall.wasTransfered()) {
                    break;
                }

                // On the caller side an attended transfer is reported only for external calls that
                // already have a start time. The event carries the parked call, and the remote's
                // account ignores three connects.
                if (isCaller) {
                    if (isInternalCall) {
                        return;
                    }

                    if (modifiableCall.getStartTime() == null) {
                        return;
                    }

                    Participant target = accountData.getParticipant(
                            event.getCall().getCalledNumber(), callId, false);
                    Participant remote = accountData.getParticipant(callerNumber, callId, true);

                    eventSender.onCallEvent(new TransferEvent(getPBX(), data.getUser(), target,
                            data.getParkedCall(modifiableCall.getId()).clone(),
                            TransferType.ATTENDED));
                    // Stored so the repeat check above stops a second report for the same caller
                    // number.
                    modifiableCall.setLastCallerNumber(callerNumber);

                    if (remote instanceof Account) {
                        Account account = (Account) remote;
                        internalEventSender.onInternalEvent(
                                new WasTransferedEvent(account.getId(), callId));
                        internalEventSender.onInternalEvent(
                                new IgnoreConnectsEvent(account.getId(), callId, 3));
                    }

                    if (target instanceof Account) {
                        Account account = (Account) target;
                        internalEventSender.onInternalEvent(
                                new WasTransferedEvent(account.getId(), callId));
                    }
                } else {
                    // On the called side, a previous remote that is a User is told through
                    // TransferDetectedEvent that the call went to this user. Any other previous
                    // remote goes to the generic connect handling, and an external call returns
                    // without saving.
                    if (!(modifiableCall.getLastRemote() instanceof User)) {
                        break;
                    }

                    if (!isInternalCall) {
                        return;
                    }

                    User forwarder = (User) modifiableCall.getLastRemote();
                    internalEventSender.onInternalEvent(new TransferDetectedEvent(
                            forwarder.getId(), callId, data.getUser(), TransferType.ATTENDED));
                }

                // Saved and marked transferred, so a later connect for this call takes the break
                // in the transfer cases.
                modifiableCall.saveLastCall();
                modifiableCall.setTransfered();
                return;

            case BLINDTRANSFER:
                if (modifiableCall.wasTransfered()) {
                    break;
                }

                // The called side only marks the call transferred, while the caller side reports
                // the transfer for the previous remote.
                if (!isCaller) {
                    modifiableCall.setTransfered();
                    return;
                }

                try {
                    // The transfer is reported from the previous remote to the user at the called
                    // extension. The call is shown with this user as remote and with the caller
                    // flag flipped. The flag is then restored so the registered call keeps its own
                    // direction. If a lookup throws, nothing is sent and the call stays unmarked.
                    User forwarder = (User) modifiableCall.getLastRemote();
                    User target = accountData.getUserByExtension(
                            event.getCall().getCalledNumber());
                    modifiableCall.saveLastCall();
                    modifiableCall.setRemote(data.getUser());
                    modifiableCall.setCaller(!modifiableCall.isCaller());

                    eventSender.onCallEvent(new TransferEvent(getPBX(), forwarder, target,
                            modifiableCall.clone(), TransferType.BLIND));
                    modifiableCall.setCaller(!modifiableCall.isCaller());

                    internalEventSender.onInternalEvent(
                            new WasTransferedEvent(forwarder.getId(), callId));
                    internalEventSender.onInternalEvent(
                            new WasTransferedEvent(target.getId(), callId));
                    internalEventSender.onInternalEvent(
                            new IgnoreConnectsEvent(target.getId(), callId, 1));

                    modifiableCall.setTransfered();
                } catch (AccountDataException e) {
                    log.ociError("The transfer target seems not to be a User.", e);
                }

                return;

            default:
        }

        // Plain connects are reported only while no ignore count is active. A connect whose remote
        // is this user itself sets three connects to be ignored instead of reporting.
        if (!modifiableCall.isIgnoreConnect()) {
            if (data.getUser().equals(modifiableCall.getRemote())) {
                modifiableCall.setIgnoreConnects(3);
                return;
            }

            if (isCaller) {
                modifiableCall.setLastCallerNumber(callerNumber);
            }

            // Connect time and snapshot are set before the event is built from the call.
            modifiableCall.setConnectTime();
            modifiableCall.saveLastCall();
            eventSender.onCallEvent(new ConnectEvent(getPBX(), data.getUser(),
                    modifiableCall.clone()));

            if (modifiableCall instanceof ModifiableGroupCall) {
                ModifiableGroupCall modifiableGroupCall = (ModifiableGroupCall) modifiableCall;
                internalEventSender.onInternalEvent(
                        new InternalGroupConnectedEvent(modifiableGroupCall.getGroup().getId(),
                                callId, (GroupCall) modifiableGroupCall.clone(), data.getUser()));
            }

            // When this user answers a queue call, the call is marked as waiting for its queue
            // call id. The queue tracker records that this account waits for the queue's connect,
            // with the group id parsed from text by Long.valueOf. Queue tasks are then notified,
            // and one call id change is ignored for this account.
            if (!isCaller && modifiableCall instanceof ModifiableQueueCall) {
                ModifiableQueueCall modifiableQueueCall = (ModifiableQueueCall) modifiableCall;
                modifiableQueueCall.setWaitingForQueueCallId(true);

                long accountId = data.getUser().getId();

                queueTracker.setWaitingForConnect(Long.valueOf(event.getCall().getGroupId()), accountId);
                queueCallExecutor.notifyTasks();

                internalEventSender.onInternalEvent(
                        new IgnoreCallIdChangesEvent(accountId, callId, 1));
            }
        }
    }
}
