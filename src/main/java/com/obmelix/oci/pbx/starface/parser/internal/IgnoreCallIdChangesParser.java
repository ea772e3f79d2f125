/*
 * Sets how many call id changes the user's tracked call should ignore, from an internal event
 * naming the call and the amount. A call id not in the user's call register is passed over, so the
 * event has no effect for calls never seen or already removed.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.IgnoreCallIdChangesEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class IgnoreCallIdChangesParser extends InternalUserEventParser<IgnoreCallIdChangesEvent> {

	public IgnoreCallIdChangesParser(UserTrackerData data, AccountExecutor eventSender,
			IgnoreCallIdChangesEvent event, AccountDataApi accountData, OciLogger log, Starface device,
			CallRoutingApi callRoutingApi) {
		super(data, eventSender, event, accountData, log, device, callRoutingApi);
	}

	@Override
	public void parseEvent(IgnoreCallIdChangesEvent event) {
		UUID callId = event.getCallId();

		if(data.getCallRegister().containsKey(callId))
		{
			ModifiableCall call = data.getCallRegister().get(callId);
			call.setIgnoreIdChange(event.getAmountToIgnore());
		}
	}
}
