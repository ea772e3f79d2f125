/*
 * A filter that accepts an event of any type and never filters it out, because hasToBeFiltered
 * always returns false.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

public class EmptyEventFilter extends StarfaceEventFilter<Object> {
    public EmptyEventFilter(OciLogger log, Object event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        return false;
    }
}
