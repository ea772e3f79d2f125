/*
 * States of an OCI call, from UNKNOWN to HANGUP.
 */
package com.obmelix.oci.enums;

public enum CallState {
    UNKNOWN, RINGING, RINGBACK, QUEUED, CONNECTED, PARKED, GRABBED, HANGUP
}
