package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Used for removing the old call-id use another calls-id
 * TODO: not use this class, but an loop to ignore all call-ids between old and new.
 */
public class IgnoreCallIdChangesEvent extends IgnoreNextEvent {
	/**
	 * Takes part only as a distinct event type; all of its state and behaviour comes from
	 * IgnoreNextEvent.
	 */
	public IgnoreCallIdChangesEvent(long accountId, UUID callId, int amountToIgnore) {
		super(accountId, callId, amountToIgnore);
	}

}
