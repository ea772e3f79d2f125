// Stand-in for the STARFACE PBX's data on how a party takes part in a call.
package de.starface.ch.processing.bo.api.pojo.data;

public class PojoParticipationInfo {
    private final String number;
    private final int accountId;

    public PojoParticipationInfo(String number, int accountId) {
        this.number = number;
        this.accountId = accountId;
    }

    public String getNumber() {
        return number;
    }

    public int getAccountId() {
        return accountId;
    }
}
