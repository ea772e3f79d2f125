/*
 * Listens to Asterisk manager events and marks new channels that look like private calls. Every
 * event other than a new channel event is ignored. A new channel is logged, and if its dialed
 * extension starts with "*2", its channel name is recorded in the private flag tracker with the
 * flag true.
 */
package com.obmelix.oci.pbx.starface.listener;

import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;

import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.NewChannelEvent;

public class AsteriskEventListener implements ManagerEventListener {
    private final PrivateFlagTracker tracker;
    private final OciLogger log;

    public AsteriskEventListener(PrivateFlagTracker tracker, OciLogger log) {
        this.tracker = tracker;
        this.log = log;
    }

    @Override
    public void onManagerEvent(ManagerEvent event) {
        if (!(event instanceof NewChannelEvent)) {
            return;
        }

        NewChannelEvent newChannelEvent = (NewChannelEvent) event;

        String channelName = newChannelEvent.getChannel();

        log.ociDebug("PrivateFlagTracker<" + channelName + "> " + newChannelEvent.toString());

        if (!isPrivateCall(newChannelEvent)) {
            return;
        }

        tracker.addChannel(channelName, true);
    }

    private boolean isPrivateCall(NewChannelEvent event) {
        String dialedExtension = event.getExten();

        // A channel without an extension is never treated as private. For example, exten "*2100"
        // counts, but "2100" or null does not.
        if (dialedExtension != null) {
            return dialedExtension.startsWith("*2");
        }
        return false;
    }
}
