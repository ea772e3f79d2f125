/*
 * Internal group call event for a connect, with the source narrowed to a User and no fields of its
 * own.
 */
package com.obmelix.oci.pbx.starface.events;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.participants.User;

import java.util.UUID;

public class InternalGroupConnectedEvent extends InternalGroupCallEvent {	
	public InternalGroupConnectedEvent(Long accountId, UUID callId, GroupCall call, User source) {
		super(accountId, callId, call, source);
	}
}
