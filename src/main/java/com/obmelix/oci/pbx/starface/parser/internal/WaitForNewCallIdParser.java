/*
 * Tells the user's data which new call id to wait for, unless that call is already in the
 * register. Once the id is set, the parent's run sends later internal events for that id to the
 * buffer instead of parsing them.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.WaitForNewCallIdEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;

import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

public class WaitForNewCallIdParser extends InternalUserEventParser<WaitForNewCallIdEvent> {

    public WaitForNewCallIdParser(final UserTrackerData data, final AccountExecutor eventSender,
                                  final WaitForNewCallIdEvent event, final AccountDataApi accountData,
                                  final OciLogger log, final Starface device,
                                  final CallRoutingApi callRoutingApi) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
    }


    @Override
    public void parseEvent(final WaitForNewCallIdEvent event) {
        final UUID callId = event.getCallId();

        // A call that is already registered needs no waiting, so the stored id stays unchanged.
        if (data.getCallRegister().containsKey(callId)) {
            return;
        }

        data.setNewCallIdToWaitFor(callId);
    }

}
