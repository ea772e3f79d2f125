/*
 * Mutable working copy of a call that event handling updates field by field and then compares with
 * a snapshot. saveLastCall stores an immutable clone, and equalsLastCall and hasRemoteChanged
 * compare the current state against it, so saveLastCall must run after each reported change for
 * those checks to mean anything. Three counters let a caller skip a set number of connect, hangup
 * or id change events. The timestamp setters record only the first time they are called.
 */
package com.obmelix.oci.pbx.starface.models;

import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.calls.IncomingCall;
import com.obmelix.oci.models.calls.OutgoingCall;
import com.obmelix.oci.models.calls.PrivateCall;
import com.obmelix.oci.models.participants.Participant;

import java.util.UUID;

import org.joda.time.DateTime;

public class ModifiableCall extends IncomingCall {
    /**
     * Snapshot taken by the last saveLastCall; it stays null until saveLastCall is first called.
     */
    private Call lastCall;
    private String lastCallerNumber;
    protected boolean caller = false;
    protected boolean privateCall = false;
    private boolean transfered = false;

    /**
     * Each counter is consumed one step per matching isIgnore call until it reaches zero.
     */
    private int ignoreConnects = 0;
    private int ignoreHangups = 0;
    private int ignoreIdChange = 0;

    public ModifiableCall(UUID id) {
        super(id);
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public void setRemote(Participant remote) {
        this.remote = remote;
    }

    /**
     * With no snapshot, or a snapshot without a remote, any non-null remote counts as a change.
     * Otherwise equality with the snapshot's remote decides, so a null current remote against a
     * non-null saved one is a change.
     */
    public boolean hasRemoteChanged() {
        if (lastCall == null) {
            return remote != null;
        } else {
            if (lastCall.getRemote() == null) {
                return remote != null;
            } else {
                return !lastCall.getRemote().equals(remote);
            }
        }
    }

    public Participant getLastRemote() {
        if (lastCall == null) {
            return null;
        }
        return lastCall.getRemote();
    }

    public String getLastCallerNumber() {
        return lastCallerNumber;
    }

    public void setLastCallerNumber(String lastCallerNumber) {
        this.lastCallerNumber = lastCallerNumber;
    }

    /**
     * Keeps the first start time, and later calls leave it unchanged; the connect and hangup
     * setters below behave the same way.
     */
    public void setStartTime() {
        if (startTime == null) {
            startTime = DateTime.now();
        }
    }

    public void setConnectTime() {
        if (connectTime == null) {
            connectTime = DateTime.now();
        }
    }

    public void setHangupTime() {
        if (hangupTime == null) {
            hangupTime = DateTime.now();
        }
    }

    public void setDialedNumber(String dialedNumber) {
        this.dialedNumber = dialedNumber;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public boolean isPrivateCall() {
        return privateCall;
    }

    public void setPrivateCall() {
        this.privateCall = true;
    }

    public boolean wasTransfered() {
        return transfered;
    }

    public void setTransfered() {
        this.transfered = true;
    }

    /**
     * Reads and consumes: with ignoreConnects at 2, the first two calls return true and drop the
     * counter to 0, and later calls return false. A negative counter never reaches zero this way,
     * so it keeps returning true.
     */
    public boolean isIgnoreConnect() {
        if (ignoreConnects == 0) {
            return false;
        } else {
            ignoreConnects--;
            return true;
        }
    }

    public int getIgnoreConnects() {
        return ignoreConnects;
    }

    public void setIgnoreConnects(int ignoreConnects) {
        this.ignoreConnects = ignoreConnects;
    }

    public boolean isIgnoreHangup() {
        if (ignoreHangups == 0) {
            return false;
        } else {
            ignoreHangups--;
            return true;
        }
    }

    public int getIgnoreHangups() {
        return ignoreHangups;
    }

    public void setIgnoreHangups(int ignoreHangups) {
        this.ignoreHangups = ignoreHangups;
    }

    public boolean isIgnoreIdChange() {
        if (ignoreIdChange == 0) {
            return false;
        } else {
            ignoreIdChange--;
            return true;
        }
    }

    public int getIgnoreIdChange() {
        return ignoreIdChange;
    }

    public void setIgnoreIdChange(int ignoreIdChange) {
        this.ignoreIdChange = ignoreIdChange;
    }

    /**
     * Builds the immutable view: a caller yields a private or an outgoing call depending on the
     * private flag, and otherwise the result is an incoming call that also keeps the dialed
     * number.
     */
    @Override
    public Call clone() {
        if (caller) {
            if (privateCall) {
                return new PrivateCall(id, state, remote, startTime, connectTime, hangupTime);
            } else {
                return new OutgoingCall(id, state, remote, startTime, connectTime, hangupTime);
            }
        } else {
            return new IncomingCall(id, state, remote, startTime, connectTime, hangupTime, dialedNumber);
        }
    }

    public void saveLastCall() {
        this.lastCall = clone();
    }

    public boolean equalsLastCall() {
        return clone().equals(lastCall);
    }
}
