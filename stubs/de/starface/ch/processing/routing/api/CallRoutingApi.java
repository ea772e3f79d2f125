// Stand-in for the STARFACE PBX's class of the same name: the PBX's accounts and calls, held in memory
// as the example or test fills them. Each lookup answers null where the PBX knows nothing.
package de.starface.ch.processing.routing.api;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoCallLeg;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.ch.processing.bo.api.pojo.data.PojoPhoneNumber;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CallRoutingApi {
    private final Map<Integer, PojoParticipant> accounts = new ConcurrentHashMap<>();
    private final Map<UUID, PojoCall> calls = new ConcurrentHashMap<>();

    public void addAccount(PojoParticipant account) {
        accounts.put(account.getAccountId(), account);
    }

    public void addCall(PojoCall call) {
        calls.put(call.getCallId(), call);
    }

    public PojoCall getPojoCallById(UUID callId, boolean update) {
        return callId == null ? null : calls.get(callId);
    }

    public PojoCall getPojoCallByCallLegId(UUID callLegId, boolean update) {
        for (PojoCall call : calls.values()) {
            if (call.getCaller().getCallLegId().equals(callLegId)) {
                return call;
            }
            for (PojoCallLeg leg : call.getCalled()) {
                if (leg.getCallLegId().equals(callLegId)) {
                    return call;
                }
            }
        }
        return null;
    }

    public PojoParticipant getPojoAccountByAccountId(int accountId, boolean update) {
        return accounts.get(accountId);
    }

    public PojoParticipant getPojoAccountByCalledExtension(String extension) {
        for (PojoParticipant account : accounts.values()) {
            for (PojoPhoneNumber number : account.getNumbers()) {
                if (number.getExtension().equals(extension)) {
                    return account;
                }
            }
        }
        return null;
    }
}
