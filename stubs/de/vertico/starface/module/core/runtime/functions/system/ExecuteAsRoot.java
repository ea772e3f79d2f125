// Stand-in for the STARFACE PBX's function of the same name: runs the script file (as root on the PBX;
// here as the user that runs the stand-in).
package de.vertico.starface.module.core.runtime.functions.system;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

public class ExecuteAsRoot extends Execute4 {
    public String commandFile = "";

    @Override
    public void execute(IRuntimeEnvironment context) throws Exception {
        run(new ProcessBuilder(commandFile));
    }
}
