// Stand-in for the STARFACE PBX's UCI call data as one user sees the call.
package de.starface.integration.uci.java.v30.values;

import java.util.ArrayList;
import java.util.List;

public class Call {
    public String id;
    public CallState state;
    public String callerNumber;
    public String callerName = "";
    public String calledNumber;
    public boolean caller;
    public boolean internalCall;
    public ForwardType forwardType = ForwardType.NONE;
    /** The id of the group or queue the call came through, empty when none. */
    public String groupId = "";
    public String forwarderCallerIdNumber = "";
    public List<String> channelNames = new ArrayList<>();

    public Call(String id, CallState state, String callerNumber, String calledNumber) {
        this.id = id;
        this.state = state;
        this.callerNumber = callerNumber;
        this.calledNumber = calledNumber;
    }

    public String getId() {
        return id;
    }

    public CallState getState() {
        return state;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public boolean isCaller() {
        return caller;
    }

    public boolean isInternalCall() {
        return internalCall;
    }

    public ForwardType getForwardType() {
        return forwardType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getForwarderCallerIdNumber() {
        return forwarderCallerIdNumber;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    @Override
    public String toString() {
        return "Call(id:" + id + " state:" + state + " caller:" + callerNumber + " called:" + calledNumber
                + " isCaller:" + caller + " internal:" + internalCall + " forward:" + forwardType + " groupId:" + groupId
                + ")";
    }
}
