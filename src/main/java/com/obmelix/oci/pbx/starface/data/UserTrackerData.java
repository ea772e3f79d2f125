package com.obmelix.oci.pbx.starface.data;

import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.events.InternalUserEvent;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class UserTrackerData extends AccountTrackerData<User, ModifiableCall> {
	/**
	 * If this variable is set, and it actually has a value,
	 * all informations from claims should be ignored till
	 * a new call-id will appear in the CTI-connection.
	 * Then all claims with this call-id must match this value.
	 */
	private UUID newCallIdToWaitFor;
	//Buffer for incoming internal events, which should wait, untill the external event was handled
	private final Queue<InternalUserEvent> internalEventBuffer=new LinkedList<>();
	
	public UserTrackerData(User user) {
		super(user);
		this.newCallIdToWaitFor= null;
	}
	public User getUser() {
		return account;
	}
	
	/**
	 * If more than one parked call is found, return the parked call
	 * with the latest connect time.
	 * If no parked call is found, return null.
	 * @param notThisId id of the call to leave out
	 * @return the parked call or null
	 */
	public ModifiableCall getParkedCall(UUID notThisId) {
		// Considers every registered call except notThisId, whatever its state. The result is null
		// when the register is empty or holds only notThisId.
		ModifiableCall result=null;
		for (ModifiableCall call : callRegister.values()) {
			// notThisId must not be null. Because isBefore is strict, the first call met wins on
			// equal connect times, and HashMap iteration order decides which one that is.
			if(!notThisId.equals(call.getId())
					&& (result==null || result.getConnectTime().isBefore(call.getConnectTime())) 
					){
				result=call;
			}
		}
		return result;
	}
	/**
	 * Returns the live FIFO queue; callers add and poll on it directly.
	 */
	public Queue<InternalUserEvent> getInternalEventBuffer() {
		return internalEventBuffer;
	}
	/**
	 * null means no new call-id is awaited.
	 */
	public UUID getNewCallIdToWaitFor() {
		return newCallIdToWaitFor;
	}
	public void setNewCallIdToWaitFor(UUID newCallIdToWaitFor) {
		this.newCallIdToWaitFor = newCallIdToWaitFor;
	}
}
