/*
 * Filters out CDR forwarder events unless the call they carry has the master call type, so only
 * master calls pass on.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.model.enums.CallType;

public class CdrForwarderEventFilter extends StarfaceEventFilter<Call.CdrForwarderEvent> {
    public CdrForwarderEventFilter(OciLogger log, Call.CdrForwarderEvent event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        // A null call type also fails this equals check, so such an event is filtered.
        if (!CallType.MASTER.equals(event.getCall().getType())) {
            // Do not look for sub calls.
            return true;
        }
        return false;
    }
}
