/*
 * Turns a call entering a queue into a tracked queue call. It builds a modifiable call record
 * keyed by the caller's call id and stores it in the call register of the queue's tracker data. It
 * then publishes a queue entry event that carries a clone of the record. The connected, ringing
 * and disconnected parsers all return early for ids missing from that register, so a call must
 * pass through here before they do anything with it.
 */
package com.obmelix.oci.pbx.starface.parser.queue;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.queue.QueueEntryEvent;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class NewQueueCallEventParser extends QueueEventParser<NewQueueCallEvent> {

	public NewQueueCallEventParser(QueueTrackerData data, NewQueueCallEvent event, AccountDataApi accountData,
			InternalEventExecutor internalEventSender, Starface dev, CallRoutingApi routingApi, OciLogger log,
			OciEventHandler eventHandler, QueueTracker tracker) {
		super(data, event, accountData, log, internalEventSender, dev, routingApi, eventHandler, tracker);
	}

	@Override
	public void parseEvent(NewQueueCallEvent event) {
		// The caller's call id is both the record's identity and the register key that the other
		// queue parsers look up.
		UUID callId = event.getQueueCaller().getCallUuid();
		ModifiableQueueCall modifiableCall = new ModifiableQueueCall(callId);
		modifiableCall.setState(CallState.QUEUED);		
		modifiableCall.setRemote(accountData.getParticipant(event.getQueueCaller().getCallerIdNumber(), callId, true));
		modifiableCall.setDialedNumber(getDialedNumber(callId));
		// The group set here is what the disconnected parser later reads back to build its hangup
		// events.
		modifiableCall.setGroup(data.getQueue());
		modifiableCall.setStartTime();

		// A second entry event with the same call id replaces the earlier record in the register.
		data.getCallRegister().put(callId, modifiableCall);

		// The event gets the clone() result, not the registered record that later parsers keep
		// changing.
		eventSender.onQueueCallEvent(new QueueEntryEvent(getPBX(), data.getQueue(),
						(QueueCall) modifiableCall.clone()));
	}

}
