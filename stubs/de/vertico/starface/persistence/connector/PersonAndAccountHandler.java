// Stand-in for the STARFACE PBX's class of the same name: the logins of the PBX's accounts, in memory.
package de.vertico.starface.persistence.connector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersonAndAccountHandler {
    private final Map<Integer, String> logins = new ConcurrentHashMap<>();

    public void setLoginId(int accountId, String login) {
        logins.put(accountId, login);
    }

    public String getLoginIdByAccountId(int accountId) {
        return logins.get(accountId);
    }
}
