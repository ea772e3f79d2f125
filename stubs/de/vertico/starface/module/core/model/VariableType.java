// Stand-in for the STARFACE PBX's enum of the same name.
package de.vertico.starface.module.core.model;

public enum VariableType {
    STRING, FILE_RESOURCE, LIST, ASTERISK_SOUND_FILE
}
