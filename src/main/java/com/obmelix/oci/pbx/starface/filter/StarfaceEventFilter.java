/*
 * Base of the event filters: the constructor stores the logger, the event and the account data
 * lookup for subclasses, and each subclass's hasToBeFiltered returns true when its event should be
 * held back.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;

public abstract class StarfaceEventFilter<E> {
    protected final OciLogger log;
    protected final E event;
    protected final AccountDataApi accountData;

    public StarfaceEventFilter(OciLogger log, E event, AccountDataApi accountData) {
        this.log = log;
        this.event = event;
        this.accountData = accountData;

    }

    public abstract boolean hasToBeFiltered();
}
