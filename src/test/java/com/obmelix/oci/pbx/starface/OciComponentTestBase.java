package com.obmelix.oci.pbx.starface;

import static org.junit.Assert.assertEquals;

import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.example.Pbx;
import com.obmelix.oci.example.PrintingOciComponent;

import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.CallState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.After;
import org.junit.Before;

/**
 * Starts a PrintingOciComponent as the PBX does, with users alice (1, "11"), bob (2, "12") and carol
 * (3, "13"), the group sales (10, "20") and the queue hotline (11, "30").
 */
public abstract class OciComponentTestBase {
    protected static final String OUTSIDE = "0030123456";

    protected final List<String> logLines = new ArrayList<>();
    protected Pbx pbx;
    protected PrintingOciComponent component;
    protected PojoParticipant alice;
    protected PojoParticipant bob;
    protected PojoParticipant carol;
    protected PojoParticipant sales;
    protected PojoParticipant hotline;

    @Before
    public void startComponent() throws Throwable {
        pbx = new Pbx();
        alice = pbx.addUser(1, "alice", "11");
        bob = pbx.addUser(2, "bob", "12");
        carol = pbx.addUser(3, "carol", "13");
        sales = pbx.addGroup(10, "sales", "20");
        hotline = pbx.addQueue(11, "hotline", "30");
        SimpleLog log = new SimpleLog("oci") {
            @Override
            protected void write(StringBuffer buffer) {
                synchronized (logLines) {
                    logLines.add(buffer.toString());
                }
            }
        };
        log.setLevel(SimpleLog.LOG_LEVEL_ALL);
        component = new PrintingOciComponent();
        pbx.start(component, log);
    }

    @After
    public void stopComponent() throws Throwable {
        if (component.filterFactory != null) {
            pbx.stop(component);
        }
    }

    protected static NewCallStateEvent state(int accountId, UUID callId, CallState state, String caller,
            String called, boolean isCaller) {
        return Pbx.callState(accountId, callId, state, caller, called, isCaller);
    }

    protected void publish(Object... events) {
        for (Object event : events) {
            pbx.publish(event);
        }
    }

    /** The next count events, waiting up to five seconds for each. */
    protected List<GenericCallEvent<?, ?>> await(int count) throws InterruptedException {
        return component.await(count, 5000);
    }

    /** Asserts that nothing more comes within half a second. */
    protected void assertNoMoreEvents() throws InterruptedException {
        assertEquals(new ArrayList<>(), component.await(1, 500));
    }

    /** The simple class names of the events, in order. */
    protected static List<String> names(List<GenericCallEvent<?, ?>> events) {
        return names(events, -1, "");
    }

    /**
     * The simple class names, in order, of the events of one account (all for -1) whose names start
     * with prefix. Only the events of one account come in a fixed order.
     */
    protected static List<String> names(List<GenericCallEvent<?, ?>> events, long accountId, String prefix) {
        List<String> names = new ArrayList<>();
        for (GenericCallEvent<?, ?> event : events) {
            String name = event.getClass().getSimpleName();
            if ((accountId == -1 || event.getAccount().getId() == accountId) && name.startsWith(prefix)) {
                names.add(name);
            }
        }
        return names;
    }
}
