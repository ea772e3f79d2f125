// Stand-in for the STARFACE PBX's enum of a participant's kind.
package de.starface.ch.processing.bo.api.pojo.data;

public enum PojoParticipantType {
    USER, GROUP
}
