/*
 * Filters queue call ringing events in two steps: first while the call id is null, then whenever
 * more than one agent is listed. Only a ringing event that has a call id and lists zero or one
 * agent passes.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

import de.starface.bo.events.QueueCallRingingEvent;

public class QueueCallRingingEventFilter extends StarfaceEventFilter<QueueCallRingingEvent> {
    public QueueCallRingingEventFilter(OciLogger log, QueueCallRingingEvent event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        if (hasNoCallUuid()) {
            // Wait for additional events.
            return true;
        }
        // Ignore events with more than one user.
        if (event.getAgents().size() > 1) {
            return true;
        }
        return false;
    }

    private boolean hasNoCallUuid() {
        if (event.getCallId() == null) {
            return true;
        }
        return false;
    }
}
