/*
 * Drives group and queue calls through the component by publishing PBX events in steps and
 * awaiting the exact number of resulting events, then checking their names per account. Group
 * calls must give one group event each for ringing, connect and hangup beside the members' events.
 * Queue calls must give queue, group and agent events whatever the order of connect and hangup,
 * and the agent's call must take over the queue call's id. The hold helper blocks an account's
 * executor with latches, so published events queue up behind each other in a chosen order.
 */
package com.obmelix.oci.pbx.starface;

import static org.junit.Assert.assertEquals;

import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.events.group.AnsweredGroupCallEvent;
import com.obmelix.oci.events.queue.AnsweredQueueCallEvent;
import com.obmelix.oci.example.Pbx;
import com.obmelix.oci.pbx.starface.parser.Waitable;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCaller;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.model.data.Call.CallChangesUuidEvent;
import de.starface.integration.uci.java.v30.values.CallState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * The PBX's events come as a call goes on: each step is published once the one before has been
 * reported.
 */
public class GroupAndQueueCallTest extends OciComponentTestBase {
    @Test
    public void groupCallRingsOnceConnectsWithTheAnsweringUserAndHangsUpWithTheLastMember() throws Exception {
        // alice and bob both ring as members of sales, account 10 on extension 20.
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "20", alice, bob);
        publish(Pbx.memberState(1, callId, CallState.RINGING, OUTSIDE, "20", "10"),
                Pbx.memberState(2, callId, CallState.RINGING, OUTSIDE, "20", "10"));
        // Three events: one group ringing event for sales and one RingingEvent for each ringing
        // member.
        List<GenericCallEvent<?, ?>> events = await(3);
        assertEquals(Arrays.asList("GroupRingingEvent"), names(events, 10, ""));
        assertEquals(Arrays.asList("RingingEvent", "RingingEvent"), names(events, -1, "Ringing"));

        // The PBX reports the first connect of a call through a group twice.
        publish(Pbx.memberState(1, callId, CallState.CONNECTED, OUTSIDE, "20", "10"),
                Pbx.memberState(1, callId, CallState.CONNECTED, OUTSIDE, "20", "10"));
        // Two events, not three: the repeated connect adds nothing, and the group's connect names
        // alice (id 1) as the user who answered.
        events = await(2);
        assertEquals(Arrays.asList("ConnectEvent"), names(events, 1, ""));
        assertEquals(1L, ((AnsweredGroupCallEvent) events.get(names(events).indexOf("GroupConnectEvent")))
                .getAnsweredByUser().getId());

        // bob is gone, alice still holds the call: no group hangup yet.
        publish(Pbx.memberState(2, callId, CallState.HANGUP, OUTSIDE, "20", "10"));
        assertEquals(Arrays.asList("HangupEvent"), names(await(1), 2, ""));
        // The group gets nothing while one member still holds the call.
        assertNoMoreEvents();

        publish(Pbx.memberState(1, callId, CallState.HANGUP, OUTSIDE, "20", "10"));
        // alice's hangup ends the group call too, and the group hangup still names her as the
        // answering user.
        events = await(2);
        assertEquals(Arrays.asList("HangupEvent"), names(events, 1, ""));
        assertEquals(Arrays.asList("GroupHangupEvent"), names(events, 10, ""));
        assertEquals(1L, ((AnsweredGroupCallEvent) events.get(names(events).indexOf("GroupHangupEvent")))
                .getAnsweredByUser().getId());
        assertNoMoreEvents();
    }

    /** Holds an account's executor busy: its task counts down reached, then waits for the returned latch. */
    private CountDownLatch hold(long accountId, final CountDownLatch reached) {
        // The caller counts this down once the held task may finish; until then the task blocks on
        // it.
        final CountDownLatch release = new CountDownLatch(1);
        component.accountExecutor.execute(accountId, new Waitable() {
            @Override
            public void run() {
                reached.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // run cannot throw the checked InterruptedException, so it is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        return release;
    }

    /**
     * alice's next group call rings while her last one's hangup still waits behind her executor and
     * the group's, so each was handed data that the hangup drops.
     */
    @Test
    public void nextGroupCallQueuedBehindTheHangupKeepsItsEvents() throws Exception {
        UUID callId = UUID.randomUUID();
        UUID nextCallId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "20", alice);
        pbx.addCall(nextCallId, OUTSIDE, null, "20", alice);
        publish(Pbx.memberState(1, callId, CallState.RINGING, OUTSIDE, "20", "10"),
                Pbx.memberState(1, callId, CallState.CONNECTED, OUTSIDE, "20", "10"),
                Pbx.memberState(1, callId, CallState.CONNECTED, OUTSIDE, "20", "10"));
        // Ringing and connect, each for alice and for the group; the second connect adds none.
        assertEquals(4, await(4).size());

        // sales is held first, then alice, so the hangup and the next call's ringing both wait
        // behind both executors.
        CountDownLatch salesHeld = hold(10, new CountDownLatch(1));
        CountDownLatch aliceHeld = hold(1, new CountDownLatch(1));
        publish(Pbx.memberState(1, callId, CallState.HANGUP, OUTSIDE, "20", "10"),
                Pbx.memberState(1, nextCallId, CallState.RINGING, OUTSIDE, "20", "10"));
        // Letting alice run first makes her parsers hand their group data over while sales is
        // still blocked.
        aliceHeld.countDown();
        // Reached once both of alice's parsers have run and handed the group their events.
        CountDownLatch aliceDone = new CountDownLatch(1);
        // The new hold's release latch is counted down at once, so the task only signals aliceDone
        // when alice's executor reaches it, and then it ends.
        hold(1, aliceDone).countDown();
        aliceDone.await();
        salesHeld.countDown();
        // Hangup of the first call and ringing of the next, each for alice and for the group.
        assertEquals(4, await(4).size());

        publish(Pbx.memberState(1, nextCallId, CallState.CONNECTED, OUTSIDE, "20", "10"),
                Pbx.memberState(1, nextCallId, CallState.CONNECTED, OUTSIDE, "20", "10"),
                Pbx.memberState(1, nextCallId, CallState.HANGUP, OUTSIDE, "20", "10"));
        // The next call still gets its group connect and hangup, so the earlier hangup dropped
        // none of the data handed over for it.
        List<GenericCallEvent<?, ?>> events = await(4);
        assertEquals(Arrays.asList("ConnectEvent", "HangupEvent"), names(events, 1, ""));
        assertEquals(Arrays.asList("GroupConnectEvent", "GroupHangupEvent"), names(events, 10, ""));
    }

    /**
     * A queue call that alice, the queue's agent, answers on her own call (agentCallId) and that
     * continues under the queue call's id.
     */
    private List<GenericCallEvent<?, ?>> queueCall(boolean agentConnectsFirst, boolean agentHangsUpFirst)
            throws Exception {
        UUID queueCallId = UUID.randomUUID();
        UUID agentCallId = UUID.randomUUID();
        pbx.addCall(queueCallId, OUTSIDE, null, "30", hotline);
        publish(new NewQueueCallEvent(11, new QueueCaller(queueCallId, OUTSIDE)),
                new QueueCallRingingEvent(queueCallId, 1),
                Pbx.memberState(1, agentCallId, CallState.RINGING, OUTSIDE, "30", "11"));
        // Four events from the queue entry, the queue ringing at alice and her own ringing; they
        // are copied so later batches can be appended.
        List<GenericCallEvent<?, ?>> events = new ArrayList<>(await(4));

        Object agentConnect = Pbx.memberState(1, agentCallId, CallState.CONNECTED, OUTSIDE, "30", "11");
        Object queueConnect = new QueueCallConnectedEvent(queueCallId, 1);
        // Either agent, agent, queue or queue, agent, agent: alice's connect is always reported
        // twice, and the three publishes yield three events.
        publish(agentConnectsFirst ? agentConnect : queueConnect, agentConnect,
                agentConnectsFirst ? queueConnect : agentConnect);
        events.addAll(await(3));

        Object agentHangup = Pbx.memberState(1, queueCallId, CallState.HANGUP, OUTSIDE, "30", "11");
        Object queueHangup = new QueueCallDisconnectedEvent(queueCallId);
        // The rename comes first, so alice's hangup can be reported under the queue call's id; the
        // two hangups then follow in the chosen order.
        publish(new CallChangesUuidEvent(1, agentCallId, queueCallId), agentHangsUpFirst ? agentHangup : queueHangup,
                agentHangsUpFirst ? queueHangup : agentHangup);
        events.addAll(await(3));
        assertNoMoreEvents();
        // alice's call is gone from her tracker under both ids.
        assertEquals(new HashMap<>(), component.userTracker.getData(1L).getCallRegister());
        return events;
    }

    private static void assertQueueCall(List<GenericCallEvent<?, ?>> events) {
        // Queue account 11 must get both its queue events and its group events, and alice only her
        // own three.
        assertEquals(Arrays.asList("QueueEntryEvent", "QueueRingingEvent", "QueueConnectEvent", "QueueHangupEvent"),
                names(events, 11, "Queue"));
        assertEquals(Arrays.asList("GroupRingingEvent", "GroupConnectEvent", "GroupHangupEvent"),
                names(events, 11, "Group"));
        assertEquals(Arrays.asList("RingingEvent", "ConnectEvent", "HangupEvent"), names(events, 1, ""));
        for (GenericCallEvent<?, ?> event : events) {
            // Every answered queue event must name alice as the user who answered.
            if (event instanceof AnsweredQueueCallEvent) {
                assertEquals(1L, ((AnsweredQueueCallEvent) event).getAnsweredByUser().getId());
            }
        }
    }

    @Test
    public void queueCallGivesQueueGroupAndAgentEvents() throws Exception {
        // The agent connects first and the queue hangs up first.
        assertQueueCall(queueCall(true, false));
    }

    @Test
    public void queueCallWithTheAgentHangingUpFirst() throws Exception {
        // The agent both connects first and hangs up first.
        assertQueueCall(queueCall(true, true));
    }

    @Test
    public void queueCallConnectedBeforeTheAgentConnects() throws Exception {
        // The queue both connects first and hangs up first.
        assertQueueCall(queueCall(false, false));
    }

    @Test
    public void agentRingingAgainWaitsForTheQueueCall() throws Exception {
        UUID queueCallId = UUID.randomUUID();
        UUID agentCallId = UUID.randomUUID();
        pbx.addCall(queueCallId, OUTSIDE, null, "30", hotline);
        pbx.addCall(agentCallId, OUTSIDE, null, "30", alice);
        Object agentRinging = Pbx.memberState(1, agentCallId, CallState.RINGING, OUTSIDE, "30", "11");
        // Before the queue call is known, alice's ringing on her own call gives no event, however
        // often it comes.
        publish(agentRinging);
        assertNoMoreEvents();
        publish(agentRinging);
        assertNoMoreEvents();
        publish(new NewQueueCallEvent(11, new QueueCaller(queueCallId, OUTSIDE)),
                new QueueCallRingingEvent(queueCallId, 1));
        List<GenericCallEvent<?, ?>> events = await(4);
        // Once the queue call rings at alice, her held ringing is reported under the queue call's
        // id, not her own.
        assertEquals(queueCallId, events.get(names(events).indexOf("RingingEvent")).getCall().getId());
        assertNoMoreEvents();
    }

    /**
     * Once the five seconds are over, the agent's call goes on without the queue call, under its own
     * id until the queue call is answered on it.
     */
    @Test
    public void agentCallTakesTheQueueCallsIdWhenAnsweredAfterTheWait() throws Exception {
        UUID agentCallId = UUID.randomUUID();
        UUID queueCallId = UUID.randomUUID();
        pbx.addCall(queueCallId, OUTSIDE, null, "30", hotline);
        pbx.addCall(agentCallId, OUTSIDE, null, "30", alice);
        publish(Pbx.memberState(1, agentCallId, CallState.RINGING, OUTSIDE, "30", "11"));
        // Sleeps past the five-second wait, so the next ringing no longer waits for a queue call.
        Thread.sleep(5200);
        publish(Pbx.memberState(1, agentCallId, CallState.RINGING, OUTSIDE, "30", "11"));
        // This time the ringing is reported under alice's own call id.
        assertEquals(agentCallId, await(2).get(0).getCall().getId());
        publish(new NewQueueCallEvent(11, new QueueCaller(queueCallId, OUTSIDE)),
                new QueueCallRingingEvent(queueCallId, 1));
        await(2);
        Object agentConnect = Pbx.memberState(1, agentCallId, CallState.CONNECTED, OUTSIDE, "30", "11");
        publish(agentConnect, agentConnect);
        await(2);
        publish(new QueueCallConnectedEvent(queueCallId, 1));
        await(1);
        // The queue call's id reaches alice's call through the queue's executor, with no event of its own.
        for (int i = 0; i < 50 && !component.userTracker.getData(1L).getCallRegister().containsKey(queueCallId);
                i++) {
            Thread.sleep(100);
        }
        publish(new CallChangesUuidEvent(1, agentCallId, queueCallId),
                Pbx.memberState(1, queueCallId, CallState.HANGUP, OUTSIDE, "30", "11"));
        List<GenericCallEvent<?, ?>> events = await(2);
        // After the rename, the hangup is reported under the queue call's id.
        assertEquals(queueCallId, events.get(names(events).indexOf("HangupEvent")).getCall().getId());
    }
}
