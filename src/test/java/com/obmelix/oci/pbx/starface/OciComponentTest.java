/*
 * Exercises the component end to end for calls of single users. Each test registers calls on the
 * Pbx, publishes NewCallStateEvents and other PBX events, awaits a given number of resulting call
 * events and checks their names, call types, remote participants and transfers. The forwarded and
 * internal helpers change an event's call fields in place and return the same event, so they can
 * be chained inside publish. Further tests cover call id changes, pickups, events that must be
 * held back, log levels, shutdown, and reading events back from JSON.
 */
package com.obmelix.oci.pbx.starface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.obmelix.oci.enums.TransferType;
import com.obmelix.oci.events.GenericCallEvent;
import com.obmelix.oci.events.call.PickupEvent;
import com.obmelix.oci.events.call.RingingEvent;
import com.obmelix.oci.events.call.TransferEvent;
import com.obmelix.oci.models.calls.IncomingCall;
import com.obmelix.oci.models.calls.OutgoingCall;
import com.obmelix.oci.models.calls.PrivateCall;
import com.obmelix.oci.models.participants.Anonymous;
import com.obmelix.oci.models.participants.Extern;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Unknown;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCaller;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.ch.processing.model.data.Account;
import de.starface.ch.processing.model.data.Call.CallChangesUuidEvent;
import de.starface.ch.processing.model.data.Call.CdrForwarderEvent;
import de.starface.ch.processing.model.data.Call.ForwarderInfo;
import de.starface.ch.processing.model.data.CallLeg.CallLegGrabbedEvent;
import de.starface.ch.processing.model.enums.CallType;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.CallState;
import de.starface.integration.uci.java.v30.values.ForwardType;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import org.asteriskjava.manager.event.NewChannelEvent;
import org.junit.Test;

public class OciComponentTest extends OciComponentTestBase {
    private static NewCallStateEvent forwarded(NewCallStateEvent event, ForwardType type, String forwarder) {
        // Changes the event's own call object, so every publish of this same event carries the
        // forward; the forwarder is given as an extension.
        event.getCall().forwardType = type;
        event.getCall().forwarderCallerIdNumber = forwarder;
        return event;
    }

    private static NewCallStateEvent internal(NewCallStateEvent event) {
        event.getCall().internalCall = true;
        return event;
    }

    private static TransferEvent transfer(List<GenericCallEvent<?, ?>> events) {
        // Returns the first TransferEvent in the list; the error message carries the whole list,
        // so a failing test shows what came instead.
        for (GenericCallEvent<?, ?> event : events) {
            if (event instanceof TransferEvent) {
                return (TransferEvent) event;
            }
        }
        throw new AssertionError("no TransferEvent in " + events);
    }

    private static void assertTransfer(TransferEvent event, long source, String target, TransferType type) {
        // source is the account the transfer event belongs to, and target the number the call is
        // handed to.
        assertEquals(source, event.getAccount().getId());
        assertEquals(target, event.getTarget().getNumber());
        assertEquals(type, event.getType());
    }

    /** alice talks with an outside caller on a call the PBX knows. */
    private UUID aliceTalksWithOutside() throws InterruptedException {
        UUID callId = UUID.randomUUID();
        // An incoming outside call on alice's extension 11, ringing and then connected: two
        // events.
        pbx.addCall(callId, OUTSIDE, null, "11", alice);
        publish(state(1, callId, CallState.RINGING, OUTSIDE, "11", false),
                state(1, callId, CallState.CONNECTED, OUTSIDE, "11", false));
        assertEquals(2, await(2).size());
        return callId;
    }

    @Test
    public void incomingCallFromOutside() throws Exception {
        UUID callId = aliceTalksWithOutside();
        publish(state(1, callId, CallState.HANGUP, OUTSIDE, "11", false));
        List<GenericCallEvent<?, ?>> events = await(1);
        assertEquals(Arrays.asList("HangupEvent"), names(events));
        IncomingCall call = (IncomingCall) events.get(0).getCall();
        // The remote is the outside caller, normalised to "004930123456".
        assertEquals("11", call.getDialedNumber());
        assertTrue(call.getRemote() instanceof Extern);
        assertEquals("004930123456", call.getRemote().getNumber());
        // Both times are set once a connected call hangs up.
        assertTrue(call.getConnectTime() != null && call.getHangupTime() != null);
        assertNoMoreEvents();
    }

    @Test
    public void callerIsResolvedToUserExternAnonymousOrUnknown() throws Exception {
        // Pairs of caller number and caller name: bob's extension, an outside number in + form, an
        // empty number named anonymous, and an extension no account has.
        String[][] callers = {{"12", "anything"}, {"+4930987654", "anything"}, {"", "anonymous"}, {"99", "anything"}};
        Class<?>[] expected = {User.class, Extern.class, Anonymous.class, Unknown.class};
        for (int i = 0; i < callers.length; i++) {
            UUID callId = UUID.randomUUID();
            pbx.addCall(callId, callers[i][0], null, "11", alice);
            NewCallStateEvent ringing = state(1, callId, CallState.RINGING, callers[i][0], "11", false);
            ringing.getCall().callerName = callers[i][1];
            publish(ringing);
            // Each ringing gives exactly one event, whose remote must have the class at the same
            // index.
            Participant remote = await(1).get(0).getCall().getRemote();
            assertEquals(expected[i], remote.getClass());
        }
        assertNoMoreEvents();
    }

    @Test
    public void outgoingCallIsReportedOncePerState() throws Exception {
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, "11", alice, OUTSIDE, (PojoParticipant) null);
        // Five states give three events: PROCEEDING alone reports nothing, and the repeated
        // CONNECTED is reported once.
        publish(state(1, callId, CallState.PROCEEDING, "11", OUTSIDE, true),
                state(1, callId, CallState.RINGBACK, "11", OUTSIDE, true),
                state(1, callId, CallState.CONNECTED, "11", OUTSIDE, true),
                state(1, callId, CallState.CONNECTED, "11", OUTSIDE, true),
                state(1, callId, CallState.HANGUP, "11", OUTSIDE, true));
        List<GenericCallEvent<?, ?>> events = await(3);
        assertEquals(Arrays.asList("RingbackEvent", "ConnectEvent", "HangupEvent"), names(events));
        assertEquals(OutgoingCall.class, events.get(0).getCall().getClass());
        assertEquals("004930123456", events.get(0).getCall().getRemote().getNumber());
        assertNoMoreEvents();
    }

    @Test
    public void callDialledWithStar2IsPrivate() throws Exception {
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, "11", alice, OUTSIDE, (PojoParticipant) null);
        // The AMI channel event is published first, so when the call state lists the same channel
        // "SIP/11-1", its dialled "*2" prefix makes the call a PrivateCall.
        NewChannelEvent channel = new NewChannelEvent(this);
        channel.setChannel("SIP/11-1");
        channel.setExten("*2" + OUTSIDE);
        pbx.publishAmi(channel);
        NewCallStateEvent dialled = state(1, callId, CallState.PROCEEDING, "11", OUTSIDE, true);
        dialled.getCall().channelNames.add("SIP/11-1");
        publish(dialled);
        assertEquals(PrivateCall.class, await(1).get(0).getCall().getClass());
    }

    @Test
    public void internalCallToAQueueIsQueued() throws Exception {
        UUID callId = UUID.randomUUID();
        NewCallStateEvent dialled = internal(state(1, callId, CallState.PROCEEDING, "11", "30", true));
        // groupId "11" is the hotline queue's account id, and "30" is its extension.
        dialled.getCall().groupId = "11";
        NewCallStateEvent toUser = internal(state(1, UUID.randomUUID(), CallState.PROCEEDING, "11", "12", true));
        publish(dialled, toUser);
        // Only one event: the second internal PROCEEDING, to bob's extension, reports nothing.
        List<GenericCallEvent<?, ?>> events = await(1);
        assertEquals(Arrays.asList("QueuedEvent"), names(events));
        assertEquals("30", events.get(0).getCall().getRemote().getNumber());
        assertNoMoreEvents();
    }

    @Test
    public void ringingParserReportsBlindTransfersRedirectionsAndDetectedTransfers() throws Exception {
        // An attended transfer: alice holds the outside call while her call to bob is handed over.
        UUID parked = aliceTalksWithOutside();
        UUID consultation = UUID.randomUUID();
        // alice's consultation call to bob rings back for her: one event.
        publish(internal(state(1, consultation, CallState.RINGBACK, "11", "12", true)));
        await(1);
        // bob's ringing, forwarded by alice's extension with TRANSFER, gives his RingingEvent and
        // a blind transfer from alice whose call is the held outside call.
        publish(forwarded(internal(state(2, consultation, CallState.RINGING, "11", "12", false)), ForwardType.TRANSFER,
                "11"));
        TransferEvent transfer = transfer(await(2));
        assertTransfer(transfer, 1, "12", TransferType.BLIND);
        assertEquals(parked, transfer.getCall().getId());

        // BLINDTRANSFER gives a blind transfer and CFI a redirection, each from alice to bob,
        // beside bob's own RingingEvent.
        for (ForwardType type : new ForwardType[] {ForwardType.BLINDTRANSFER, ForwardType.CFI}) {
            UUID callId = UUID.randomUUID();
            pbx.addCall(callId, OUTSIDE, null, "11", bob);
            publish(forwarded(state(2, callId, CallState.RINGING, OUTSIDE, "12", false), type, "11"));
            List<GenericCallEvent<?, ?>> events = await(2);
            // bob's ringing is his only event; the other one is the transfer.
            assertEquals(Arrays.asList("RingingEvent"), names(events, 2, ""));
            assertTransfer(transfer(events), 1, "12",
                    type == ForwardType.CFI ? TransferType.REDIRECTION : TransferType.BLIND);
        }
    }

    @Test
    public void ringbackParserReportsTransfersAndRedirectionsInsteadOfRingback() throws Exception {
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "12", alice);
        // A ringback on an outside call forwarded by bob's extension is reported only as bob's
        // transfer to "11".
        publish(forwarded(state(1, callId, CallState.RINGBACK, OUTSIDE, "11", false), ForwardType.TRANSFER, "12"));
        List<GenericCallEvent<?, ?>> events = await(1);
        assertTransfer(transfer(events), 2, "11", TransferType.BLIND);

        callId = UUID.randomUUID();
        pbx.addCall(callId, "11", alice, "12", bob);
        // An internal call that bob redirects with CFI to "13" is a redirection from bob.
        publish(forwarded(internal(state(1, callId, CallState.RINGBACK, "11", "13", true)), ForwardType.CFI, "12"));
        assertTransfer(transfer(await(1)), 2, "13", TransferType.REDIRECTION);
        // Each forwarded ringback gives one transfer and nothing more.
        assertNoMoreEvents();

        // A blind transfer of an internal call names the user alice was calling, then rings back.
        callId = UUID.randomUUID();
        publish(internal(state(1, callId, CallState.RINGBACK, "11", "12", true)));
        await(1);
        publish(forwarded(internal(state(1, callId, CallState.RINGBACK, "11", "13", true)), ForwardType.BLINDTRANSFER,
                "12"));
        events = await(2);
        assertTransfer(transfer(events), 2, "13", TransferType.BLIND);
        // The ringback that follows names the new target "13" as the remote.
        assertEquals("13", events.get(names(events).indexOf("RingbackEvent")).getCall().getRemote().getNumber());
    }

    @Test
    public void outgoingParserReportsTransfers() throws Exception {
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, "11", alice, OUTSIDE, (PojoParticipant) null);
        // The transfer target is the normalised outside number.
        publish(forwarded(state(1, callId, CallState.PROCEEDING, "11", OUTSIDE, true), ForwardType.TRANSFER, "12"));
        assertTransfer(transfer(await(1)), 2, "004930123456", TransferType.BLIND);

        // bob called alice and hands her over to the outside.
        callId = UUID.randomUUID();
        pbx.addCall(callId, "12", bob, OUTSIDE, (PojoParticipant) null);
        publish(internal(state(1, callId, CallState.RINGING, "12", "11", false)));
        await(1);
        publish(forwarded(state(1, callId, CallState.PROCEEDING, "11", OUTSIDE, true), ForwardType.BLINDTRANSFER,
                "12"));
        // A blind transfer again, from bob, even though this PROCEEDING is alice's outgoing leg.
        assertTransfer(transfer(await(1)), 2, "004930123456", TransferType.BLIND);
        assertNoMoreEvents();

        // The same with an outside caller number, reported twice: one transfer, and the call stays incoming.
        callId = UUID.randomUUID();
        pbx.addCall(callId, "12", bob, OUTSIDE, (PojoParticipant) null);
        publish(internal(state(1, callId, CallState.RINGING, "12", "11", false)));
        await(1);
        NewCallStateEvent outsideTransfer = forwarded(state(1, callId, CallState.PROCEEDING, OUTSIDE, "13", true),
                ForwardType.BLINDTRANSFER, "12");
        // Three publishes give two events: the duplicated PROCEEDING is dropped.
        publish(outsideTransfer, outsideTransfer, state(1, callId, CallState.HANGUP, OUTSIDE, "13", false));
        List<GenericCallEvent<?, ?>> events = await(2);
        assertEquals(Arrays.asList("TransferEvent", "HangupEvent"), names(events));
        assertEquals(IncomingCall.class, events.get(1).getCall().getClass());
        assertNoMoreEvents();
    }

    @Test
    public void connectedParserReportsAttendedAndBlindTransfers() throws Exception {
        UUID parked = aliceTalksWithOutside();
        UUID consultation = UUID.randomUUID();
        pbx.addCall(consultation, "11", alice, "12", bob);
        publish(internal(state(1, consultation, CallState.RINGBACK, "11", "12", true)));
        await(1);
        // The consultation connecting, forwarded by alice with TRANSFER, is an attended transfer
        // on the held outside call.
        publish(forwarded(state(1, consultation, CallState.CONNECTED, OUTSIDE, "12", true), ForwardType.TRANSFER,
                "11"));
        TransferEvent transfer = transfer(await(1));
        assertTransfer(transfer, 1, "12", TransferType.ATTENDED);
        assertEquals(parked, transfer.getCall().getId());

        // alice called bob, who hands her over to carol.
        UUID callId = UUID.randomUUID();
        publish(internal(state(1, callId, CallState.RINGBACK, "11", "12", true)));
        await(1);
        publish(forwarded(internal(state(1, callId, CallState.CONNECTED, "11", "13", true)), ForwardType.BLINDTRANSFER,
                "12"));
        assertTransfer(transfer(await(1)), 2, "13", TransferType.BLIND);
        assertNoMoreEvents();
    }

    @Test
    public void cdrForwarderReportsAnAttendedTransferAndTheTargetIgnoresTheTransferredCall() throws Exception {
        UUID callId = aliceTalksWithOutside();
        UUID consultation = UUID.randomUUID();
        pbx.addCall(consultation, "11", alice, "12", bob);
        // bob rings and connects on the consultation call from alice: two events.
        publish(internal(state(2, consultation, CallState.RINGING, "11", "12", false)),
                internal(state(2, consultation, CallState.CONNECTED, "11", "12", false)));
        await(2);
        // The CDR forwarder marks account 1 as forwarding the outside call to "12"; this alone
        // gives the attended transfer.
        publish(new CdrForwarderEvent(new de.starface.ch.processing.model.data.Call(callId, CallType.MASTER,
                new ForwarderInfo(1, "12"))));
        assertTransfer(transfer(await(1)), 1, "12", TransferType.ATTENDED);
        // bob waits for the transferred call's id and keeps its three other internal events for it.
        UserTrackerData bobsData = component.userTracker.getData(2L);
        // Polls up to 100 times, 50 ms apart, for three events to reach bob's buffer.
        for (int i = 0; i < 100 && bobsData.getInternalEventBuffer().size() < 3; i++) {
            Thread.sleep(50);
        }
        // bob's tracker now waits for the outside call's id.
        assertEquals(callId, bobsData.getNewCallIdToWaitFor());

        // bob's call continues under the transferred call's id, with the events buffered for it.
        publish(new CallChangesUuidEvent(2, consultation, callId), state(2, callId, CallState.CONNECTED, OUTSIDE, "12",
                false), state(2, callId, CallState.HANGUP, OUTSIDE, "12", false));
        // None of the three published steps gives an event.
        assertNoMoreEvents();
        publish(state(2, callId, CallState.HANGUP, OUTSIDE, "12", false));
        // Only the next hangup under the transferred id yields a single HangupEvent.
        assertEquals(Arrays.asList("HangupEvent"), names(await(1)));
    }

    @Test
    public void grabbedCallLegIsAPickupFromTheUserItRangAt() throws Exception {
        UUID callId = UUID.randomUUID();
        // The caller's leg id is the one grabbed below.
        UUID callerLeg = pbx.addCall(callId, OUTSIDE, null, "11", alice).getCaller().getCallLegId();
        publish(state(1, callId, CallState.RINGING, OUTSIDE, "11", false));
        await(1);
        // bob, account 2, grabs the leg ringing at alice.
        publish(new CallLegGrabbedEvent(new Account(2), callerLeg));
        List<GenericCallEvent<?, ?>> events = await(2);
        // The pickup belongs to bob and has alice as its source, followed by a ConnectEvent.
        assertEquals(Arrays.asList("PickupEvent", "ConnectEvent"), names(events));
        assertEquals(2L, events.get(0).getAccount().getId());
        assertEquals(1L, ((PickupEvent) events.get(0)).getSource().getId());
    }

    @Test
    public void callContinuesUnderItsNewId() throws Exception {
        UUID callId = UUID.randomUUID();
        UUID newId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "11", alice);
        // The connect under the new id still follows the ringing as a ConnectEvent.
        publish(state(1, callId, CallState.RINGING, OUTSIDE, "11", false), new CallChangesUuidEvent(1, callId, newId),
                state(1, newId, CallState.CONNECTED, OUTSIDE, "11", false));
        assertEquals(Arrays.asList("RingingEvent", "ConnectEvent"), names(await(2)));
    }

    @Test
    public void incompleteAndUnknownEventsAreHeldBack() throws Exception {
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "11", alice);
        // Each of these lacks something the component needs: an empty called or calling number,
        // account 99, which no one has, a null call type, or a null queue call id.
        publish(state(1, callId, CallState.RINGING, OUTSIDE, "", false),
                state(1, callId, CallState.RINGING, "", "11", false),
                state(99, callId, CallState.RINGING, OUTSIDE, "11", false),
                new CallChangesUuidEvent(99, callId, UUID.randomUUID()),
                new CdrForwarderEvent(new de.starface.ch.processing.model.data.Call(callId, null,
                        new ForwarderInfo(1, "12"))),
                new NewQueueCallEvent(11, new QueueCaller(null, OUTSIDE)), new QueueCallRingingEvent(null, 1),
                new QueueCallConnectedEvent(null, 1), new QueueCallDisconnectedEvent(null));
        assertNoMoreEvents();

        // A queue call ringing at several agents at once is not followed.
        UUID queueCallId = UUID.randomUUID();
        pbx.addCall(queueCallId, OUTSIDE, null, "30", hotline);
        publish(new NewQueueCallEvent(11, new QueueCaller(queueCallId, OUTSIDE)),
                new QueueCallRingingEvent(queueCallId, 1, 2));
        assertEquals(Arrays.asList("QueueEntryEvent"), names(await(1)));
        assertNoMoreEvents();
    }

    @Test
    public void ociLogLinesFollowTheLevel() throws Exception {
        String debug = "[DEBUG] oci - PrintingOciComponent UserTracker<1>";
        String info = "[INFO] oci - PrintingOciComponent RingingEvent(";
        aliceTalksWithOutside();
        // At the starting level, the RingingEvent line is not logged at INFO.
        assertFalse(logLines.toString().contains(info));
        component.setOciLogLevel(OciLoggerImpl.OciLogLevel.INFO);
        aliceTalksWithOutside();
        assertTrue(logLines.toString().contains(info));
        // INFO shows event lines but not the tracker's DEBUG lines.
        assertFalse(logLines.toString().contains(debug));
        component.setOciLogLevel(OciLoggerImpl.OciLogLevel.DEBUG);
        // Each run is a new call, so its lines are logged afresh at the new level.
        aliceTalksWithOutside();
        assertTrue(logLines.toString().contains(debug));
    }

    @Test
    public void shutdownClearsTrackersStopsExecutorsAndRemovesTheAmiListener() throws Throwable {
        aliceTalksWithOutside();
        // References are taken before stopping, so the checks look at the same tracker, pool and
        // flag tracker objects.
        UserTracker users = component.userTracker;
        UserTrackerData data = users.getData(1L);
        ExecutorService pool = component.threadPool;
        PrivateFlagTracker privateFlags = component.privateFlagTracker;
        pbx.stop(component);

        // The tracker hands out a new data object for alice, so her old state is gone.
        assertNotSame(data, users.getData(1L));
        assertTrue(pool.isShutdown());
        NewChannelEvent channel = new NewChannelEvent(this);
        channel.setChannel("SIP/11-2");
        channel.setExten("*2" + OUTSIDE);
        pbx.publishAmi(channel);
        // With the AMI listener removed, the "*2" channel is no longer marked private.
        assertFalse(privateFlags.getData("SIP/11-2"));
    }

    @Test
    public void eventsAreReadBackFromJsonAsTheirOwnTypes() throws Exception {
        aliceTalksWithOutside();
        UUID callId = UUID.randomUUID();
        pbx.addCall(callId, OUTSIDE, null, "11", bob);
        // A CFI forward by alice gives bob's RingingEvent and a redirection transfer.
        publish(forwarded(state(2, callId, CallState.RINGING, OUTSIDE, "12", false), ForwardType.CFI, "11"));
        List<GenericCallEvent<?, ?>> events = await(2);
        // The Joda module lets the mapper write and read the calls' DateTime fields.
        ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());
        for (GenericCallEvent<?, ?> event : events) {
            // Reading through the base type checks that the JSON keeps enough to rebuild each
            // concrete class.
            GenericCallEvent<?, ?> read = mapper.readValue(mapper.writeValueAsString(event), GenericCallEvent.class);
            assertEquals(event.getClass(), read.getClass());
            assertEquals(event.getCall().getRemote(), read.getCall().getRemote());
            assertEquals(event.getAccount(), read.getAccount());
        }
        TransferEvent transfer = (TransferEvent) mapper.readValue(mapper.writeValueAsString(transfer(events)),
                GenericCallEvent.class);
        assertEquals(TransferType.REDIRECTION, transfer.getType());
        // The transfer target is read back as a User, not as a generic participant.
        assertEquals(User.class, transfer.getTarget().getClass());
        assertTrue(events.get(names(events).indexOf("RingingEvent")) instanceof RingingEvent);
    }
}
