package com.obmelix.oci.pbx.starface.events;

import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

/**
 * This event is used to decleare, that the call-ID this event was created for should be transfered.
 */
public class TransferDetectedEvent extends InternalUserEvent {
	
	private final Participant target;
	private final TransferType type;
	
	/**
	 * The primitive long makes the target id never null. The target and type are stored without
	 * checks.
	 */
	public TransferDetectedEvent(long accountId, UUID callId, Participant target, TransferType type) {
		super(accountId, callId);
		this.target=target;
		this.type=type;
	}
	public Participant getTarget() {
		return target;
	}
	public TransferType getType() {
		return type;
	}
	
	@Override
	public String toString() {
		// Extends the base text, for example "TransferDetectedEvent<42> callId:… target:… type:…".
		return super.toString()+ " target:"+target+" type:"+type;
	}
}
