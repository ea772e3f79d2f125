/*
 * Internal group call event for a forward, with a User source plus a target participant and a
 * ForwardType. These two fields are protected and have no getters, so only subclasses or code in
 * this package can read them.
 */
package com.obmelix.oci.pbx.starface.events;

import com.obmelix.oci.enums.ForwardType;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.User;

import java.util.UUID;

public class InternalGroupForwardEvent extends InternalGroupCallEvent {	
	@SuppressWarnings("unused")
	protected final Participant target;
	@SuppressWarnings("unused")
	protected final ForwardType type;
	public InternalGroupForwardEvent(Long accountId, UUID callId, GroupCall call, User source,
			Participant target, ForwardType type) {
		super(accountId, callId, call, source);
		this.target=target;
		this.type=type;
	}
}
