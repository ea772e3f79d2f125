package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * This event is used to decleare, that a call-ID is a new ID of a transfered call.
 */
public class WasTransferedEvent extends InternalUserEvent {
	
	/**
	 * Carries no data beyond its type, account id and call id.
	 */
	public WasTransferedEvent(long accountId, UUID callId) {
		super(accountId, callId);
	}

}
