/*
 * Checks that OrderedExecutor keeps each key's work in order when notifyTasks races a task that is
 * draining its queue. The pool's execute is overridden so it neither queues nor runs anything: it
 * stores each run in submitted and fires the one-shot onNextSubmit hook, and the test then starts
 * the runs itself, on its own thread or on a second one, in the order it chooses.
 */
package com.obmelix.oci.pbx.starface.executor;

import static org.junit.Assert.assertEquals;

import com.obmelix.oci.pbx.starface.parser.Waitable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Each task run that the executor hands to its pool is kept, and the test starts it.
 */
public class OrderedExecutorTest {
    private final List<Runnable> submitted = Collections.synchronizedList(new ArrayList<Runnable>());
    /**
     * Synchronized because the drainer thread adds to it while the test thread reads it.
     */
    private final List<String> done = Collections.synchronizedList(new ArrayList<String>());
    private Runnable onNextSubmit;
    private final OrderedExecutor<Integer> executor = new OrderedExecutor<Integer>(
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
                @Override
                public void execute(Runnable run) {
                    submitted.add(run);
                    Runnable hook = onNextSubmit;
                    // Cleared before the hook runs, so the execute that the hook itself makes for
                    // key 2 does not fire it again.
                    onNextSubmit = null;
                    if (hook != null) {
                        hook.run();
                    }
                }
            }) {
    };

    private Waitable work(final String name) {
        return new Waitable() {
            @Override
            public void run() {
                done.add(name);
            }
        };
    }

    /**
     * Key 1 waits. While notifyTasks wakes it, key 2's task drains its last item on another thread,
     * and then more work for key 2 comes, if any.
     */
    private void drainWhileNotifying(final Waitable more) throws Exception {
        // Key 1's task always reports waiting, so notifyTasks has a task to wake.
        executor.execute(1, new Waitable() {
            @Override
            public void run() {
            }

            @Override
            public boolean isWaiting() {
                return true;
            }
        });
        // Key 1's first run, leaving submitted empty.
        submitted.remove(0).run();
        executor.execute(2, work("first"));
        final Thread drainer = new Thread(submitted.remove(0));
        // Fires inside the first execute that notifyTasks makes, and spins until the drainer has
        // reached a wait, so key 2 drains while notifyTasks is still in progress.
        onNextSubmit = () -> {
            drainer.start();
            while (drainer.getState() != Thread.State.WAITING) {
                Thread.yield();
            }
            if (more != null) {
                executor.execute(2, more);
            }
        };
        executor.notifyTasks();
        drainer.join();
    }

    @Test
    public void workAddedWhileATaskDrainsStaysInThatTask() throws Exception {
        drainWhileNotifying(work("second"));
        executor.execute(2, work("third"));
        // One pending run a key.
        assertEquals(2, submitted.size());
        // Runs submitted while the loop drains the list are picked up too.
        while (!submitted.isEmpty()) {
            submitted.remove(0).run();
        }
        assertEquals(Arrays.asList("first", "second", "third"), done);
    }

    @Test
    public void aDrainedTaskIsNotRunAgainWhenNotified() throws Exception {
        drainWhileNotifying(null);
        // With no more work, notifying must not submit key 2's drained run again, so "first" is
        // recorded once.
        for (Runnable run : submitted) {
            run.run();
        }
        assertEquals(Arrays.asList("first"), done);
    }
}
