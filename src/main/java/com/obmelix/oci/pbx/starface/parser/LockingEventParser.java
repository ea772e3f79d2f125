/*
 * Runs a parser as a task that locks the shared data object around parseEvent and unlocks it in
 * finally, so the lock is released even when parsing throws.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.LockableDataObject;

public abstract class LockingEventParser<D extends LockableDataObject, E> extends Waitable {
    protected D data;
    protected final E event;
    protected final OciLogger log;

    public LockingEventParser(D data, E event, OciLogger log) {
        this.data = data;
        this.event = event;
        this.log = log;
    }

    @Override
    public void run() {
        data.lock();
        try {
            parseEvent(event);
        } finally {
            data.unlock();
        }
    }

    public abstract void parseEvent(E event);
}
