/*
 * Runs four call scenarios through a PrintingOciComponent. Pbx registers the accounts, starts the
 * component and then publishes the events of each call. Each scenario adds its call with addCall
 * before any event names it. It ends with an await for the events the scenario expects.
 */
package com.obmelix.oci.example;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.bo.events.QueueCaller;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.ch.processing.model.data.Call;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.CallState;

import java.util.UUID;

import org.apache.commons.logging.impl.SimpleLog;
import org.asteriskjava.manager.event.NewChannelEvent;

/**
 * Starts a PrintingOciComponent as the PBX does and feeds it the PBX's events of four calls: a direct
 * call, a private call, a group call and a queue call.
 */
public class Example {
    private static final String CALLER = "0030123456";

    public static void main(String[] args) throws Throwable {
        Pbx pbx = new Pbx();
        // These ids are the account ids that later events use: alice is 1, bob 2, the group 10 and
        // the queue 11, as in Pbx.callState(1, ...) and NewQueueCallEvent(11, ...).
        PojoParticipant alice = pbx.addUser(1, "alice", "11");
        PojoParticipant bob = pbx.addUser(2, "bob", "12");
        pbx.addGroup(10, "sales", "20");
        PojoParticipant hotline = pbx.addQueue(11, "hotline", "30");

        PrintingOciComponent component = new PrintingOciComponent();
        // start subscribes the component only at its end, so every event must be published after
        // it returns.
        pbx.start(component, new SimpleLog("oci"));

        System.out.println("== An outside caller's call that alice answers and hangs up");
        UUID incoming = UUID.randomUUID();
        pbx.addCall(incoming, CALLER, null, "11", alice);
        pbx.publish(Pbx.callState(1, incoming, CallState.RINGING, CALLER, "11", false));
        pbx.publish(Pbx.callState(1, incoming, CallState.CONNECTED, CALLER, "11", false));
        pbx.publish(Pbx.callState(1, incoming, CallState.HANGUP, CALLER, "11", false));
        // The list await returns is not used. The call paces the scenarios and takes this
        // scenario's events off the queue before the next scenario begins.
        component.await(3, 5000);

        System.out.println("== A private call that alice dials with *2");
        UUID outgoing = UUID.randomUUID();
        String channel = "SIP/11-00000001";
        // The cast makes the varargs array hold one null element, a call to the outside. addCall
        // then sees length 1 with a null first account and sets the called id to 0. An uncast null
        // would be taken as the array itself.
        pbx.addCall(outgoing, "11", alice, "0030987654", (PojoParticipant) null);
        // The channel name is the value the manager event shares with the call-state events below,
        // each of which lists it in channelNames.
        NewChannelEvent newChannel = new NewChannelEvent(pbx);
        newChannel.setChannel(channel);
        newChannel.setExten("*20030987654");
        pbx.publishAmi(newChannel);
        for (CallState state : new CallState[] {CallState.PROCEEDING, CallState.RINGBACK, CallState.CONNECTED,
                CallState.HANGUP}) {
            NewCallStateEvent event = Pbx.callState(1, outgoing, state, "11", "0030987654", true);
            event.getCall().channelNames.add(channel);
            pbx.publish(event);
        }
        component.await(3, 5000);

        System.out.println("== An outside caller's call to the group sales, which alice answers");
        UUID groupCall = UUID.randomUUID();
        // Two called accounts give the call two legs, one for alice and one for bob, and the
        // called id 1 comes from alice, the first of them.
        pbx.addCall(groupCall, CALLER, null, "20", alice, bob);
        pbx.publish(Pbx.memberState(1, groupCall, CallState.RINGING, CALLER, "20", "10"));
        pbx.publish(Pbx.memberState(2, groupCall, CallState.RINGING, CALLER, "20", "10"));
        component.await(3, 5000);
        // The PBX reports the first connect of a call through a group twice.
        pbx.publish(Pbx.memberState(1, groupCall, CallState.CONNECTED, CALLER, "20", "10"));
        pbx.publish(Pbx.memberState(1, groupCall, CallState.CONNECTED, CALLER, "20", "10"));
        component.await(2, 5000);
        pbx.publish(Pbx.memberState(2, groupCall, CallState.HANGUP, CALLER, "20", "10"));
        pbx.publish(Pbx.memberState(1, groupCall, CallState.HANGUP, CALLER, "20", "10"));
        component.await(3, 5000);

        System.out.println("== An outside caller's call to the queue hotline, which alice answers");
        UUID queueCall = UUID.randomUUID();
        // The agent leg has its own id until the call-id change below moves it to queueCall, which
        // is why the final hangup names queueCall.
        UUID agentCall = UUID.randomUUID();
        pbx.addCall(queueCall, CALLER, null, "30", hotline);
        pbx.publish(new NewQueueCallEvent(11, new QueueCaller(queueCall, CALLER)));
        pbx.publish(new QueueCallRingingEvent(queueCall, 1));
        pbx.publish(Pbx.memberState(1, agentCall, CallState.RINGING, CALLER, "30", "11"));
        component.await(4, 5000);
        pbx.publish(Pbx.memberState(1, agentCall, CallState.CONNECTED, CALLER, "30", "11"));
        pbx.publish(Pbx.memberState(1, agentCall, CallState.CONNECTED, CALLER, "30", "11"));
        pbx.publish(new QueueCallConnectedEvent(queueCall, 1));
        component.await(3, 5000);
        // Tells that alice's call agentCall now has the id queueCall.
        pbx.publish(new Call.CallChangesUuidEvent(1, agentCall, queueCall));
        pbx.publish(new QueueCallDisconnectedEvent(queueCall));
        pbx.publish(Pbx.memberState(1, queueCall, CallState.HANGUP, CALLER, "30", "11"));
        component.await(3, 5000);

        pbx.stop(component);
    }

}
