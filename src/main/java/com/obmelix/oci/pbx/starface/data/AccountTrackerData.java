/*
 * Base for per-account tracking state, holding the tracked account and a register of its calls
 * keyed by call UUID.
 */
package com.obmelix.oci.pbx.starface.data;

import com.obmelix.oci.pbx.starface.models.ModifiableCall;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @param <A> tracked account
 * @param <C> {@link ModifiableCall}
 */
public abstract class AccountTrackerData<A, C extends ModifiableCall> extends LockableDataObject {
	protected final A account;
	/**
	 * getCallRegister returns this map itself, so callers add and remove calls on it directly.
	 */
	protected final Map<UUID, C> callRegister = new HashMap<>();

	public AccountTrackerData(A account) {
		this.account = account;
	}

	public Map<UUID, C> getCallRegister() {
		return callRegister;
	}

}
