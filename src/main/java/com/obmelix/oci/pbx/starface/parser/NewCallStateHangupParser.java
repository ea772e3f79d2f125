/*
 * Handles a hangup state change for one tracked user's call, found by its id in the user's call
 * register. Calls that are not registered, match the last saved snapshot, are flagged to ignore
 * hangups, already have a hangup time, or have neither remote nor start time produce no event.
 * Otherwise the hangup time is stamped, a hangup event carries a clone of the call, and group
 * calls also raise an internal group hangup event. Cleanup then drops the call's channels from the
 * private-flag tracker and removes the call from the register.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.events.call.HangupEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupHangupEvent;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

import java.util.UUID;

public class NewCallStateHangupParser extends NewCallStateEventParser {

	private final PrivateFlagTracker privateFlagTracker;

	public NewCallStateHangupParser(
			UserTrackerData data,
			NewCallStateEvent event,
			AccountDataApi accountData,
			OciLogger log,
			UserTracker userTracker,
			OciEventHandler eventSender,
			InternalEventExecutor internalEventSender,
			Starface device,
			PrivateFlagTracker privateFlagTracker, CallRoutingApi callRoutingApi
	) {
		super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device, callRoutingApi);
		this.privateFlagTracker = privateFlagTracker;
	}

	@Override
	public void parseEvent(NewCallStateEvent event) {
		final UUID callId = UUID.fromString(event.getCall().getId());
		ModifiableCall call;

		// Hangups for call ids never registered for this user are ignored, and no entry is
		// created.
		if (!data.getCallRegister().containsKey(callId)) {
			return;
		}
		call = data.getCallRegister().get(callId);
		call.setState(CallState.HANGUP);

		// The state is already HANGUP before this check, so a call matching its saved snapshot
		// stays registered and sends nothing.
		if (call.equalsLastCall()) {
			return;
		}

		if (!call.isIgnoreHangup() && call.getHangupTime() == null) {
			// A call with no remote and no start time returns here and stays in the register.
			if (call.getRemote() == null && call.getStartTime() == null) {
				return;
			}

			call.setHangupTime();
			call.saveLastCall();
			eventSender.onCallEvent(new HangupEvent(
					getPBX(),
					data.getUser(),
					call.clone()
			));

			if (call instanceof ModifiableGroupCall) {
				final ModifiableGroupCall groupCall = (ModifiableGroupCall) call;
				internalEventSender.onInternalEvent(
						new InternalGroupHangupEvent(groupCall.getGroup().getId(),
								callId,
								(GroupCall) groupCall.clone(),
								data.getUser())
				);
			}

			for (String channelName : event.getCall().getChannelNames()) {
				privateFlagTracker.removeChannel(channelName);
			}
			// The call is removed only after the events and channel cleanup; once the register is
			// empty, the user's whole tracker entry is dropped by user id.
			data.getCallRegister().remove(callId);
			if (data.getCallRegister().isEmpty()) {
				tracker.removeData(data.getUser().getId());
			}
		}
	}
}
