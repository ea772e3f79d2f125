/*
 * Intermediate base for parsers of NewCallStateEvent on a user's tracked data. It fixes the event
 * type and hands every dependency to UserEventParser, so concrete parsers such as the
 * connected-state handler only implement parseEvent. They turn the event's string call id into a
 * UUID to look up the user's register.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

// CHECKSTYLE.OFF: LineLength
public abstract class NewCallStateEventParser extends UserEventParser<NewCallStateEvent> {
// CHECKSTYLE.ON: LineLength
    public NewCallStateEventParser(UserTrackerData data, NewCallStateEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
    }
}
