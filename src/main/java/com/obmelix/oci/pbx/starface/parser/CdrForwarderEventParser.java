/*
 * Intermediate base for parsers of CDR forwarder events on a user's tracked data. It only fixes
 * the event type and hands every dependency to UserEventParser, leaving parseEvent to concrete
 * subclasses such as the parked-call handler. That handler turns the forwarder's called party into
 * a transfer target.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.routing.api.CallRoutingApi;

// CHECKSTYLE.OFF: LineLength
public abstract class CdrForwarderEventParser extends UserEventParser<Call.CdrForwarderEvent> {
// CHECKSTYLE.ON: LineLength
    public CdrForwarderEventParser(UserTrackerData data, Call.CdrForwarderEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
    }
}
