/*
 * Takes an internal group forward event for one group's tracker data, wired through
 * InternalGroupEventParser like the other group parsers. Its parseEvent does nothing with the
 * event, so neither the call register nor any sender is touched.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupForwardEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public class GroupForwardParser extends InternalGroupEventParser<InternalGroupForwardEvent> {

	public GroupForwardParser(GroupTrackerData data, AccountExecutor eventSender, InternalGroupForwardEvent event,
			AccountDataApi accountData, OciLogger log, Starface device, CallRoutingApi callRoutingApi,
			OciEventHandler ociEventExecutor, GroupTracker tracker) {
		super(data, eventSender, event, accountData, log, device, callRoutingApi, ociEventExecutor, tracker);
	}

	@Override
	public void parseEvent(InternalGroupForwardEvent event) {
	}

}
