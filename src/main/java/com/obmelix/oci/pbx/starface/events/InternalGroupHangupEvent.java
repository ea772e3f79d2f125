/*
 * Internal group call event for a hangup; unlike the ringing and connect events, its source may be
 * any Account, not only a User.
 */
package com.obmelix.oci.pbx.starface.events;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.participants.Account;

import java.util.UUID;

public class InternalGroupHangupEvent extends InternalGroupCallEvent{
	public InternalGroupHangupEvent(Long accountId, UUID callId, GroupCall call, Account source) {
		super(accountId, callId, call, source);
	}
}
