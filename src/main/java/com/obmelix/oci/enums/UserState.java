/*
 * User states; UNKNOWN is the only one declared.
 */
package com.obmelix.oci.enums;

public enum UserState {
    UNKNOWN
}
