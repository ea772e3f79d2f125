/*
 * Moves a queued call that has been waiting for its real call id over to the id carried by an
 * answered-queue event. It scans the user's call register for a queue call flagged as waiting,
 * re-keys both the register and the call to the event's id, then clears the flag. The register is
 * changed under the user data lock that the parent's run takes.
 */
package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.QueueCallWasAnsweredEvent;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.models.ModifiableCall;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;

import de.starface.ch.processing.routing.api.CallRoutingApi;

public class QueueCallWasAnsweredParser extends InternalUserEventParser<QueueCallWasAnsweredEvent> {

    public QueueCallWasAnsweredParser(final UserTrackerData data, final AccountExecutor eventSender,
                                      final QueueCallWasAnsweredEvent event, final AccountDataApi accountData,
                                      final OciLogger log, final Starface device,
                                      final CallRoutingApi callRoutingApi) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
    }

    @Override
    public void parseEvent(final QueueCallWasAnsweredEvent event) {
        ModifiableQueueCall modifiableQueueCall = null;
        // Only the first waiting queue call met in the register's iteration order is taken, and
        // calls that are not queue calls are skipped.
        for (final ModifiableCall call : data.getCallRegister().values()) {
            if (!(call instanceof ModifiableQueueCall)) {
                continue;
            }

            final ModifiableQueueCall queueCall = (ModifiableQueueCall) call;

            if (queueCall.isWaitingForQueueCallId()) {
                modifiableQueueCall = queueCall;
                break;
            }
        }

        if (modifiableQueueCall == null) {
            log.ociWarn("No call for QueueCallWasAnsweredEvent was found at userId " + data.getUser().getId());
            return;
        }

        // change key and assign new uuid
        data.getCallRegister().values().remove(modifiableQueueCall);
        // Removing through the values view drops the entry under its old key before the put, so if
        // the old and new ids are equal the call still ends up registered once.
        data.getCallRegister().put(event.getCallId(), modifiableQueueCall);
        modifiableQueueCall.setId(event.getCallId());

        modifiableQueueCall.setWaitingForQueueCallId(false);
    }

}
