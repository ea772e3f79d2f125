/*
 * Deletes a file or directory tree as root by running rm -rf on the quoted path through a Cutie
 * instance, with exit code 0 reported as successful true.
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
public class ODeleteFileOrDirectory implements IBaseExecutable {

    /**
     * Reused across runs; each execute sets executeAsRoot and command again before running it.
     */
    private final Cutie cutie = new Cutie();

    @InputVar(type = VariableType.FILE_RESOURCE, label = "Filename or filepath", description = "File to delete")
    public String file;

    @OutputVar(description = "Returns 'true' if the file or directory was successfully deleted or doesn&rsquo;t exists.")
    public boolean successful = true;

    public void execute(final IRuntimeEnvironment context) throws Exception {

        cutie.executeAsRoot = true;
        // -f makes a missing target exit with 0, so an absent path also reports success; "--"
        // keeps a leading "-" in the name from being read as an option.
        cutie.command = "rm -rf -- " + shellQuote(file);
        cutie.execute(context);
        successful = (cutie.resultCode == 0);
    }

    /**
     * Same quoting as the other wrappers: each ' becomes '\'' inside single quotes, and null
     * becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
