package com.obmelix.oci.enums;

/**
 * Common type of the kinds that a target related event carries.
 */
public interface Type {
}
