package com.obmelix.oci.pbx.starface.parser.internal;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.events.InternalGroupEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;

import de.starface.ch.processing.routing.api.CallRoutingApi;

/**
 * Group-tracker variant of the internal parser. It also holds the OCI event handler, so subclasses
 * can emit events about group calls.
 */
public abstract class InternalGroupEventParser <E extends InternalGroupEvent> extends InternalEventParser<GroupTrackerData, AccountExecutor, E> {

    protected final OciEventHandler ociEventExecutor;
    protected final GroupTracker tracker;

    public InternalGroupEventParser(final GroupTrackerData data, final AccountExecutor eventSender, final E event,
                                    final AccountDataApi accountData, final OciLogger log, final Starface device,
                                    final CallRoutingApi callRoutingApi, final OciEventHandler ociEventExecutor,
                                    final GroupTracker tracker) {
        super(data, eventSender, event, accountData, log, device, callRoutingApi);
        this.ociEventExecutor = ociEventExecutor;
        this.tracker = tracker;
    }

    /**
     * Takes the group's data that the tracker holds when the parser runs: a group hangup that ran
     * before it may have dropped the data that it was built with.
     */
    @Override
    public void run() {
        try {
            data = tracker.getData(data.getGroup().getId());
        } catch (AccountDataException e) {
            // Group is not corresponding to any known/registered account
            return;
        }
        super.run();
    }
}
