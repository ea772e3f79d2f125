/*
 * Abstract base for PBX calls that holds an id, a state, the remote participant and three
 * timestamps, and derives wait and talk durations from those timestamps. Jackson reads and writes
 * fields directly rather than through get-style getters, and it records the concrete class in an
 * "@class" property so a subtype can be rebuilt.
 */
package com.obmelix.oci.models.calls;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.obmelix.oci.enums.CallState;
import com.obmelix.oci.models.participants.Account;
import com.obmelix.oci.models.participants.Participant;

import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * @ShortDesc: A base class for all kinds of calls in the PBX
 * @Use: Holds basic information that is common for all kind of calls
 * @see IncomingCall
 * @see OutgoingCall
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
@JsonSubTypes({ @JsonSubTypes.Type(value = IncomingCall.class, name = "IncomingCall"),
                @JsonSubTypes.Type(value = OutgoingCall.class, name = "OutgoingCall") })
public abstract class Call {

    protected UUID id;
    protected CallState state;
    protected Participant remote;
    protected DateTime startTime;
    protected DateTime connectTime;
    protected DateTime hangupTime;

    public Call() {}

    // Only the id and state are set here; the remote party and all timestamps stay null until
    // another path fills them.
    public Call(UUID id) {
        this.id = id;
        this.state = CallState.UNKNOWN;
    }

    public Call(UUID id, CallState state, Participant remote, DateTime startTime, DateTime connectTime, DateTime hangupTime) {
        this.id = id;
        this.state = state;
        this.remote = remote;
        this.startTime = startTime;
        this.connectTime = connectTime;
        this.hangupTime = hangupTime;
    }

    public UUID getId() { return this.id; }

    public CallState getState() { return this.state; }

    public Participant getRemote() { return this.remote; }

    public DateTime getStartTime() { return this.startTime; }

    public DateTime getConnectTime() { return this.connectTime; }

    public DateTime getHangupTime() { return this.hangupTime; }

    /**
     * @return the time the call was waiting until it was answered or hung up
     */
    public long getWaitDurationMillis() {
        // Waiting ends at the connect time, or at hangup if the call was never answered; for
        // example, a start at 10:00:00.000 and a connect at 10:00:12.500 give 12500.
        DateTime maxtime = this.connectTime;

        if(maxtime == null) { maxtime = this.hangupTime; }

        // A call that has neither connected nor hung up, or that has no start time, reports 0
        // rather than a running wait.
        if(maxtime == null || this.startTime == null) { return 0; }

        return maxtime.minus(this.startTime.getMillis()).getMillis();
    }

    /**
     * @return the time the call was running
     */
    public long getCallDurationMillis() {
        // A call that never connected never ran, so it reports 0 even after hangup.
        if(this.connectTime == null) { return 0; }

        DateTime maxtime = this.hangupTime;

        // While the call is still active, the duration is measured up to now, so repeated calls
        // return growing values; a connect 65000 ms before hangup gives 65000.
        if(maxtime == null) { maxtime = DateTime.now(); }

        return maxtime.minus(this.connectTime.getMillis()).getMillis();
    }

    // Jackson's is-getter detection is separate from the disabled get-style getters, so this
    // annotation keeps the derived flag out of the JSON.
    @JsonIgnore
    public boolean isAnswered() {
        return this.connectTime != null;
    }

    @JsonIgnore
    public boolean isInternal() {
        // A null remote, or a remote that is not an Account, counts as external.
        return this.remote instanceof Account;
    }

    @Override
    public int hashCode() {
        // Seeding the hash with the class name makes subclasses with equal fields hash
        // differently, which matches the exact-class check in equals.
        int hash = getClass().getCanonicalName().hashCode();

        if(this.id != null) { hash += this.id.hashCode(); }
        if(this.state != null) { hash += this.state.hashCode(); }
        if(this.remote != null) { hash += this.remote.hashCode(); }
        if(this.startTime != null) { hash += this.startTime.hashCode(); }
        if(this.connectTime != null) { hash += this.connectTime.hashCode(); }
        if(this.hangupTime != null) { hash += this.hangupTime.hashCode(); }

        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) { return false; }
        if(o == this) { return true; }
        // The classes must match exactly, so an IncomingCall never equals a GroupCall, even when
        // all their fields are equal.
        if(!o.getClass().equals(getClass())) { return false; }

        // Equality means same class and equal fields, the fields that hashCode sums.
        Call call = (Call) o;
        return Objects.equals(this.id, call.id) && Objects.equals(this.state, call.state)
            && Objects.equals(this.remote, call.remote) && Objects.equals(this.startTime, call.startTime)
            && Objects.equals(this.connectTime, call.connectTime) && Objects.equals(this.hangupTime, call.hangupTime);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id:" + this.id + " state:" + this.state + " remote:" + this.remote +
            " startTime:" + this.startTime + " connectTime:" + this.connectTime + " hangupTime:" + this.hangupTime + ")";
    }

}
