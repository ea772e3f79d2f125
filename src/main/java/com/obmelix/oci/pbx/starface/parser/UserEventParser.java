package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

/**
 * Binds the Starface parser to UserTrackerData and a UserTracker.
 */
public abstract class UserEventParser<E> extends StarfaceEventParser<UserTrackerData, E, UserTracker> {

	public UserEventParser(UserTrackerData data, E event, AccountDataApi accountData, OciLogger log,
			UserTracker userTracker, OciEventHandler eventSender, InternalEventExecutor internalEventSender,
			Starface device, CallRoutingApi callRoutingApi) {
		// userTracker is passed last here, as the tracker argument of StarfaceEventParser.
		super(data, event, accountData, log, internalEventSender, device, callRoutingApi, eventSender, userTracker);
	}

	/**
	 * Takes the user's data that the tracker holds when the parser runs: a hangup that ran before it
	 * may have dropped the data that it was built with.
	 */
	@Override
	public void run() {
		try {
			data = tracker.getData(data.getUser().getId());
		} catch (AccountDataException e) {
			// Account / User is not corresponding to any known/registered account
			return;
		}
		super.run();
	}
}
