/*
 * Records that a user answered a call tracked for a group, and reports it. The call is looked up
 * by id in the group's call register; an id that no ringing event registered, or that a hangup
 * already removed, is ignored. Connect time, state and the answering user are set, then a
 * GroupConnectEvent is sent, plus a QueueConnectEvent for queue calls.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.events.group.GroupConnectEvent;
import com.obmelix.oci.events.queue.QueueConnectEvent;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupConnectedEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableGroupCall;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class GroupConnectedParser extends InternalGroupEventParser<InternalGroupConnectedEvent> {

	public GroupConnectedParser(GroupTrackerData data, AccountExecutor eventSender,
			InternalGroupConnectedEvent event, AccountDataApi accountData, OciLogger log, Starface device,
			CallRoutingApi callRoutingApi, OciEventHandler ociEventExecutor, GroupTracker tracker) {
		super(data, eventSender, event, accountData, log, device, callRoutingApi, ociEventExecutor, tracker);
	}

	@Override
	public void parseEvent(InternalGroupConnectedEvent event) {
		GroupCall submittedCall = event.getCall();
		UUID callId = submittedCall.getId();
		
		if(!data.getCallRegister().containsKey(callId))
			return;
		
		ModifiableGroupCall modifiableCall = data.getCallRegister().get(callId);
		modifiableCall.setConnectTime();
		modifiableCall.setState(submittedCall.getState());
		// Requires the event's source to be a User; a source of any other type fails here with
		// ClassCastException.
		modifiableCall.setAnsweredByUser((User) event.getSource());
		
		ociEventExecutor.onGroupCallEvent(new GroupConnectEvent(getPBX(), data.getGroup(), (GroupCall) modifiableCall.clone(), modifiableCall.getAnsweredByUser()));

		// Checks the submitted call, not the register entry, and takes the group as a Queue. Each
		// event gets its own clone.
		if (submittedCall instanceof QueueCall) {
			ociEventExecutor.onQueueCallEvent(new QueueConnectEvent(getPBX(), (Queue) data.getGroup(), (QueueCall) modifiableCall.clone(), modifiableCall.getAnsweredByUser()));
		}

	}

}
