/*
 * Exposes the module instance's data directory as an absolute path output variable, read from the
 * runtime context on each execute; a relative directory is resolved against the working directory.
 */
package com.obmelix.starface.ivrpro.module;

import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

@Function
public class GetPathToInstance implements IBaseExecutable {
    @OutputVar(label = "Absolute Path to Instance Data Directory")
    public String pathToInstanceDir = "";

    @Override
    public void execute(final IRuntimeEnvironment context) throws Exception {
        pathToInstanceDir = context.getInstanceDataDir().getAbsolutePath();
    }
}
