/*
 * Runs a command given through module input variables and writes its stdout, stderr and exit code
 * to output variables. execute picks the path: an Asterisk application command runs on the
 * caller's channel of the current call, and every other executeAs value, the CLI option included,
 * goes to the shell. When isHardenedStarface returns true, the shell run goes to the platform's
 * Execute4 or ExecuteAsRoot functions. Otherwise a bash process starts under sudo, and copyStream
 * drains its streams on the platform executor. context is stored first because every helper reads
 * it.
 */
package com.obmelix.starface.ivrpro.module;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;
import de.starface.core.component.concurrent.ExecutorComponent;
import de.vertico.commons.io.CircularByteArrayOutputStream;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IAGIRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.module.core.runtime.functions.callHandling.audio.StopBackgroundPlayback;
import de.vertico.starface.module.core.runtime.functions.system.Execute4;
import de.vertico.starface.module.core.runtime.functions.system.ExecuteAsRoot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;
import org.apache.commons.lang.StringUtils;

@Function(visibility = Visibility.Private)
public class Cutie implements IBaseExecutable {
    private static final String EXECUTE_USER = "moduleuser";
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private static final String SHELL_COMMAND = "Shell Command";
    private static final String ASTERISK_APPLICATION_COMMAND = "Asterisk Application Command";
    private static final String ASTERISK_CLI_COMMAND = "Asterisk CLI Command";

    /**
     * Only ASTERISK_APPLICATION_COMMAND changes the path taken, and the comparison ignores case.
     */
    @InputVar(possibleValues = {SHELL_COMMAND, ASTERISK_APPLICATION_COMMAND, ASTERISK_CLI_COMMAND})
    public String executeAs = SHELL_COMMAND;

    @InputVar
    public String command = "";

    @InputVar
    public boolean executeAsRoot = false;

    /**
     * Capacity in bytes for each captured stream; zero or less makes the sudo path discard output.
     */
    @InputVar
    public int bufferSize = DEFAULT_BUFFER_SIZE;

    @OutputVar
    public String output = "";

    @OutputVar
    public String errorOutput = "";

    /**
     * Exit code of the shell command, -10 when no channel exists, or -11 when an application
     * command can't be parsed; a successful application command leaves it unchanged.
     */
    @OutputVar
    public int resultCode = 0;

    /**
     * Set at the start of execute and read by all helpers, so they must not run before it.
     */
    private IRuntimeEnvironment context = null;

    @Override
    public void execute(final IRuntimeEnvironment context) throws Exception {
        this.context = context;

        long startTime = System.currentTimeMillis();
        if (executeAs.equalsIgnoreCase(ASTERISK_APPLICATION_COMMAND)) {
            executeAsteriskApplicationCommand();
        } else {
            if (isHardenedStarface()) {
                executeShellCommand();
            } else {
                context.getLog()
                        .debug("Executing " + executeAs + ": " + command);
                executeUnsecureShellCommand();
                context.getLog()
                        .debug("Execution took " + (System.currentTimeMillis() - startTime) + " ms");
            }
        }
    }

    // True for STARFACE 6.4.3 and later.
    private boolean isHardenedStarface() {
        // Splits the platform version on literal dots, quoted because split takes a regex, and
        // parses each part; a non-numeric part throws NumberFormatException out of execute. Later
        // parts are read only when earlier ones equal the threshold, so "6.4.2" gives false while
        // "6.4.3" and "7.0" give true.
        final String[] versionStrings = StarfaceReleaseInfo.getVersion().split(Pattern.quote("."));
        final List<Integer> versionParts = new ArrayList<>(4);
        for (final String versionString : versionStrings) {
            versionParts.add(Integer.parseInt(versionString));
        }

        if (versionParts.get(0) < 6)
            return false;

        if (versionParts.get(0) == 6 && versionParts.get(1) < 4) {
            return false;
        }

        if (versionParts.get(0) == 6 && versionParts.get(1) == 4 && versionParts.get(2) < 3) {
            return false;
        }

        return true;
    }

    private void executeShellCommand() throws Exception {
        if (executeAsRoot) {
            // Writes the command into a bash script named by a random UUID in the module
            // repository directory, because ExecuteAsRoot takes a command file rather than a
            // command string.
            String scriptFile = "/var/starface/module/modules/repo/" + UUID.randomUUID().toString() + ".sh";
            PrintWriter writer = new PrintWriter(scriptFile, "UTF-8");
            writer.println("#!/bin/bash");
            writer.println(command);
            writer.flush();
            writer.close();

            File script = new File(scriptFile);
            script.setExecutable(true);

            ExecuteAsRoot exe = new ExecuteAsRoot();
            exe.commandFile = scriptFile;
            exe.bufferSize = bufferSize;
            try {
                exe.execute(context);
                output = exe.output;
                errorOutput = exe.errorOutput;
                resultCode = exe.resultCode;
            } finally {
                // The script file goes also when execute throws.
                Files.delete(Paths.get(scriptFile));
            }
        } else {
            // Without root, the command string goes straight to Execute4, with no temporary file.
            Execute4 exe = new Execute4();
            exe.command = command;
            exe.bufferSize = bufferSize;
            exe.execute(context);
            output = exe.output;
            errorOutput = exe.errorOutput;
            resultCode = exe.resultCode;
        }
    }

    private void executeUnsecureShellCommand() throws Exception {
        Process proc;
        if (executeAsRoot) {
            // bash -s reads its script from stdin, so the command is written there and the stream
            // closed. The close gives bash end of input, so it runs the script and exits instead
            // of waiting for more. Bytes use the platform default charset.
            proc = Runtime.getRuntime().exec("sudo -u root bash -s");

            proc.getOutputStream().write(command.getBytes());
            proc.getOutputStream().close();
        } else {
            // Runs useradd for the execution account and waits for it before sudo switches to that
            // account; its exit code is not read, so an already existing account does not stop the
            // run.
            Runtime.getRuntime().exec("useradd " + EXECUTE_USER).waitFor();

            proc = Runtime.getRuntime().exec("sudo -u " + EXECUTE_USER + " bash -s");

            proc.getOutputStream().write(command.getBytes());
            proc.getOutputStream().close();
        }

        // With bufferSize of zero or less, the process streams are read and dropped. output and
        // errorOutput then keep their previous values.
        final ScheduledExecutorService executor = context.provider().fetch(ExecutorComponent.class).getExecutorService();
        if (bufferSize > 0) {
            // One latch count per stream; each copy task counts down when it finishes or fails.
            final CountDownLatch countdown = new CountDownLatch(2);

            CircularByteArrayOutputStream errOut = new CircularByteArrayOutputStream(bufferSize);
            copyStream(executor, proc.getErrorStream(), errOut, countdown);

            CircularByteArrayOutputStream stdOut = new CircularByteArrayOutputStream(bufferSize);
            copyStream(executor, proc.getInputStream(), stdOut, countdown);

            // Both streams are drained concurrently during the wait, so the child can't block on a
            // full pipe before it exits.
            resultCode = proc.waitFor();

            // The process may exit before the copy tasks have read the last bytes, so this waits
            // up to 10 seconds for both; after the timeout the buffers are read as they stand.
            countdown.await(10, TimeUnit.SECONDS);

            // Bytes are decoded with the platform default charset.
            output = new String(stdOut.toByteArray());
            errorOutput = new String(errOut.toByteArray());
        } else {
            // The streams are still drained here, so the process doesn't stall on full pipes even
            // though nothing is kept.
            final CountDownLatch countdown = new CountDownLatch(2);
            copyStream(executor, proc.getErrorStream(), NullOutputStream.INSTANCE, countdown);
            copyStream(executor, proc.getInputStream(), NullOutputStream.INSTANCE, countdown);
            resultCode = proc.waitFor();
        }
    }

    /**
     * Submits one asynchronous copy of in to out and leaves both streams open; the latch counts
     * down in finally, so a read error still releases the waiter.
     */
    private void copyStream(final ScheduledExecutorService executor, final InputStream in, final OutputStream out, final CountDownLatch countdown) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IOUtils.copy(in, out);
                } catch (IOException e) {
                } finally {
                    countdown.countDown();
                }
            }
        });
    }

    private void executeAsteriskApplicationCommand() throws Exception {
        // The channel id comes from the caller leg of the current call; a context that isn't an
        // AGI environment or has no call throws here, leaving null for the check below.
        UUID channelId = null;
        try {
            channelId = ((IAGIRuntimeEnvironment) context).getModelCall().getCaller().getCallLegId();
        } catch (Exception e) {
            // No active call, so ignore
        }
        if (channelId == null) {
            context.getLog()
                    .error("Execute: No active channel exists. Execute as " + executeAs + " cannot operate without an active channel.");
            this.resultCode = -10;
            return;
        }
        // Parses the Name(params) form. "Playback(hello)" yields name "Playback" and parameters
        // "hello". "Wait(1)(2)" yields "1)(2" because only the last ")" is cut. "Answer" has no
        // parenthesis, equals itself and passes with null parameters. "(x)" has a blank name and
        // "Dial(x" lacks the closing parenthesis, so both end with -11.
        String asteriskCommand = StringUtils.substringBefore(command, "(");
        String asteriskParameters = null;
        boolean isSuccessfullyParsed = false;
        if (StringUtils.isNotBlank(asteriskCommand)) {
            if (!asteriskCommand.equals(command)) {
                if (command.startsWith(asteriskCommand + "(") && command.endsWith(")")) {
                    asteriskParameters = StringUtils.substringBeforeLast(StringUtils.substringAfter(command, "("), ")");
                    isSuccessfullyParsed = true;
                }
            } else {
                isSuccessfullyParsed = true;
            }
        }
        if (!isSuccessfullyParsed) {
            context.getLog()
                    .error("Cannot parse this Asterisk Application Command: " + command + ". Please check the syntax to ensure that it is correct; AppCommand(param1|param2()|...)");
            this.resultCode = -11;
            return;
        }

        // Background playback on the channel stops before the application runs; the whole
        // parameter string, null included, goes in as a single array element.
        new StopBackgroundPlayback().execute((IAGIRuntimeEnvironment) context);
        ModuleBusinessObject mbo = context.provider().fetch(ModuleBusinessObject.class);
        mbo.executeAsteriskApplicationCommand(channelId, asteriskCommand, new String[]{asteriskParameters});
    }
}
