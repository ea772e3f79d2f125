package com.obmelix.oci.pbx.starface.data;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Data object with a lock of its own, held by a parser while it works on the data.
 */
public abstract class LockableDataObject {
	private final Lock lock = new ReentrantLock();

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}
}
