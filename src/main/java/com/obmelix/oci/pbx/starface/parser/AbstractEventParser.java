/*
 * Base for event parsers that need the PBX device, account lookups and the call routing API on top
 * of the locked run from LockingEventParser. Its getDialedNumber lets subclasses fill in a call's
 * dialed number from the routing API's call snapshot when they first register a call.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.LockableDataObject;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public abstract class AbstractEventParser<D extends LockableDataObject, E> extends LockingEventParser<D, E> {
    protected final AccountDataApi accountData;
    private final Starface pbx;
    protected final CallRoutingApi callRoutingApi;

    public AbstractEventParser(D data, E event, AccountDataApi accountData, OciLogger log, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, log);
        this.accountData = accountData;
        pbx = device;
        this.callRoutingApi = callRoutingApi;
    }

    protected Starface getPBX() {
        return pbx;
    }

    /**
     * Prefers the first external dialed number and falls back to the plain dialed number. Returns
     * an empty string when the routing API knows no call for the id, and null when both numbers
     * are null.
     */
    protected String getDialedNumber(UUID callId) {
        PojoCall call = callRoutingApi.getPojoCallById(callId, false);

        if (call == null) {
            log.ociWarn("Could not get PojoCall for UUID " + callId.toString());
            return "";
        }

        String dialedNumber = call.getFirstExternDialedPhoneNumber();
        if (dialedNumber == null) dialedNumber = call.getDialedPhoneNumber();
        return dialedNumber;
    }

    protected String getDialedNumber(String callId) {
        return getDialedNumber(UUID.fromString(callId));
    }
}
