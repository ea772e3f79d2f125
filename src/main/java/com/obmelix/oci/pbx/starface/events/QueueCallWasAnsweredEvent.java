/*
 * Internal user event that carries only an account id and a call id, for an answered queue call.
 */
package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

public class QueueCallWasAnsweredEvent extends InternalUserEvent {
	public QueueCallWasAnsweredEvent(Long accountId, UUID callId) {
		super(accountId, callId);
	}
}
