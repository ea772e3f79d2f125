package com.obmelix.oci.models.participants;

import java.util.UUID;

/**
 * Represents a short number that no account of the PBX answers to.
 */
public class Unknown extends Extern {
    public Unknown() {
        super();
    }

    public Unknown(UUID id, String number) {
        super(id, number);
    }
}
