package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Use this event, if the next connects of a call should be ignored.
 */
public class IgnoreConnectsEvent extends IgnoreNextEvent {
	/**
	 * The type alone marks connects as the events to skip; the count comes from IgnoreNextEvent.
	 */
	public IgnoreConnectsEvent(long accountId, UUID callId, int amountToIgnore) {
		super(accountId, callId, amountToIgnore);
	}
}
