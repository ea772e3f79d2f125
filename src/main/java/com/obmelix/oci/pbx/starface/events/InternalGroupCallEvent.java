package com.obmelix.oci.pbx.starface.events;

import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.participants.Account;

import java.util.UUID;

/**
 * Abstract super-class for all internal group events,
 * which should never send to a client.
 */
public abstract class InternalGroupCallEvent extends InternalGroupEvent{
	/**
	 * Typed as Account so that hangups can come from any account; the connected, ringing and
	 * forward subclasses accept only a User.
	 */
	private final Account source;
	private final GroupCall call;

	public InternalGroupCallEvent(Long accountId, UUID callId, GroupCall call, Account source) {
		super(accountId, callId);
		this.source=source;
		this.call=call;
	}
	public Account getSource() {
		return source;
	}
	public GroupCall getCall() {
		return call;
	}
	@Override
	public String toString() {
		// Relies on the toString of source and call; null values print as "null".
		return super.toString()+ " source:"+source+" call:"+call;
	}
}
