package com.obmelix.oci.pbx.starface.events;

import java.util.UUID;

/**
 * Use this event, if a given amount of the next events of a call should be ignored.
 */
public class IgnoreNextEvent extends InternalUserEvent {
	private final int amountToIgnore;
	/**
	 * The primitive long makes the target id never null. The amount is not checked, so zero or
	 * negative values are kept as given.
	 */
	public IgnoreNextEvent(long accountId, UUID callId, int amountToIgnore) {
		super(accountId,callId);
		this.amountToIgnore= amountToIgnore;
	}
	/** @return Amount to ignore */
	public int getAmountToIgnore() {
		return amountToIgnore;
	}
	@Override
	public String toString() {
		return super.toString()+ " amountToIgnore:"+amountToIgnore;
	}
}
