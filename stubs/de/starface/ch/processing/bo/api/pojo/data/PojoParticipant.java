// Stand-in for the STARFACE PBX's class of the same name: an account of the PBX.
package de.starface.ch.processing.bo.api.pojo.data;

import java.util.Arrays;
import java.util.List;

public class PojoParticipant {
    private final int accountId;
    private final PojoParticipantType participantType;
    private final List<PojoPhoneNumber> numbers;

    /** The first number is the primary internal one. */
    public PojoParticipant(int accountId, PojoParticipantType participantType, PojoPhoneNumber... numbers) {
        this.accountId = accountId;
        this.participantType = participantType;
        this.numbers = Arrays.asList(numbers);
    }

    public int getAccountId() {
        return accountId;
    }

    public PojoParticipantType getParticipantType() {
        return participantType;
    }

    public List<PojoPhoneNumber> getNumbers() {
        return numbers;
    }

    public PojoPhoneNumber getPrimaryInternalNumber() {
        return numbers.get(0);
    }
}
