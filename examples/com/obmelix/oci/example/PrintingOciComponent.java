package com.obmelix.oci.example;

import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.events.call.CallEvent;
import com.obmelix.oci.events.group.GroupCallEvent;
import com.obmelix.oci.events.queue.QueueCallEvent;
import com.obmelix.oci.pbx.starface.OciComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A module's component: prints each OCI event it is handed and keeps it for await.
 */
public class PrintingOciComponent extends OciComponent {
    private final BlockingQueue<GenericCallEvent<?, ?>> events = new LinkedBlockingQueue<>();

    @Override
    public void onCallEvent(CallEvent event) {
        handle(event);
    }

    @Override
    public void onGroupCallEvent(GroupCallEvent event) {
        handle(event);
    }

    @Override
    public void onQueueCallEvent(QueueCallEvent event) {
        handle(event);
    }

    private void handle(GenericCallEvent<?, ?> event) {
        System.out.println(event);
        events.add(event);
    }

    /**
     * Waits up to timeoutMillis for each of the next count events and returns those that came.
     */
    public List<GenericCallEvent<?, ?>> await(int count, long timeoutMillis) throws InterruptedException {
        List<GenericCallEvent<?, ?>> received = new ArrayList<>();
        while (received.size() < count) {
            GenericCallEvent<?, ?> event = events.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (event == null) {
                break;
            }
            received.add(event);
        }
        return received;
    }
}
