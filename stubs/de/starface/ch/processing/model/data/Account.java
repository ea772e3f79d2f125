// Stand-in for the STARFACE PBX's account data of a call processing event.
package de.starface.ch.processing.model.data;

public class Account {
    private final int id;

    public Account(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
