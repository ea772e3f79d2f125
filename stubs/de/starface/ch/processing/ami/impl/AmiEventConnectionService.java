// Stand-in for the STARFACE PBX's class of the same name. It hands out a real asterisk-java connection
// that is logged in to no Asterisk; events given to its dispatchEvent reach the listeners added to it.
package de.starface.ch.processing.ami.impl;

import org.asteriskjava.manager.internal.ManagerConnectionImpl;

public class AmiEventConnectionService {
    private final ManagerConnectionImpl connection = new ManagerConnectionImpl();

    public ManagerConnectionImpl getManagerConenction() {
        return connection;
    }
}
