package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/** Abstract super-class for all internal group events, which refer to a specific Group */
public abstract class InternalGroupEvent extends InternalEvent<Long>{
	/**
	 * Mirrors InternalUserEvent, but as a separate hierarchy, so group and user events never share
	 * a type.
	 */
	private final UUID callId;

	public InternalGroupEvent(Long accountId, UUID callId) {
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
