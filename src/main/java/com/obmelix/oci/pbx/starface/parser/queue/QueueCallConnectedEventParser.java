/*
 * Records the answer of a queued call. It finds the call in the register, stamps the connect time
 * and pairs the call with the oldest user queued in the tracker as waiting to connect on this
 * queue. When pairing succeeds, it stores that user as the answering user, drops the queue's
 * ringing call and sends an internal answered event. When no user is waiting, it calls setWaiting
 * and only logs if that throws WaitTimeExeededException.
 */
package com.obmelix.oci.pbx.starface.parser.queue;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.events.QueueCallWasAnsweredEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.exceptions.QueueTrackerException;
import com.obmelix.oci.pbx.starface.exceptions.WaitTimeExeededException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;

import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class QueueCallConnectedEventParser extends QueueEventParser<QueueCallConnectedEvent> {

	public QueueCallConnectedEventParser(QueueTrackerData data, QueueCallConnectedEvent event, AccountDataApi accountData,
		                             InternalEventExecutor internalEventSender, Starface dev, CallRoutingApi routingApi,
		                             OciLogger log, OciEventHandler eventHandler, QueueTracker tracker) {
		super(data, event, accountData, log, internalEventSender, dev, routingApi, eventHandler, tracker);
	}

	@Override
	public void parseEvent(QueueCallConnectedEvent event) {
		UUID callId = event.getCallId();

		// Calls never registered by the new-call parser are ignored.
		if (!data.getCallRegister().containsKey(callId)) {
			return;
		}

		ModifiableQueueCall modifiableCall = data.getCallRegister().get(callId);
		// The connect time is set before the user lookup, so it stays set even when no user can be
		// paired.
		modifiableCall.setConnectTime();

		try {
			// Takes the oldest waiting user id for this queue out of the tracker and throws
			// QueueTrackerException when none is waiting.
			long userId = tracker.getWaitingForConnect(data.getQueue().getId());

			modifiableCall.setConnectedUserId(userId);

			User user = accountData.getUserById(userId);
			modifiableCall.setAnsweredByUser(user);
			// Clearing the ringing entry only after a user is paired keeps getRingingQueueCall
			// answering until then.
			tracker.removeRingingQueueCallId(data.getQueue().getId());

			internalEventSender.onInternalEvent(new QueueCallWasAnsweredEvent(userId, callId));
			unsetWaiting();
		} catch (QueueTrackerException e) {
			// No user is registered as waiting for a connect on this queue yet.
			try {
				// The first catch variable is still in scope, so the logged cause is the tracker
				// exception rather than the wait exception.
				setWaiting();
			} catch (WaitTimeExeededException wte) {
				log.ociError("Could not obtain information about connected user.", e);
				unsetWaiting();
			}
		} catch (AccountDataException e) {
			// By this point the user id is already taken from the wait queue and set on the call,
			// but the answering user, the ringing entry and the answered event are left unchanged.
			log.ociError("The answeredBy-user seems not to be a User. This should not happen.", e);
		}
	}
}
