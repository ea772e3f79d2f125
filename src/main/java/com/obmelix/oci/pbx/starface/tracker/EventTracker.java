/*
 * Base store for trackers: a concurrent map from a key to its tracked data, which subclasses fill
 * and callers read, remove from or clear.
 */
package com.obmelix.oci.pbx.starface.tracker;

import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EventTracker<K, V> {
	protected final Map<K, V> trackerData = new ConcurrentHashMap<>();
	
	/**
	 * Returns null for unknown keys; the group and user trackers override this to create entries
	 * on demand.
	 */
	public V getData(K accountId) throws AccountDataException {
		return trackerData.get(accountId);
	}
	
	public void removeData(K accountId) {
		trackerData.remove(accountId);
	}
	
	public void clear() {
		trackerData.clear();
	}
}
