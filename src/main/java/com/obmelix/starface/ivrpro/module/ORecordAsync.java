/*
 * Starts a background recording of the current call into a WAV file under the instance data
 * directory and returns its path. executeImpl first resolves and checks the target with
 * getVeryfiedLocation. startRecord6x then has the call routing service monitor the caller's leg,
 * with options that getOptions picks from recordMode. When the check fails, no recording starts
 * and recordFile stays unset. The context is stored in a field first because both helpers read it.
 */
package com.obmelix.starface.ivrpro.module;

import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.routing.bo.impl.CallRoutingServiceImpl;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.AsteriskModules;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.module.core.runtime.functions.callHandling.CallHandlingFunction;

import java.io.File;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.asteriskjava.fastagi.AgiException;

@Function
@AsteriskModules(load = "app_record.so")
public class ORecordAsync extends CallHandlingFunction {
    private static final String DEFAULT_DIRECTORY = "monitor";

    private static final String FILE_FORMAT = "wav";
    private enum RecordMode {
        BOTH, CALLER, CALLEE, SEPARATED
    }

    @InputVar(type = VariableType.STRING)
    public String directoryName = "";

    @InputVar(type = VariableType.STRING)
    public String fileName = "";

    @InputVar(type = VariableType.STRING)
    public RecordMode recordMode = RecordMode.BOTH;

    /**
     * Absolute path including the .wav extension, set only after the monitor call returns without
     * throwing.
     */
    @OutputVar(type = VariableType.ASTERISK_SOUND_FILE)
    public String recordFile;

    private IAGIRuntimeEnvironment context = null;

    @Override
    protected void executeImpl(IAGIRuntimeEnvironment context) throws Exception {
        this.context = context;

        File location = getVeryfiedLocation();
        if (location != null) {
            startRecord6x(location.getAbsolutePath());
            recordFile = location.getAbsolutePath();
        }
    }

    private void startRecord6x(String location) throws AgiException {
        CallRoutingServiceImpl crs = context.provider().fetch(CallRoutingServiceImpl.class);
        PojoCall pojoCall = context.getModelCall();
        context.getLog()
                .debug("Asynchronously monitoring " + recordMode + " to file:" + location);
        // Monitoring is attached to the caller's call leg, and the file path, format and option
        // string go unchanged to startMonitor.
        crs.startMonitor(pojoCall.getCaller().getCallLegId(), location, FILE_FORMAT, getOptions());
    }

    private File getVeryfiedLocation() {
        if (StringUtils.isBlank(directoryName)) {
            // A blank name is replaced with "monitor" in the input field itself, so later runs of
            // the same instance see that value.
            directoryName = DEFAULT_DIRECTORY;
        }
        // Rejecting "." also blocks "..", so the directory stays inside the instance data
        // directory; "/" is allowed, so nested names like "a/b" work.
        if (directoryName.contains(".") || directoryName.contains("\\")) {
            context.getLog()
                    .error("The directory name contains unallowed characters: " + directoryName);
            return null;
        }
        File dir = new File(context.getInstanceDataDir() + "/" + directoryName);
        if (!dir.exists()) {
            // Missing parent directories are created as well.
            dir.mkdirs();
        }
        File file;
        if (StringUtils.isBlank(fileName)) {
            // Random UUID names are drawn until one does not exist yet, so an automatic name never
            // lands on an existing file.
            do {
                file = new File(dir, UUID.randomUUID()
                        .toString() + "." + FILE_FORMAT);
            } while (file.exists());
        } else {
            if (fileName.contains("/") || fileName.contains("\\")) {
                context.getLog()
                        .error("The file name contains unallowed characters: " + fileName);
                return null;
            }
            // A given name gets ".wav" appended and may name an existing file; "." is allowed
            // here, so "x.y" becomes "x.y.wav".
            file = new File(dir, fileName + "." + FILE_FORMAT);
        }
        return file;
    }

    /**
     * Maps recordMode to the monitor option string: CALLER gives "qo", CALLEE "qi", SEPARATED "q",
     * and BOTH or any other value "qm".
     */
    private String getOptions() {
        switch (recordMode) {
            case CALLER:
                return "qo";
            case CALLEE:
                return "qi";
            case SEPARATED:
                return "q";
            case BOTH:
            default:
                return "qm";
        }
    }
}
