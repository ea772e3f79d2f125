/*
 * Adds the account data source that subclasses use to load the group, user or queue behind a key
 * they are not tracking yet.
 */
package com.obmelix.oci.pbx.starface.tracker;

import com.obmelix.oci.pbx.starface.AccountDataApi;

public abstract class StarfaceEventTracker<K, V> extends EventTracker<K, V> {
	protected final AccountDataApi accountData;
	
	public StarfaceEventTracker(AccountDataApi accountData) {
		this.accountData = accountData;
	}
}
