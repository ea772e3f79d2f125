package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Abstract super-class for all internal claims,
 * which should never send to a client.
 */
public abstract class InternalUserEvent extends InternalEvent<Long>{
	/**
	 * Mirrors InternalGroupEvent, but group events are not of this type.
	 */
	private final UUID callId;

	public InternalUserEvent(Long accountId, UUID callId) {
		super(accountId);
		this.callId = callId;
	}

	/** @return Call-id */
	public UUID getCallId() {
		return this.callId;
	}

	@Override
	public String toString() {
		return super.toString()+ " callId:"+callId;
	}
}
