/*
 * Ends a group's tracking of a call once the users it rang at have hung up. Each hangup sets
 * hangup time and state and drops the source's id from the call's associated ids. Only when none
 * are left, or the source is the queue itself, is a GroupHangupEvent sent and the call removed.
 * The group's whole tracker data is dropped once its register is empty.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.events.group.GroupHangupEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupHangupEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class GroupHangupParser extends InternalGroupEventParser<InternalGroupHangupEvent> {

	public GroupHangupParser(GroupTrackerData data, AccountExecutor eventSender, InternalGroupHangupEvent event,
			AccountDataApi accountData, OciLogger log, Starface device, CallRoutingApi callRoutingApi,
			OciEventHandler ociEventExecutor, GroupTracker tracker) {
		super(data, eventSender, event, accountData, log, device, callRoutingApi, ociEventExecutor, tracker);
	}

	@Override
	public void parseEvent(InternalGroupHangupEvent event) {
		GroupCall submittedCall = event.getCall();
		UUID callId = submittedCall.getId();

		if(!data.getCallRegister().containsKey(callId))
			return;

		ModifiableGroupCall modifiableCall = data.getCallRegister().get(callId);
		modifiableCall.setHangupTime();
		modifiableCall.setState(submittedCall.getState());
		modifiableCall.removeAssociatedUserId(event.getSource().getId());
		
		// Example: a call rang at users 10 and 11. A hangup from 10 leaves 11 and sends nothing; a
		// hangup from 11 then sends the event and removes the call.
		if (!modifiableCall.hasAssociatedUserId() || event.getSource() instanceof Queue)
		{
			ociEventExecutor.onGroupCallEvent(new GroupHangupEvent(getPBX(), data.getGroup(), (GroupCall) modifiableCall.clone(),
					modifiableCall.getAnsweredByUser()));
	
			data.getCallRegister().remove(callId);
			
			if(data.getCallRegister().isEmpty())
				tracker.removeData(data.getGroup().getId());
		}
	}

}
