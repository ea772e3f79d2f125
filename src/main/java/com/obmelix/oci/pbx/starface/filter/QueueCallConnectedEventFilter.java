/*
 * Holds back a queue call connected event while its call id is null and lets it through once the
 * id is set. Unlike the id change filter, an empty call id is not treated as missing here.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

import de.starface.bo.events.QueueCallConnectedEvent;

public class QueueCallConnectedEventFilter extends StarfaceEventFilter<QueueCallConnectedEvent> {
    public QueueCallConnectedEventFilter(OciLogger log, QueueCallConnectedEvent event, AccountDataApi accountData) {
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
        if (event.getCallId() == null) {
            return true;
        }
        return false;
    }
}
