package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Used for marking the old call-id, which should wait for all messages to the new call-id.
 */
public class WaitForNewCallIdEvent extends InternalUserEvent {

	/**
	 * Carries no data beyond its type, account id and call id.
	 */
	public WaitForNewCallIdEvent(long accountId, UUID callId) {
		super(accountId, callId);
	}

}
