/*
 * Closes a tracked queue call when it disconnects. If the call was connected, it first tells the
 * internal executor which user finished it. It then marks the call hung up, stamps the hangup time
 * and publishes a queue hangup event with the answering user. Finally it removes the tracker entry
 * for the call id and sends an internal group hangup event. Calls missing from the register are
 * ignored.
 */
package com.obmelix.oci.pbx.starface.parser.queue;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.queue.QueueHangupEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupHangupEvent;
import com.obmelix.oci.pbx.starface.events.QueueCallWasFinishedEvent;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;

import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class QueueCallDisconnectedEventParser extends QueueEventParser<QueueCallDisconnectedEvent> {

	public QueueCallDisconnectedEventParser(QueueTrackerData data, QueueCallDisconnectedEvent event,
		                                AccountDataApi accountData, InternalEventExecutor internalEventSender,
		                                Starface dev, CallRoutingApi routingApi, OciLogger log,
		                                OciEventHandler eventHandler, QueueTracker tracker) {
		super(data, event, accountData, log, internalEventSender, dev, routingApi, eventHandler, tracker);
	}

	@Override
	public void parseEvent(QueueCallDisconnectedEvent event) {
		UUID callId = event.getCallId();
		
		if (!data.getCallRegister().containsKey(callId)) {
			return;
		}

		ModifiableQueueCall modifiableCall = data.getCallRegister().get(callId);

		// A finished event is only sent for calls flagged connected, using the user id that the
		// connected parser stored.
		if (modifiableCall.isConnected()) {
			long userId = modifiableCall.getConnectedUserId();
			internalEventSender.onInternalEvent(new QueueCallWasFinishedEvent(userId, callId));
		}

		// State and hangup time are set before both clones, so each published snapshot already
		// shows the hangup.
		modifiableCall.setState(CallState.HANGUP);
		modifiableCall.setHangupTime();

		eventSender.onQueueCallEvent(new QueueHangupEvent(getPBX(), (Queue) modifiableCall.getGroup(),
						(QueueCall) modifiableCall.clone(), modifiableCall.getAnsweredByUser()));
		// Drops the QueueTrackerData stored under this call id; the local record stays usable for
		// the last internal event.
		tracker.removeData(callId);
		// The group id comes from the group set on the call at entry, which is the same queue
		// passed as the last argument.
		internalEventSender.onInternalEvent(new InternalGroupHangupEvent(modifiableCall.getGroup().getId(),
						callId, (GroupCall) modifiableCall.clone(), data.getQueue()));
	}
}
