// Stand-in for the STARFACE PBX's class of the same name. There is no Asterisk here: it logs each
// monitor request and keeps it for the caller to read back.
package de.starface.ch.routing.bo.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.LogFactory;

public class CallRoutingServiceImpl {
    private final List<String> monitors = new ArrayList<>();

    public synchronized void startMonitor(UUID leg, String file, String format, String options) {
        String monitor = leg + " " + file + " " + format + " " + options;
        LogFactory.getLog(CallRoutingServiceImpl.class).info("Start monitor: " + monitor);
        monitors.add(monitor);
    }

    public synchronized List<String> getMonitors() {
        return new ArrayList<>(monitors);
    }
}
