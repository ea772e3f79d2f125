/*
 * Turns a ringing call-state event for one user into tracked call state and outgoing events. The
 * first event for a call id registers a call in the user's call register, typed by who was called.
 * A queue is filled from the queue tracker's ringing queue call, waiting up to the Waitable
 * deadline for it; otherwise the call is a group call or a plain call. The parser then marks the
 * call ringing, reports forwards and transfers, and sends a RingingEvent. Group calls also get an
 * internal group ringing event, and saveLastCall with equalsLastCall drops repeats that change
 * nothing.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.events.call.RingingEvent;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupRingingEvent;
import com.obmelix.oci.pbx.starface.events.TransferDetectedEvent;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.exceptions.WaitTimeExeededException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

import java.util.UUID;

public class NewCallStateRingingParser extends NewCallStateEventParser {
	/**
	 * Used only when the called participant is a Queue, to find the ringing queue call whose id
	 * and dialed number the new call takes.
	 */
	private final QueueTracker queueTracker;

	public NewCallStateRingingParser(UserTrackerData data, NewCallStateEvent event, AccountDataApi accountData,
			OciLogger log, UserTracker userTracker, OciEventHandler eventSender,
			InternalEventExecutor internalEventSender, Starface device, CallRoutingApi callRoutingApi,
			QueueTracker queueTracker) {
		super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device, callRoutingApi);
		this.queueTracker = queueTracker;
	}

	@Override
	public void parseEvent(NewCallStateEvent event) {
		UUID callId = UUID.fromString(event.getCall().getId());

		// For queue calls, wait for the ringing queue call to become available.
		// Once the wait time is exceeded, continue without its information.
		if (!data.getCallRegister().containsKey(callId)) {
			Participant calledAccount = accountData.getParticipant(event.getCall().getCalledNumber(), callId, false);

			if (calledAccount instanceof Queue) {
				UUID queueCallId;
				String dialedNumber;

				try {

					QueueCall queueCall = queueTracker.getRingingQueueCall(((Queue) calledAccount).getId());
					queueCallId = queueCall.getId();
					dialedNumber = queueCall.getDialedNumber();
					// A found queue call ends any wait that an earlier run of this parser started.
					unsetWaiting();

				} catch (AccountDataException e) {

					try {
						// A first miss starts the deadline and returns with nothing registered,
						// and a miss while the deadline is still ahead returns the same way. The
						// first miss after the deadline has passed lands in the catch below
						// instead.
						setWaiting();
						return;
					} catch (WaitTimeExeededException wte) {
						log.ociWarn("Could not obtain information from ringing queue call. QueueCall may contain wrong data.", e);
						// With no queue call found, the queue call takes the event's own call id
						// and the dialed number from getDialedNumber.
						queueCallId = callId;
						dialedNumber = getDialedNumber(callId);
						unsetWaiting();
					}

				}

				ModifiableQueueCall modifiableQueueCall = new ModifiableQueueCall(queueCallId);
				modifiableQueueCall.setDialedNumber(dialedNumber);
				modifiableQueueCall.setGroup((Group) calledAccount);
				// Registered under the event's call id even when the queue call's id differs,
				// since every lookup in this parser uses the event's id.
				data.getCallRegister().put(callId, modifiableQueueCall);
				
			} else {
				ModifiableCall modifiableCall;
				
				if(calledAccount instanceof Group)
				{
					ModifiableGroupCall modifiableGroupCall = new ModifiableGroupCall(callId);
					modifiableGroupCall.setGroup((Group) calledAccount);
					modifiableCall = modifiableGroupCall;
				}
				else
					modifiableCall = new ModifiableCall(callId);
				
				modifiableCall.setDialedNumber(getDialedNumber(callId));
				data.getCallRegister().put(callId, modifiableCall);
			}
		}

		ModifiableCall modifiableCall = data.getCallRegister().get(callId);

		// Simulate that ringbacks do not exist!
		if (CallState.RINGBACK.equals(modifiableCall.getState()))
			return;

		// Retrieve some data
		modifiableCall.setState(CallState.RINGING);
		modifiableCall.setRemote(
				accountData.getParticipant(event.getCall().getCallerNumber(), modifiableCall.getId(), true));
		boolean isInternalCall = event.getCall().isInternalCall();

		// State and remote are already updated by now. If nothing differs from what saveLastCall
		// stored after the last ringing event, no further event is sent.
		if (modifiableCall.equalsLastCall())
			return;

		// User was transfered
		switch (event.getCall().getForwardType()) {
		// Reported only internally, as a blind TransferDetectedEvent naming the forwarder's user
		// id. Unlike the two cases below, internal calls are not skipped here.
		case TRANSFER: {
			// If call was already transfered before, start no process.
			if (modifiableCall.wasTransfered())
				break;

			try {
				User forwarder = accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());
				internalEventSender.onInternalEvent(
						new TransferDetectedEvent(forwarder.getId(), callId, data.getUser(), TransferType.BLIND));
				// Marked only after the event was handed off, so a failed forwarder lookup leaves
				// the call unmarked and a later ringing event tries again.
				modifiableCall.setTransfered();
			} catch (AccountDataException e) {
				log.ociError("The transferer seems not to be a User. This should not happen.", e);
			}
		}
			break;
		// Sends a public REDIRECTION TransferEvent, then a WasTransferedEvent with the forwarder's
		// id. The start time is reset first so the transfer event carries it.
		case CFI: {
			if (modifiableCall.wasTransfered() || isInternalCall)
				break;

			try {
				modifiableCall.setStartTime();
				User forwarder = accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());
				eventSender.onCallEvent(new TransferEvent(getPBX(), forwarder, data.getUser(), modifiableCall.clone(),
						TransferType.REDIRECTION));
				modifiableCall.setTransfered();
				internalEventSender.onInternalEvent(new WasTransferedEvent(forwarder.getId(), callId));
			} catch (AccountDataException e) {
				log.ociError("The transferer seems not to be a User. This should not happen.", e);
			}

		}
			break;
		// Same steps as CFI, with the public TransferEvent typed BLIND.
		case BLINDTRANSFER: {
			if (modifiableCall.wasTransfered() || isInternalCall)
				break;

			try {
				modifiableCall.setStartTime();
				User forwarder = accountData.getUserByExtension(event.getCall().getForwarderCallerIdNumber());
				eventSender.onCallEvent(new TransferEvent(getPBX(), forwarder, data.getUser(), modifiableCall.clone(),
						TransferType.BLIND));
				modifiableCall.setTransfered();
				internalEventSender.onInternalEvent(new WasTransferedEvent(forwarder.getId(), callId));
			} catch (AccountDataException e) {
				log.ociError("The transferer seems not to be a User. This should not happen.", e);
			}
		}
			break;
		default:
			break;
		}

		// If the call came in through a known group, ignore the next connect
		if(!event.getCall().getGroupId().isEmpty())
		{
			try {
				accountData.getGroupById(Long.valueOf(event.getCall().getGroupId()));
				// Set only when the group id names a group the account data knows; an unknown
				// group leaves the count as it was.
				modifiableCall.setIgnoreConnects(1);
			} catch (AccountDataException e) {}
		}

		modifiableCall.setStartTime();

		eventSender.onCallEvent(new RingingEvent(getPBX(), data.getUser(), modifiableCall.clone()));

		// If it is a group-ringing event, trigger an InternalGroupRingingEvent
		if(modifiableCall instanceof ModifiableGroupCall)
		{
			ModifiableGroupCall modifiableGroupCall = (ModifiableGroupCall) modifiableCall;
			// GroupRingingParser handles this event: it registers the call under the group and
			// adds this user's id to the call's associated ids.
			internalEventSender.onInternalEvent(new InternalGroupRingingEvent(modifiableGroupCall.getGroup().getId(), callId, (GroupCall) modifiableGroupCall.clone(), data.getUser()));
		}

		// Stores what equalsLastCall compares on the next ringing event. It runs only after the
		// events were sent, so the early returns above leave it unchanged.
		modifiableCall.saveLastCall();
	}
}
