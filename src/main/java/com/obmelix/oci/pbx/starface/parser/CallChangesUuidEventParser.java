/*
 * Keeps the user's call register in step when the PBX gives a call a new UUID, so later events
 * keyed by the new id still find the same ModifiableCall. Calls missing from the register, or
 * flagged to ignore id changes, are left alone. If the new id is the one the user data waits for,
 * every buffered internal event is passed to the internal executor again and the wait is cleared.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalUserEvent;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.routing.api.CallRoutingApi;

import java.util.UUID;

// CHECKSTYLE.OFF: LineLength
public class CallChangesUuidEventParser extends UserEventParser<Call.CallChangesUuidEvent> {
// CHECKSTYLE.ON: LineLength
    public CallChangesUuidEventParser(UserTrackerData data, Call.CallChangesUuidEvent event,
            AccountDataApi accountData, OciLogger log, UserTracker userTracker,
            OciEventHandler eventSender, InternalEventExecutor internalEventSender, Starface device,
            CallRoutingApi callRoutingApi) {
        super(data, event, accountData, log, userTracker, eventSender, internalEventSender, device,
                callRoutingApi);
    }

    @Override
    public void parseEvent(Call.CallChangesUuidEvent event) {
        UUID oldId = event.getOldId();
        if (!data.getCallRegister().containsKey(oldId)) {
            return;
        }

        ModifiableCall call = data.getCallRegister().get(oldId);
        if (call.isIgnoreIdChange()) {
            return;
        }

        // Removing before putting leaves one entry for the call under the new key. Any entry
        // already stored under newId is replaced.
        UUID newId = event.getNewId();
        data.getCallRegister().remove(oldId);
        data.getCallRegister().put(newId, call);

        // When no id is awaited the field is null, and newId.equals(null) is false, so nothing is
        // replayed.
        if (newId.equals(data.getNewCallIdToWaitFor())) {
            for (InternalUserEvent internalEvent : data.getInternalEventBuffer()) {
                internalEventSender.onInternalEvent(internalEvent);
            }
            data.setNewCallIdToWaitFor(null);
        }
    }

}
