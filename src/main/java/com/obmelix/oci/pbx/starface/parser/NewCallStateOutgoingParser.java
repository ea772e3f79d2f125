/*
 * Handles an outgoing state change for one tracked user, keyed by call id in the user's call
 * register, and branches on the call's forward type. A first transfer or blind transfer of an
 * external call sends a blind TransferEvent plus an internal WasTransferedEvent and marks the call
 * transferred so repeats are skipped. A plain external call goes into ringback and sends a
 * RingbackEvent. An internal call is handled only when its group id resolves to a queue, and then
 * sends a QueuedEvent. Duplicate events are filtered by comparing the call with its saved
 * snapshot.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.events.call.QueuedEvent;
import com.obmelix.oci.events.call.RingbackEvent;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

import java.util.UUID;

public class NewCallStateOutgoingParser extends NewCallStateEventParser {

	private final PrivateFlagTracker privateFlagTracker;

	public NewCallStateOutgoingParser(
			UserTrackerData data,
			NewCallStateEvent event,
			AccountDataApi accountData,
			OciLogger log,
			UserTracker userTracker,
			OciEventHandler eventSender,
			InternalEventExecutor internalEventSender,
			Starface device, CallRoutingApi callRoutingApi, PrivateFlagTracker privateFlagTracker) {
		super (data, event, accountData, log, userTracker, eventSender, internalEventSender, device, callRoutingApi);

		this.privateFlagTracker = privateFlagTracker;
	}
	@Override
	public void parseEvent(NewCallStateEvent event) {
		final UUID callId = UUID.fromString(event.getCall().getId());
		final boolean isInternalCall = event.getCall().isInternalCall();
		// The normalized number serves the transfer remote and the duplicate check in NONE; the
		// other branches pass the raw caller number.
		String callerNumber = accountData.normalizePhonenumber(event.getCall().getCallerNumber());
		ModifiableCall call;
		final Participant remoteParticipant;

		// An unknown id creates and registers a call first, so every early return below still
		// leaves the call in the register.
		if (!data.getCallRegister().containsKey(callId)) {
			call = new ModifiableCall(callId);
			data.getCallRegister().put(callId, call);
		}

		call = data.getCallRegister().get(callId);
		// The called party is looked up once; TRANSFER restores it as remote after temporarily
		// using the caller for the event.
		remoteParticipant = accountData.getParticipant(event.getCall().getCalledNumber(), call.getId(), false);

		// Forward types without a case send nothing and leave the call unchanged apart from its
		// registration.
		switch (event.getCall().getForwardType()) {
			case TRANSFER:
				if (!call.wasTransfered()) {
					if (isInternalCall) { return; }
					call.setRemote(accountData.getParticipant(callerNumber, callId, true));

					try {
						final User forwarder = accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());

						// The caller flag is flipped only for the cloned event and flipped back
						// right after, so the registered call keeps its direction.
						call.setCaller(!call.isCaller());
						eventSender.onCallEvent(new TransferEvent(
								getPBX(),
								forwarder,
								accountData.getParticipant(event.getCall().getCalledNumber(), callId, false),
								call.clone(),
								TransferType.BLIND
						));
						call.setCaller(!call.isCaller());

						// If the remote is an Account its id receives the internal event;
						// otherwise the cast throws and the forwarder's id is used.
						long eventTargetId;
						try {
							eventTargetId = ((Account) call.getRemote()).getId();
						} catch(ClassCastException e) {
							eventTargetId = forwarder.getId();
						}
						internalEventSender.onInternalEvent(new WasTransferedEvent(
								eventTargetId, callId
						));
					} catch (AccountDataException e) {
						// When the forwarder extension does not resolve to a user, no event is
						// sent, but the remote is still reset and the call marked transferred
						// below.
						log.ociError("The transferer seems not to be a User. This should not happen.", e);
					}

					call.setRemote(remoteParticipant);
					call.setTransfered();
				}
				break;
			case BLINDTRANSFER:
				// Only the first blind transfer of an external call is handled; internal calls and
				// repeats return without changes.
				if (!isInternalCall && !call.wasTransfered()) {
					call.setState(CallState.CONNECTED);
					call.setRemote(accountData.getParticipant(event.getCall().getCallerNumber(), callId, true));

					call.setCaller(!call.isCaller());
					eventSender.onCallEvent(new TransferEvent(
							getPBX(),
							(User) call.getLastRemote(),
							accountData.getParticipant(event.getCall().getCalledNumber(), callId, false),
							call.clone(),
							TransferType.BLIND
					));
					// A remote that is no Account leaves the WasTransferedEvent to the forwarder.
					internalEventSender.onInternalEvent(new WasTransferedEvent(
							(call.getRemote() instanceof Account ? (Account) call.getRemote() : (User) call.getLastRemote()).getId(),
							callId
					));
					// Unlike TRANSFER, the remote stays the caller participant and the state stays
					// CONNECTED after the call is marked transferred.
					call.setCaller(!call.isCaller());

					call.setTransfered();
				} else {
					return;
				}
				break;

			case NONE:

				if (!isInternalCall) {
					call.setState(CallState.RINGBACK);
					call.setRemote(remoteParticipant);
					// With zero or several channels the private flag is never looked up.
					if (event.getCall().getChannelNames().size() == 1) {
						String channelName = event.getCall().getChannelNames().get(0);
						if (privateFlagTracker.getData(channelName)) {
							call.setPrivateCall();
						}
					}

					call.setCaller(true);
					call.setStartTime();

					// The start time is already set when this check returns, so a duplicate still
					// refreshes it without sending an event.
					if (call.equalsLastCall()
							&& callerNumber.equals(call.getLastCallerNumber())) {
						return;
					}

					eventSender.onCallEvent(new RingbackEvent(
							getPBX(),
							data.getUser(),
							call.clone()
					));

					// Caller number and snapshot are stored after sending, so an identical next
					// event stops at the check above.
					call.setLastCallerNumber(callerNumber);
					call.saveLastCall();
				} else {
					// internal calls are only tracked when they target a queue
					try {
						// If the group id does not parse as a long or resolve to a queue, the call
						// stays registered with no state change and no event.
						final long groupAccountId = Long.valueOf(
								event.getCall().getGroupId());

						accountData.getQueueById(groupAccountId);
					} catch (NumberFormatException e) {
						return;
					} catch (AccountDataException e) {
						return;
					}

					call.setState(CallState.QUEUED);
					call.setRemote(accountData.getParticipant(event.getCall().getCalledNumber(), call.getId(), false));
					call.setCaller(true);
					// Here the raw caller number is stored, not the normalized one.
					call.setLastCallerNumber(event.getCall().getCallerNumber());

					// Unlike the external branch, the snapshot check runs before setStartTime, so
					// a duplicate keeps its old start time.
					if (call.equalsLastCall()) {
						return;
					}

					call.setStartTime();

					call.saveLastCall();
					call.setIgnoreConnects(3);
					data.getCallRegister().put(callId, call);

					eventSender.onCallEvent(new QueuedEvent(
							getPBX(),
							data.getUser(),
							call.clone()
					));
				}
				break;
		}
	}
}
