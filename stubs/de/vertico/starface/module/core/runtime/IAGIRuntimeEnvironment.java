// Stand-in for the STARFACE PBX's class of the same name (a runtime environment with an active call).
package de.vertico.starface.module.core.runtime;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;

public interface IAGIRuntimeEnvironment extends IRuntimeEnvironment {
    PojoCall getModelCall();
}
