/*
 * Base of the PBX an event names. Jackson writes the concrete class under "@type", and Starface is
 * the only registered subclass, so it is the only one a reader can resolve. toString shows the
 * subclass name with id and name.
 */
package com.obmelix.oci.models.devices;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Represents the PBX device an event comes from.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = Starface.class, name = "Starface")
})
public abstract class PBX {
    protected String id;
    protected String name;

    public PBX() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id:" + id + " name:" + name + ")";
    }
}
