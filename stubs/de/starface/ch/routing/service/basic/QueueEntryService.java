// Stand-in for the STARFACE PBX's class of the same name: a queue's numbers name it as their service.
package de.starface.ch.routing.service.basic;

public class QueueEntryService {
}
