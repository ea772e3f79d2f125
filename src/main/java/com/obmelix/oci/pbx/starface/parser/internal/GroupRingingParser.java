/*
 * Registers a call under a group the first time any user's phone rings for it, and reports group
 * ringing once per call. The register entry is a queue call or a plain group call, matching the
 * submitted call. Its fields are copied one by one, with a new start time. Each ringing user's id
 * is then added to the entry, and GroupHangupParser removes these ids again.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.events.group.GroupRingingEvent;
import com.obmelix.oci.events.queue.QueueRingingEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupRingingEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class GroupRingingParser extends InternalGroupEventParser<InternalGroupRingingEvent> {

	public GroupRingingParser(GroupTrackerData data, AccountExecutor eventSender, InternalGroupRingingEvent event,
			AccountDataApi accountData, OciLogger log, Starface device, CallRoutingApi callRoutingApi,
			OciEventHandler ociEventExecutor, GroupTracker tracker) {
		super(data, eventSender, event, accountData, log, device, callRoutingApi, ociEventExecutor, tracker);
	}

	@Override
	public void parseEvent(InternalGroupRingingEvent event) {
		GroupCall submittedCall = event.getCall();
		UUID callId = submittedCall.getId();

		if(!data.getCallRegister().containsKey(callId))
		{
			ModifiableGroupCall modifiableCall;
			
			if(submittedCall instanceof QueueCall)
				modifiableCall = new ModifiableQueueCall(callId);
			else
				modifiableCall = new ModifiableGroupCall(callId);

			// Taken now, when the group first registers the call, not copied from the submitted
			// call.
			modifiableCall.setStartTime();
			modifiableCall.setState(submittedCall.getState());
			modifiableCall.setDialedNumber(submittedCall.getDialedNumber());
			modifiableCall.setRemote(submittedCall.getRemote());
			modifiableCall.setGroup(submittedCall.getGroup());
			
			data.getCallRegister().put(callId, modifiableCall);
		}
		
		ModifiableGroupCall modifiableCall = data.getCallRegister().get(callId);
		
		// If call has no associated user ids, then trigger group ringing
		if(!modifiableCall.hasAssociatedUserId())
		{
			ociEventExecutor.onGroupCallEvent(new GroupRingingEvent(getPBX(), data.getGroup(), (GroupCall) modifiableCall.clone()));
	
			// Queue calls also send a QueueRingingEvent, with the group taken as a Queue.
			if (submittedCall instanceof QueueCall) {
				ociEventExecutor.onQueueCallEvent(new QueueRingingEvent(getPBX(), (Queue) data.getGroup(), (QueueCall) modifiableCall.clone()));
			}
		}

		// Added after the check above, so only the first ringing user triggers events. With users
		// 10 then 11 ringing, 10 sends GroupRingingEvent and 11 only joins the ids.
		modifiableCall.addAssociatedUserId(event.getSource().getId());
	}

}
