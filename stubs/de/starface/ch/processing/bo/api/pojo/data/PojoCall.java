// Stand-in for the STARFACE PBX's class of the same name: a call with its caller's and called legs.
package de.starface.ch.processing.bo.api.pojo.data;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PojoCall {
    private final UUID callId;
    private final PojoCallLeg caller;
    private final List<PojoCallLeg> called;
    private final PojoParticipationInfo callerParticipationInfo;
    private final PojoParticipationInfo calledParticipationInfo;
    private final String dialedPhoneNumber;
    private final String firstExternDialedPhoneNumber;

    public PojoCall(UUID callId, PojoParticipationInfo callerInfo, PojoParticipationInfo calledInfo,
            String dialedPhoneNumber, String firstExternDialedPhoneNumber, PojoCallLeg caller, PojoCallLeg... called) {
        this.callId = callId;
        this.caller = caller;
        this.called = Arrays.asList(called);
        this.callerParticipationInfo = callerInfo;
        this.calledParticipationInfo = calledInfo;
        this.dialedPhoneNumber = dialedPhoneNumber;
        this.firstExternDialedPhoneNumber = firstExternDialedPhoneNumber;
    }

    public UUID getCallId() {
        return callId;
    }

    public PojoCallLeg getCaller() {
        return caller;
    }

    public List<PojoCallLeg> getCalled() {
        return called;
    }

    public PojoParticipationInfo getCallerParticipationInfo() {
        return callerParticipationInfo;
    }

    public PojoParticipationInfo getCalledParticipationInfo() {
        return calledParticipationInfo;
    }

    public String getDialedPhoneNumber() {
        return dialedPhoneNumber;
    }

    /** null when no number outside was dialled. */
    public String getFirstExternDialedPhoneNumber() {
        return firstExternDialedPhoneNumber;
    }
}
