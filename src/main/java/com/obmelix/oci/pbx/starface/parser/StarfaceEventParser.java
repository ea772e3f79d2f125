/*
 * Abstract base for the parsers, generic over the lockable data object they change, the event type
 * and the tracker that holds such data. It adds three members to AbstractEventParser, all fixed at
 * construction: the handler for public call events, the executor for internal events and the
 * tracker.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.LockableDataObject;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.tracker.EventTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public abstract class StarfaceEventParser<D extends LockableDataObject, E, T extends EventTracker<?, ?>>
		extends AbstractEventParser<D, E> {
	protected final OciEventHandler eventSender;
	protected final InternalEventExecutor internalEventSender;
	/**
	 * Lets subclasses fetch or drop tracked data by account id, as the group hangup parser does
	 * once a group's register is empty.
	 */
	protected final T tracker;

	public StarfaceEventParser(D data, E event, AccountDataApi accountData, OciLogger log,
			InternalEventExecutor internalEventSender, Starface device, CallRoutingApi callRoutingApi,
			OciEventHandler eventSender, T tracker) {
		super(data, event, accountData, log, device, callRoutingApi);
		this.eventSender = eventSender;
		this.internalEventSender = internalEventSender;
		this.tracker = tracker;
	}

}
