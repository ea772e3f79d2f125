package com.obmelix.oci.example;

import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.CallState;

import java.util.UUID;

import org.apache.commons.logging.impl.SimpleLog;
import org.asteriskjava.manager.event.NewChannelEvent;

/**
 * Starts a PrintingOciComponent as the PBX does and feeds it the PBX's events of two calls.
 */
public class Example {
    public static void main(String[] args) throws Throwable {
        Pbx pbx = new Pbx();
        PojoParticipant alice = pbx.addUser(1, "alice", "11");
        pbx.addUser(2, "bob", "12");
        pbx.addGroup(10, "sales", "20");
        pbx.addQueue(11, "hotline", "30");

        PrintingOciComponent component = new PrintingOciComponent();
        pbx.start(component, new SimpleLog("oci"));

        System.out.println("== An outside caller's call that alice answers and hangs up");
        UUID incoming = UUID.randomUUID();
        pbx.addCall(incoming, "0030123456", null, "11", alice);
        pbx.publish(Pbx.callState(1, incoming, CallState.RINGING, "0030123456", "11", false));
        pbx.publish(Pbx.callState(1, incoming, CallState.CONNECTED, "0030123456", "11", false));
        pbx.publish(Pbx.callState(1, incoming, CallState.HANGUP, "0030123456", "11", false));
        component.await(3, 5000);

        System.out.println("== A private call that alice dials with *2");
        UUID outgoing = UUID.randomUUID();
        String channel = "SIP/11-00000001";
        pbx.addCall(outgoing, "11", alice, "0030987654", (PojoParticipant) null);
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

        pbx.stop(component);
    }
}
