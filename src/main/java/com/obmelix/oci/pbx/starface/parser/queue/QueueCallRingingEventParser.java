/*
 * Marks a registered queue call as the one currently ringing for its queue and then wakes tasks
 * waiting on the account executor. A clone of the call is stored in the tracker under the queue
 * id. The tracker keeps one ringing call per queue, so a newer ringing event replaces the older
 * one until the connected parser removes it.
 */
package com.obmelix.oci.pbx.starface.parser.queue;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;

import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class QueueCallRingingEventParser extends QueueEventParser<QueueCallRingingEvent> {
	/**
	 * Executor whose waiting tasks are notified after each ringing call is stored.
	 */
	private final AccountExecutor accountExecutor;

	public QueueCallRingingEventParser(QueueTrackerData data, QueueCallRingingEvent event,
	                                   AccountDataApi accountData, InternalEventExecutor internalEventSender,
	                                   Starface dev, CallRoutingApi routingApi, OciLogger log,
	                                   OciEventHandler eventHandler, QueueTracker tracker,
	                                   AccountExecutor accountExecutor) {
		super(data, event, accountData, log, internalEventSender, dev, routingApi, eventHandler, tracker);
		this.accountExecutor = accountExecutor;
	}

	@Override
	public void parseEvent(QueueCallRingingEvent event) {
		UUID callId = event.getCallId();

		if (!data.getCallRegister().containsKey(callId)) {
			return;
		}

		// The call is stored before notifying, so woken tasks can already read it through
		// getRingingQueueCall.
		tracker.setRingingQueueCall(data.getQueue().getId(),
				(QueueCall) data.getCallRegister().get(callId).clone());
		accountExecutor.notifyTasks();
	}
}
