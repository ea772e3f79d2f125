// Stand-in for the STARFACE PBX's class of the same name (the module runtime's function type).
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {
    void execute(IRuntimeEnvironment context) throws Exception;
}
