/*
 * Creates a directory tree as root by building a mkdir -p command and running it through a Cutie
 * instance; a nonzero exit code yields successful false and an exception.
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
public class OCreateDir implements IBaseExecutable {

    @InputVar(type = VariableType.STRING, label = "Path", description = "Directory to create")
    public String path = "";

    @OutputVar(description = "'true' if and only if the directory created successful.")
    public boolean successful;

    private final Cutie cutie = new Cutie();

    public void execute(IRuntimeEnvironment context) throws Exception {
        cutie.executeAsRoot = true;
        // The path is single-quoted for the shell, and "--" ends option parsing, so a path
        // starting with "-" is still taken as a path; -p lets an existing directory succeed.
        cutie.command = "mkdir -p -- " + shellQuote(path);
        cutie.execute(context);
        successful = (cutie.resultCode == 0);
        // successful is set before the throw, so callers also see false.
        if (!successful)
            throw new Exception("Could not create directory " + path);
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' , so a'b becomes 'a'\''b'; a
     * null value becomes the literal text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
