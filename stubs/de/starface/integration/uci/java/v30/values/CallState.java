// Stand-in for the STARFACE PBX's UCI enum of the same name.
package de.starface.integration.uci.java.v30.values;

public enum CallState {
    /** The caller has dialled. */
    PROCEEDING, RINGBACK, RINGING, CONNECTED, HANGUP
}
