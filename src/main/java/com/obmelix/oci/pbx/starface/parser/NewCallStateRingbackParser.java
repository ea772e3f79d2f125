/*
 * Handles a ringback state change for one tracked user, keyed by call id in the user's call
 * register. The call is first set to RINGBACK toward the called party, marked private when its
 * single channel carries the tracker's private flag, and dropped as a duplicate if it matches the
 * saved snapshot and caller number. First transfers, redirections (CFI) and internal blind
 * transfers send TransferEvent and WasTransferedEvent messages. TRANSFER and CFI then return,
 * while the other paths end with a RingbackEvent and a new snapshot.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.enums.TransferType;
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
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

import java.util.UUID;

public class NewCallStateRingbackParser extends NewCallStateEventParser {

	private final PrivateFlagTracker privateFlagTracker;

	public NewCallStateRingbackParser(
			UserTrackerData data,
			NewCallStateEvent event,
			AccountDataApi accountData,
			OciLogger log,
			UserTracker userTracker,
			OciEventHandler eventSender,
			InternalEventExecutor internalEventSender,
			Starface device,
			PrivateFlagTracker privateFlagTracker, CallRoutingApi callRoutingApi
	) {
		super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device, callRoutingApi);
		this.privateFlagTracker = privateFlagTracker;
	}

	@Override
	public void parseEvent(NewCallStateEvent event) {
		final UUID callId = UUID.fromString(event.getCall().getId());
		ModifiableCall call;

		// An unknown id creates and registers the call, so every later return still leaves it in
		// the register.
		if (!data.getCallRegister().containsKey(callId)) {
			call = new ModifiableCall(callId);
			data.getCallRegister().put(callId, call);
		}

		call = data.getCallRegister().get(callId);
		// State and remote are set before the duplicate check, so even a skipped event updates the
		// registered call.
		call.setState(CallState.RINGBACK);

		Participant remoteParticipant = accountData.getParticipant(event.getCall().getCalledNumber(), call.getId(), false);
		call.setRemote(remoteParticipant);

		final boolean isInternalCall = event.getCall().isInternalCall();
		String callerNumber = accountData.normalizePhonenumber(event.getCall().getCallerNumber());

		if (event.getCall().getChannelNames().size() == 1) {
			String channelName = event.getCall().getChannelNames().get(0);
			if (privateFlagTracker.getData(channelName)) {
				call.setPrivateCall();
			}
		}

		// A repeat with the same snapshot and normalized caller number ends here, before any
		// transfer handling.
		if (call.equalsLastCall()
				&& callerNumber.equals(call.getLastCallerNumber())) {
			return;
		}

		// TRANSFER and CFI return after their events; a repeated TRANSFER, a matching CFI,
		// BLINDTRANSFER and unlisted types all reach the ringback event below.
		switch (event.getCall().getForwardType()) {
			case TRANSFER:
				if (!call.wasTransfered()) {
					if (isInternalCall) {
						return;
					}
					call.setRemote(accountData.getParticipant(callerNumber, callId, true));

					try {
						final User forwarder =
								accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());

						// The caller flag is flipped only for the cloned event and restored right
						// after.
						call.setCaller(!call.isCaller());
						eventSender.onCallEvent(new TransferEvent(
								getPBX(),
								forwarder,
								accountData.getParticipant(event.getCall().getCalledNumber(), callId, false),
								call.clone(),
								TransferType.BLIND
						));
						call.setCaller(!call.isCaller());

						long eventTargetId;
						try {
							// An Account remote receives the internal event; any other remote
							// makes the cast throw and the forwarder's id is used.
							eventTargetId = ((Account) call.getRemote()).getId();
						} catch(ClassCastException e) {
							eventTargetId = forwarder.getId();
						}
						internalEventSender.onInternalEvent(new WasTransferedEvent(
								eventTargetId, callId
						));
					} catch (AccountDataException e) {
						log.ociError("The transferer seems not to be a User. This should not happen.", e);
					}

					// The called party is restored as remote before returning, so no ringback
					// event follows the transfer.
					call.setRemote(remoteParticipant);
					call.setTransfered();
					return;
				}
				break;

			case BLINDTRANSFER:

				if (!call.wasTransfered()) {
					// Only internal blind transfers are handled here; an external one returns with
					// the RINGBACK state and remote set above.
					if (! isInternalCall) {
						return;
					}
					// For the transfer event the user itself is the remote and the state is
					// PARKED; the finally block restores the called party and QUEUED or RINGBACK
					// even if the cast or lookup throws.
					call.setRemote(data.getUser());
					call.setState(CallState.PARKED);

					try {
						final User forwarder = (User) call.getLastRemote();
						final Participant target = accountData.getParticipant(event.getCall().getCalledNumber(), callId, false);

						call.setCaller(!call.isCaller());
						eventSender.onCallEvent(new TransferEvent(
								getPBX(),
								forwarder,
								target,
								call.clone(),
								TransferType.BLIND
						));
						call.setCaller(!call.isCaller());
						call.setTransfered();

						// The forwarder always gets a WasTransferedEvent, and the target gets one
						// too when it is an Account; then the break leads to the ringback event.
						internalEventSender.onInternalEvent(new WasTransferedEvent(
								forwarder.getId(), callId
						));
						if (target instanceof Account) {
							final Account account = (Account) target;
							internalEventSender.onInternalEvent(new WasTransferedEvent(
									account.getId(), callId
							));
						}
					} finally {
						call.setRemote(remoteParticipant);
						if (call instanceof ModifiableQueueCall) {
							call.setState(CallState.QUEUED);
						} else {
							call.setState(CallState.RINGBACK);
						}
					}
				}
				break;
			case CFI:
				// A forward whose called number differs from the forwarder's number is reported as
				// a redirection; when they match, the case breaks and an ordinary ringback is
				// sent.
				if (!event.getCall().getCalledNumber().equals(event.getCall().getForwarderCallerIdNumber())) {
					try {
						final User forwarder = accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());
						final Participant target = accountData.getParticipant(event.getCall().getCalledNumber(), callId, false);

						// The remote becomes the caller participant and is not restored before the
						// return below.
						call.setRemote(accountData.getParticipant(event.getCall().getCallerNumber(), callId, true));
						call.setCaller(!call.isCaller());
						eventSender.onCallEvent(new TransferEvent(
								getPBX(),
								forwarder,
								target,
								call.clone(),
								TransferType.REDIRECTION
						));
						call.setCaller(!call.isCaller());

						internalEventSender.onInternalEvent(new WasTransferedEvent(forwarder.getId(), callId));
						if (target instanceof Account) {
							final Account account = (Account) target;
							internalEventSender.onInternalEvent(new WasTransferedEvent(
									account.getId(), callId
							));
						}
					} catch (AccountDataException e) {
						// A forwarder that is not a user only produces a log entry, and the method
						// still returns without a ringback event.
						log.ociError("The transferer seems not to be a User. This should not happen.", e);
					}
					return;
				}
				break;
		}

		// Every path reaching here marks the user as caller and stamps the start time, then stores
		// caller number and snapshot after sending so an identical next event stops at the
		// duplicate check.
		call.setCaller(true);
		call.setStartTime();

		eventSender.onCallEvent(new RingbackEvent(
				getPBX(),
				data.getUser(),
				call.clone()
		));

		call.setLastCallerNumber(callerNumber);
		call.saveLastCall();
	}
}
