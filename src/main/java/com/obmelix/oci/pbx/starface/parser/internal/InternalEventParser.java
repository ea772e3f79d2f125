/*
 * Generic base for parsers of internal events. It fixes the lockable data type D, the executor
 * type K and the event type E, passes everything but the executor up to the shared parser base,
 * and keeps the executor for subclasses.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.LockableDataObject;
import com.obmelix.oci.pbx.starface.events.InternalEvent;
import com.obmelix.oci.pbx.starface.executor.OrderedExecutor;
import com.obmelix.oci.pbx.starface.parser.AbstractEventParser;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public abstract class InternalEventParser <D extends LockableDataObject, K extends OrderedExecutor<?>, E extends
        InternalEvent<?>> extends AbstractEventParser<D, E> {
    /**
     * Typed as K so that a subclass gets its own executor type without a cast.
     */
    protected final K eventSender;

    public InternalEventParser(final D data, final K eventSender, final E event, final AccountDataApi accountData,
                               final OciLogger log, final Starface device, final CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, device, callRoutingApi);
        this.eventSender = eventSender;
    }

}
