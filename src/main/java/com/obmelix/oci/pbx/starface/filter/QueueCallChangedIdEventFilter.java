/*
 * Holds back a queue call id change event until it carries an old call id. hasNoCallUuid inspects
 * only the old call id, and both null and an empty string count as missing.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

import de.starface.bo.events.QueueCallChangedIdEvent;

public class QueueCallChangedIdEventFilter extends StarfaceEventFilter<QueueCallChangedIdEvent> {
    public QueueCallChangedIdEventFilter(OciLogger log, QueueCallChangedIdEvent event, AccountDataApi accountData) {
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
        // The null check must come first, or isEmpty would fail on a null id.
        if (event.getOldCallId() != null && !event.getOldCallId().isEmpty()) {
            return false;
        }
        return true;
    }
}
