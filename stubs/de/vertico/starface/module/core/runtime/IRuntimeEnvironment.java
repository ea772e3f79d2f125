// Stand-in for the STARFACE PBX's class of the same name (what a module function runs in).
package de.vertico.starface.module.core.runtime;

import java.io.File;

import org.apache.commons.logging.Log;

public interface IRuntimeEnvironment {
    Log getLog();

    Provider provider();

    File getInstanceDataDir();

    /** Hands out the PBX's components by type. */
    interface Provider {
        <T> T fetch(Class<T> type);
    }
}
