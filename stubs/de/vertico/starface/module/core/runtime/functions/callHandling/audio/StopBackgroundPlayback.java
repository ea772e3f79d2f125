// Stand-in for the STARFACE PBX's function of the same name; nothing plays here, so it does nothing.
package de.vertico.starface.module.core.runtime.functions.callHandling.audio;

import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.functions.callHandling.CallHandlingFunction;

public class StopBackgroundPlayback extends CallHandlingFunction {
    @Override
    protected void executeImpl(IAGIRuntimeEnvironment context) {
    }
}
