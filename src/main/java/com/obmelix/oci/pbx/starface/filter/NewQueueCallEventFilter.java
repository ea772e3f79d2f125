/*
 * Holds back a new queue call event while its queue caller has no call UUID and lets it pass once
 * the UUID is set. Only null counts as missing; an empty value is not checked.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

import de.starface.bo.events.NewQueueCallEvent;

public class NewQueueCallEventFilter extends StarfaceEventFilter<NewQueueCallEvent> {
    public NewQueueCallEventFilter(OciLogger log, NewQueueCallEvent event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        if (hasNoCallUuid()) {
            // Wait for additional events.
            return true;
        }
        return false;
    }

    private boolean hasNoCallUuid() {
        if (event.getQueueCaller().getCallUuid() == null) {
            return true;
        }
        return false;
    }
}
