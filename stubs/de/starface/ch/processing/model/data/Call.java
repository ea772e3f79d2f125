// Stand-in for the STARFACE PBX's class of the same name, with its nested events.
package de.starface.ch.processing.model.data;

import de.starface.ch.processing.model.enums.CallType;

import java.util.UUID;

public class Call {
    private final UUID id;
    private final CallType type;
    private final ForwarderInfo forwarderInfo;

    public Call(UUID id, CallType type, ForwarderInfo forwarderInfo) {
        this.id = id;
        this.type = type;
        this.forwarderInfo = forwarderInfo;
    }

    public UUID getId() {
        return id;
    }

    public CallType getType() {
        return type;
    }

    public ForwarderInfo getForwarderInfo() {
        return forwarderInfo;
    }

    /** Who forwarded the call, and to which number. */
    public static class ForwarderInfo {
        private final Integer forwarderAccountId;
        private final CallerId forwarderCallerId;

        public ForwarderInfo(Integer forwarderAccountId, String calledNumber) {
            this.forwarderAccountId = forwarderAccountId;
            this.forwarderCallerId = new CallerId(new Number(calledNumber));
        }

        public Integer getForwarderAccountId() {
            return forwarderAccountId;
        }

        public CallerId getForwarderCallerId() {
            return forwarderCallerId;
        }
    }

    public static class CallerId {
        private final Number called;

        public CallerId(Number called) {
            this.called = called;
        }

        public Number getCalled() {
            return called;
        }
    }

    public static class Number {
        private final String number;

        public Number(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    /** The call changed its id. */
    public static class CallChangesUuidEvent {
        private final int accountId;
        private final UUID oldId;
        private final UUID newId;

        public CallChangesUuidEvent(int accountId, UUID oldId, UUID newId) {
            this.accountId = accountId;
            this.oldId = oldId;
            this.newId = newId;
        }

        public int getAccountId() {
            return accountId;
        }

        public UUID getOldId() {
            return oldId;
        }

        public UUID getNewId() {
            return newId;
        }

        @Override
        public String toString() {
            return "CallChangesUuidEvent(account:" + accountId + " old:" + oldId + " new:" + newId + ")";
        }
    }

    /** A forwarder entry was written to the call's detail record. */
    public static class CdrForwarderEvent {
        private final Call call;

        public CdrForwarderEvent(Call call) {
            this.call = call;
        }

        public Call getCall() {
            return call;
        }

        @Override
        public String toString() {
            return "CdrForwarderEvent(call:" + call.getId() + " type:" + call.getType() + ")";
        }
    }
}
