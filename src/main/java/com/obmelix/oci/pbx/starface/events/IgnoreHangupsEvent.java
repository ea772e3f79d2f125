package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Use this event, if the next hangups of a call should be ignored.
 */
public class IgnoreHangupsEvent extends IgnoreNextEvent {
	/**
	 * The type alone marks hangups as the events to skip; the count comes from IgnoreNextEvent.
	 */
	public IgnoreHangupsEvent(long accountId, UUID callId, int amountToIgnore) {
		super(accountId, callId, amountToIgnore);
	}

}
