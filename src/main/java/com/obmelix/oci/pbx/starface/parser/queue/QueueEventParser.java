/*
 * Binds the generic Starface parser base to queue types: the tracker data is QueueTrackerData and
 * the tracker is QueueTracker, leaving only the event type open. Each queue parser subclass
 * forwards its constructor arguments here unchanged and overrides parseEvent.
 */
package com.obmelix.oci.pbx.starface.parser.queue;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.parser.StarfaceEventParser;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public abstract class QueueEventParser<E> extends StarfaceEventParser<QueueTrackerData, E, QueueTracker> {

	/**
	 * This constructor takes the logger before the internal executor, while the subclass
	 * constructors take it after, so argument order differs between the two levels.
	 */
	public QueueEventParser(QueueTrackerData data, E event, AccountDataApi accountData, OciLogger log,
			InternalEventExecutor internalEventSender, Starface dev, CallRoutingApi routingApi,
			OciEventHandler eventHandler, QueueTracker tracker) {
		super(data, event, accountData, log, internalEventSender, dev, routingApi, eventHandler, tracker);
	}

}
