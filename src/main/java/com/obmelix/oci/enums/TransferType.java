/*
 * The three transfer kinds, a Type for target related events.
 */
package com.obmelix.oci.enums;

public enum TransferType implements Type {
    BLIND, ATTENDED, REDIRECTION
}
