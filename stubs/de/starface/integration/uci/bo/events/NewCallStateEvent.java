// Stand-in for the STARFACE PBX's event of the same name: a call's new state as one user sees it.
package de.starface.integration.uci.bo.events;

import de.starface.integration.uci.java.v30.values.Call;

public class NewCallStateEvent {
    private final int accountId;
    private final Call call;

    public NewCallStateEvent(int accountId, Call call) {
        this.accountId = accountId;
        this.call = call;
    }

    public int getAccountId() {
        return accountId;
    }

    public Call getCall() {
        return call;
    }
}
