// Stand-in for the STARFACE PBX's function of the same name: runs the command through bash.
package de.vertico.starface.module.core.runtime.functions.system;

import de.vertico.commons.io.CircularByteArrayOutputStream;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class Execute4 implements IBaseExecutable {
    public String command = "";
    public int bufferSize = 1024;

    public String output = "";
    public String errorOutput = "";
    public int resultCode = 0;

    @Override
    public void execute(IRuntimeEnvironment context) throws Exception {
        run(new ProcessBuilder("bash", "-c", command));
    }

    /** Runs the process, keeping at most bufferSize bytes of each of its streams. */
    protected void run(ProcessBuilder builder) throws Exception {
        Process proc = builder.start();
        proc.getOutputStream().close();
        final CircularByteArrayOutputStream err = new CircularByteArrayOutputStream(bufferSize);
        Thread errCopy = copy(proc.getErrorStream(), err);
        CircularByteArrayOutputStream out = new CircularByteArrayOutputStream(bufferSize);
        IOUtils.copy(proc.getInputStream(), out);
        errCopy.join();
        resultCode = proc.waitFor();
        output = new String(out.toByteArray());
        errorOutput = new String(err.toByteArray());
    }

    private static Thread copy(final InputStream in, final CircularByteArrayOutputStream out) {
        Thread thread = new Thread(() -> {
            try {
                IOUtils.copy(in, out);
            } catch (Exception e) {
                // the stream ended with the process
            }
        });
        thread.start();
        return thread;
    }
}
