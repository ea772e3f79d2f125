/*
 * A Type of forward kinds that declares no constants.
 */
package com.obmelix.oci.enums;

public enum ForwardType implements Type {
}
