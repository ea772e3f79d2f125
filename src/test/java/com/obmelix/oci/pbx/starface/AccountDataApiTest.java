/*
 * Checks AccountDataApi against a small Pbx holding one user, one group and one queue: phone
 * number normalisation, resolving a number on a call to a participant, and typed getters that
 * refuse accounts of the wrong kind. JUnit builds a new instance per test, so each test gets its
 * own Pbx, and the constructor registers the accounts before any lookup runs. Equality of the
 * participant and call models is also checked field by field.
 */
package com.obmelix.oci.pbx.starface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.example.Pbx;
import com.obmelix.oci.models.calls.OutgoingCall;
import com.obmelix.oci.models.participants.Anonymous;
import com.obmelix.oci.models.participants.Extern;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.Participant;
import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.models.participants.Unknown;
import com.obmelix.oci.models.participants.User;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;

import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.Test;

public class AccountDataApiTest {
    /**
     * Lets each refused lookup be written as a lambda that may throw the checked
     * AccountDataException, which a Supplier could not.
     */
    private interface Lookup {
        Object get() throws AccountDataException;
    }

    private final Pbx pbx = new Pbx();
    /**
     * The first setting is the dial prefix the later loop varies; "0049" and "30" reappear in the
     * expected numbers, as in "123456" becoming "004930123456".
     */
    private final AccountDataApi accountData = new AccountDataApi(pbx.persons, pbx.routing,
            new StarfaceConfigSettings("0", "0049", "30"));

    public AccountDataApiTest() {
        // IDs and extensions used throughout: alice is account 1 on "11", the sales group 10 on
        // "20", the hotline queue 11 on "30".
        pbx.addUser(1, "alice", "11");
        pbx.addGroup(10, "sales", "20");
        pbx.addQueue(11, "hotline", "30");
    }

    @Test
    public void numbersAreNormalized() {
        // With the "0" prefix gone, "0030123456" leaves "030123456", which is expected back as
        // "004930123456".
        assertEquals("004930123456", accountData.normalizePhonenumber("0030123456"));
        assertEquals("004930123456", accountData.normalizePhonenumber("+4930123456"));
        assertEquals("004930123456", accountData.normalizePhonenumber("0123456"));
        assertEquals("004930123456", accountData.normalizePhonenumber("123456"));
        // A number already in "00" form for another country keeps its digits once the prefix is
        // gone, while "12345" and the empty string are expected back as given.
        assertEquals("0033123456789", accountData.normalizePhonenumber("00033123456789"));
        assertEquals("12345", accountData.normalizePhonenumber("12345"));
        assertEquals("", accountData.normalizePhonenumber(""));
        // The whole dial prefix is dropped, whatever its length.
        for (String prefix : new String[] {"", "99"}) {
            AccountDataApi prefixed = new AccountDataApi(pbx.persons, pbx.routing,
                    new StarfaceConfigSettings(prefix, "0049", "30"));
            assertEquals("004930123456", prefixed.normalizePhonenumber(prefix + "+4930123456"));
        }
    }

    @Test
    public void accountsAndCallsWithSwappedFieldsDiffer() {
        // The same values in swapped fields must not compare equal, so equals cannot treat the
        // fields as interchangeable.
        assertNotEquals(new User(1, "alice", "11"), new User(1, "11", "alice"));
        assertNotEquals(new Group(10, "sales", "20"), new Group(10, "20", "sales"));
        DateTime start = new DateTime(2026, 1, 1, 10, 0);
        DateTime connect = start.plusSeconds(12);
        UUID callId = UUID.randomUUID();
        assertNotEquals(new OutgoingCall(callId, CallState.CONNECTED, null, start, connect, null),
                new OutgoingCall(callId, CallState.CONNECTED, null, connect, start, null));
    }

    @Test
    public void participantsAreResolved() {
        UUID callId = UUID.randomUUID();
        PojoCall call = pbx.addCall(callId, "0030123456", null, "0030654321", (PojoParticipant) null);
        Participant caller = accountData.getParticipant("0030123456", callId, true);
        assertEquals(new Extern(call.getCaller().getCallLegId(), "004930123456"), caller);
        Participant called = accountData.getParticipant("0030654321", callId, false);
        assertEquals(new Extern(call.getCalled().get(0).getCallLegId(), "004930654321"), called);
        // An empty number is Anonymous on the caller leg, and "99", which matches no account, is
        // Unknown with no leg id.
        assertEquals(new Anonymous(call.getCaller().getCallLegId()), accountData.getParticipant("", callId, true));
        assertEquals(new Unknown(null, "99"), accountData.getParticipant("99", callId, true));
        assertEquals(new User(1, "alice", "11"), accountData.getParticipant("11", callId, true));
        assertEquals(new Group(10, "sales", "20"), accountData.getParticipant("20", callId, false));
        assertEquals(new Queue(11, "hotline", "30"), accountData.getParticipant("30", callId, false));
    }

    @Test
    public void typedGettersRefuseOtherTypes() throws Exception {
        assertEquals("alice", accountData.getUserById(1).getLogin());
        assertEquals(10L, accountData.getGroupByExtension("20").getId());
        // A queue is a group, but a group is no queue.
        assertEquals(11L, accountData.getGroupById(11).getId());
        assertEquals(11L, accountData.getQueueByExtension("30").getId());
        // Each entry asks for an ID or extension of the wrong kind or of no account at all; user
        // 10, for instance, is the sales group.
        Lookup[] refused = {() -> accountData.getUserById(10), () -> accountData.getGroupById(1),
            () -> accountData.getQueueById(10), () -> accountData.getQueueById(1), () -> accountData.getUserById(99),
            () -> accountData.getUserByExtension("20"), () -> accountData.getGroupByExtension("11"),
            () -> accountData.getQueueByExtension("20"), () -> accountData.getUserByExtension("99")};
        for (int i = 0; i < refused.length; i++) {
            try {
                refused[i].get();
                // fail throws AssertionError, which the catch below does not take, so a lookup
                // that returns ends the test and names its index.
                fail("lookup " + i + " was not refused");
            } catch (AccountDataException e) {
                // refused
            }
        }
    }
}
