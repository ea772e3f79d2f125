/*
 * Checks as root whether a path is an existing directory by running the shell test [ -d path ]
 * through Cutie and reading its exit code.
 */
package com.obmelix.starface.ivrpro.module;

import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

@Function(visibility = Visibility.Private)
public class ODirExists implements IBaseExecutable {

    /**
     * The test exits 0 only for an existing directory; a regular file at the path exits nonzero.
     */
    private static final String EXISTS = "[ -d %s ]";

    private final Cutie cutie = new Cutie();

    @InputVar(type = VariableType.FILE_RESOURCE, label = "Path", description = "Path to check")
    public String path;

    @OutputVar(label = "Exists", description = "'true' if file exists, otherwise 'false'")
    public Boolean dirExists = false;

    public void execute(IRuntimeEnvironment context) throws Exception {
        cutie.executeAsRoot = true;
        cutie.command = String.format(EXISTS, shellQuote(path));
        cutie.execute(context);
        // Any nonzero result, a failed run included, gives false.
        dirExists = (cutie.resultCode == 0);
    }

    /**
     * Quotes for the shell by putting the value inside single quotes with each ' replaced by '\''
     * , so spaces and shell characters stay literal.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
