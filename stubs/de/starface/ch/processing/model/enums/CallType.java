// Stand-in for the STARFACE PBX's enum of the same name.
package de.starface.ch.processing.model.enums;

public enum CallType {
    MASTER
}
