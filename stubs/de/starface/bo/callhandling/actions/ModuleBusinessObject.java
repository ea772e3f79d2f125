// Stand-in for the STARFACE PBX's class of the same name. There is no Asterisk here: it logs each
// application command and keeps it for the caller to read back.
package de.starface.bo.callhandling.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.LogFactory;

public class ModuleBusinessObject {
    private final List<String> commands = new ArrayList<>();

    public synchronized void executeAsteriskApplicationCommand(UUID channel, String app, String[] params) {
        String command = channel + " " + app + " " + Arrays.toString(params);
        LogFactory.getLog(ModuleBusinessObject.class).info("Asterisk application command: " + command);
        commands.add(command);
    }

    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }
}
