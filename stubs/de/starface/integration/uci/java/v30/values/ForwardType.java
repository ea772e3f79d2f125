// Stand-in for the STARFACE PBX's UCI enum of how a call was forwarded to a user.
package de.starface.integration.uci.java.v30.values;

public enum ForwardType {
    NONE, TRANSFER, BLINDTRANSFER, CFI
}
