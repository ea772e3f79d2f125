/*
 * Handles a user-level internal event under the lock of that user's tracker data. It either parses
 * the event at once or parks it when its call id is the one the data is waiting for.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalUserEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public abstract class InternalUserEventParser<E extends InternalUserEvent> extends InternalEventParser<UserTrackerData, AccountExecutor, E> {

    public InternalUserEventParser(final UserTrackerData data, final AccountExecutor eventSender, final E event,
                                   final AccountDataApi accountData, final OciLogger log, final Starface device,
                                   final CallRoutingApi callRoutingApi) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
    }

    @Override
    public void run() {
        data.lock();

        try {
            // Example: once WaitForNewCallIdParser has stored id X, a later event for X goes to
            // the buffer instead of parseEvent, while events for other ids are parsed.
            if (event.getCallId().equals(data.getNewCallIdToWaitFor())) {
                data.getInternalEventBuffer().offer(event);
            } else {
                parseEvent(event);
            }
        } finally {
            // Unlocking in finally frees the data even when parseEvent throws.
            data.unlock();
        }
    }
}
