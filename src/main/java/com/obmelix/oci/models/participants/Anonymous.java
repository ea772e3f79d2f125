/*
 * Models a withheld caller as an external participant whose number is always "0".
 */
package com.obmelix.oci.models.participants;

import java.util.UUID;

/**
 * Represents a anonymous caller.
 */
public class Anonymous extends Extern {
    public Anonymous() {
        super();
    }

    public Anonymous(UUID id) {
        super(id, "0");
    }
}
