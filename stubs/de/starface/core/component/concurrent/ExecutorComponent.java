// Stand-in for the STARFACE PBX's component of the same name: hands out a real executor.
package de.starface.core.component.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorComponent {
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public ScheduledExecutorService getExecutorService() {
        return executor;
    }
}
