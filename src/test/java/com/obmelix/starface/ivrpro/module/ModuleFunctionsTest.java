/*
 * Drives the module functions as the module runtime does: ModuleRuntime.setInputs applies
 * "name=value" strings, execute runs the function on a runtime, and the test reads the results
 * from the function's public fields. Effects on the call are read back from objects fetched from
 * the runtime: the application commands sent and the recordings started. The starface.version
 * system property, set before a run and cleared after each test, decides how Cutie starts its
 * shell.
 */
package com.obmelix.starface.ivrpro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.starface.bo.callhandling.actions.ModuleBusinessObject;
import de.starface.ch.routing.bo.impl.CallRoutingServiceImpl;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.ModuleRuntime;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.After;
import org.junit.Test;

/**
 * Runs the module functions as the PBX's module runtime does: inputs set from text, then execute.
 */
public class ModuleFunctionsTest {
    /**
     * For release 6.4.3 as root, the script Cutie runs lies here; the test checks that the
     * directory's listing is the same after the run.
     */
    private static final File SCRIPTS = new File("/var/starface/module/modules/repo");

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets a fresh runtime
     * whose model call and fetched objects gather only that test's effects.
     */
    private final ModuleRuntime runtime = new ModuleRuntime();

    @After
    public void resetRelease() {
        System.clearProperty("starface.version");
    }

    /**
     * Returns the function itself so the caller can read its output fields.
     */
    private <F extends IBaseExecutable> F run(F function, String... inputs) throws Exception {
        ModuleRuntime.setInputs(function, inputs);
        function.execute(runtime);
        return function;
    }

    private Cutie shell(String release, boolean asRoot, String command) throws Exception {
        System.setProperty("starface.version", release);
        return run(new Cutie(), "command=" + command, "executeAsRoot=" + asRoot);
    }

    @Test
    public void cutieRunsAShellCommand() throws Exception {
        // Standard output, error output and exit code come back apart: "hello\n", "oops\n" and 3.
        Cutie cutie = run(new Cutie(), "command=echo hello; echo oops >&2; exit 3");
        assertEquals("hello\n", cutie.output);
        assertEquals("oops\n", cutie.errorOutput);
        assertEquals(3, cutie.resultCode);
    }

    @Test
    public void shellPathFollowsReleaseAndRoot() throws Exception {
        String[] before = SCRIPTS.list();
        // $0 prints the script's path when bash runs a file and "bash" when it runs a command
        // string; id -un prints the user the shell runs as.
        String command = "echo $0; id -un; echo done >&2";
        Cutie hardenedRoot = shell("6.4.3", true, command);
        assertTrue(hardenedRoot.output, hardenedRoot.output.startsWith(SCRIPTS.getPath() + "/"));
        assertTrue(hardenedRoot.output.endsWith(".sh\nroot\n"));
        assertEquals("done\n", hardenedRoot.errorOutput);
        // The script file is gone after the run.
        assertEquals(Arrays.asList(before), Arrays.asList(SCRIPTS.list()));

        // 7.0.1 without root: a command string run as the test's own user.
        assertEquals("bash\n" + System.getProperty("user.name") + "\n", shell("7.0.1", false, command).output);
        assertEquals("bash\nroot\n", shell("6.4.2", true, command).output);
        // 6.3.9 without root runs as moduleuser and still passes on error output and the exit code
        // 2.
        Cutie older = shell("6.3.9", false, command + "; exit 2");
        assertEquals("bash\nmoduleuser\n", older.output);
        assertEquals("done\n", older.errorOutput);
        assertEquals(2, older.resultCode);
    }

    /**
     * If the 200000 bytes at the end were not read, the child would block on a full pipe; the
     * timeout turns that hang into a failure.
     */
    @Test(timeout = 30000)
    public void outputIsCutToTheLastBufferSizeBytes() throws Exception {
        for (String release : new String[] {"6.4.2", "6.4.3"}) {
            System.setProperty("starface.version", release);
            // bufferSize 4 keeps the last four bytes: "abcdefgh" gives "efgh" and "12345" gives
            // "2345", for both releases.
            Cutie cutie = run(new Cutie(), "command=printf abcdefgh; printf 12345 >&2", "bufferSize=4");
            assertEquals("efgh", cutie.output);
            assertEquals("2345", cutie.errorOutput);
        }
        // Without a buffer the output is dropped, also when it is more than a pipe holds.
        System.setProperty("starface.version", "6.4.2");
        Cutie quiet = run(new Cutie(), "command=head -c 200000 /dev/zero; exit 4", "bufferSize=0");
        assertEquals("", quiet.output);
        assertEquals(4, quiet.resultCode);
    }

    @Test
    public void cutieRunsAsteriskApplicationCommandsOnTheCallersChannel() throws Exception {
        // "Dial(" lacks its closing bracket and "(x)" has no application name; both give -11 and
        // reach no command list. The name is split at the first bracket and the rest kept whole,
        // so Dial gets the single parameter "SIP/11,30,tT(x)", and "Answer" gets a one-element
        // array holding null, printed "[null]".
        String[] commands = {"Answer", "Playback(hello-world)", "Dial(SIP/11,30,tT(x))", "Dial(", "(x)"};
        int[] codes = new int[commands.length];
        for (int i = 0; i < commands.length; i++) {
            codes[i] = run(new Cutie(), "executeAs=Asterisk Application Command", "command=" + commands[i]).resultCode;
        }
        assertEquals("[0, 0, 0, -11, -11]", Arrays.toString(codes));
        String channel = runtime.getModelCall().getCaller().getCallLegId().toString();
        assertEquals(Arrays.asList(channel + " Answer [null]", channel + " Playback [hello-world]",
                channel + " Dial [SIP/11,30,tT(x)]"), runtime.fetch(ModuleBusinessObject.class).getCommands());

        // A runtime built with null as its first argument gives -10 for the same input, where the
        // runtime with a call gives 0.
        Cutie noCall = new Cutie();
        ModuleRuntime.setInputs(noCall, "executeAs=Asterisk Application Command", "command=Answer");
        noCall.execute(new ModuleRuntime(null, new SimpleLog("module")));
        assertEquals(-10, noCall.resultCode);
    }

    @Test
    public void getPathToInstanceGivesTheInstanceDataDirectory() throws Exception {
        assertEquals(runtime.getInstanceDataDir().getAbsolutePath(), run(new GetPathToInstance()).pathToInstanceDir);
    }

    @Test
    public void directoriesAreCreatedFoundAndDeleted() throws Exception {
        // The name holds a quote, double quotes and $(touch x); if any shell expanded it, a file x
        // would appear in the working directory, which the last assertion rules out. The second
        // path starts with "-", which command-line tools read as an option.
        String quoted = new File(runtime.getInstanceDataDir(), "it's a \"dir\"/$(touch x)").getPath();
        for (String path : new String[] {quoted, "-oci-test-dir"}) {
            assertTrue(run(new OCreateDir(), "path=" + path).successful);
            assertTrue(new File(path).isDirectory());
            assertTrue(run(new ODirExists(), "path=" + path).dirExists);
            assertTrue(run(new ODeleteFileOrDirectory(), "file=" + path).successful);
            assertFalse(new File(path).exists());
            assertFalse(run(new ODirExists(), "path=" + path).dirExists);
        }
        // Deleting a path that no longer exists still reports success.
        assertTrue(run(new ODeleteFileOrDirectory(), "file=" + quoted).successful);
        assertFalse(new File("x").exists());
    }

    @Test
    public void createDirFailureIsReportedTwice() throws Exception {
        OCreateDir create = new OCreateDir();
        try {
            // Directories cannot be made under /proc, so the failure both throws with this message
            // and leaves successful false.
            run(create, "path=/proc/no/such/dir");
            fail("no exception");
        } catch (Exception e) {
            assertEquals("Could not create directory /proc/no/such/dir", e.getMessage());
        }
        assertFalse(create.successful);
    }

    @Test
    public void recordAsyncMonitorsTheCallersLeg() throws Exception {
        // ".wav" is appended even though the name already holds a dot, and the directory is made
        // under the instance data directory.
        ORecordAsync record = run(new ORecordAsync(), "directoryName=calls/today", "fileName=greeting.v2",
                "recordMode=CALLER");
        File expected = new File(runtime.getInstanceDataDir(), "calls/today/greeting.v2.wav");
        assertEquals(expected.getPath(), record.recordFile);
        assertTrue(expected.getParentFile().isDirectory());
        String leg = runtime.getModelCall().getCaller().getCallLegId().toString();
        assertEquals(Arrays.asList(leg + " " + expected.getPath() + " wav qo"),
                runtime.fetch(CallRoutingServiceImpl.class).getMonitors());
    }

    @Test
    public void recordAsyncDefaultsAndOptionsOfEachMode() throws Exception {
        String[] modes = {"BOTH", "CALLER", "CALLEE", "SEPARATED"};
        for (String mode : modes) {
            // Without directoryName or fileName the file is monitor/<36 characters of hex and
            // dashes>.wav under the instance data directory.
            String file = run(new ORecordAsync(), "recordMode=" + mode).recordFile;
            assertTrue(file, file.matches(runtime.getInstanceDataDir() + "/monitor/[0-9a-f-]{36}\\.wav"));
        }
        List<String> monitors = runtime.fetch(CallRoutingServiceImpl.class).getMonitors();
        String options = "";
        for (String monitor : monitors) {
            // Keeps each monitor's text from its last space on, so the four modes give " qm", "
            // qo", " qi" and " q", in the order they ran.
            options += monitor.substring(monitor.lastIndexOf(' ')) ;
        }
        assertEquals(" qm qo qi q", options);
    }

    @Test
    public void recordAsyncRefusesUnsafeNames() throws Exception {
        // A slash is allowed in directoryName ("calls/today") but not in fileName; "..", and a
        // backslash in either, give a null recordFile and start no recording.
        String[][] refused = {{"directoryName=../up"}, {"directoryName=a\\b"}, {"fileName=a/b"}, {"fileName=a\\b"}};
        for (String[] inputs : refused) {
            assertNull(Arrays.toString(inputs), run(new ORecordAsync(), inputs).recordFile);
        }
        assertEquals(0, runtime.fetch(CallRoutingServiceImpl.class).getMonitors().size());
    }
}
