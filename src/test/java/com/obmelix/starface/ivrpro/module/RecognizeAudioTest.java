/*
 * Runs RecognizeAudio and GoogleCloudSpeechRecognizer against the local HTTP server that
 * SpeechApiStandIn.start opens. The class set-up makes two audio files once: spoken words
 * synthesized by espeak-ng and turned by sox into 16 kHz mono 16-bit, and two seconds of 8 kHz
 * silence. Each test points the google.speech.url system property at a path on that server, or at
 * an address that fails, and checks which inputs give a transcript and which give an empty list.
 */
package com.obmelix.starface.ivrpro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelix.starface.ivrpro.google.cloud.speech.GoogleCloudSpeechRecognizer;
import com.sun.net.httpserver.HttpServer;

import de.vertico.starface.module.core.runtime.ModuleRuntime;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import speech.SpeechApiStandIn;

/**
 * RecognizeAudio against the Speech API stand-in on a free loopback port.
 */
public class RecognizeAudioTest {
    private static HttpServer server;
    private static File speech;
    private static File silence;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port; pointAt reads the actual one back from the
        // server.
        server = SpeechApiStandIn.start(0);
        File dir = Files.createTempDirectory("speech").toFile();
        speech = new File(dir, "speech.wav");
        silence = new File(dir, "silence.wav");
        File spoken = new File(dir, "spoken.wav");
        exec("espeak-ng", "-v", "en-us", "-s", "140", "-w", spoken.getPath(), "one two three");
        exec("sox", spoken.getPath(), "-r", "16000", "-c", "1", "-b", "16", speech.getPath());
        exec("sox", "-n", "-r", "8000", "-c", "1", "-b", "16", silence.getPath(), "trim", "0", "2");
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
        // Cleared so the URL does not carry over into other test classes.
        System.clearProperty("google.speech.url");
    }

    private static void exec(String... command) throws Exception {
        // inheritIO shows the tools' own output; an exit code other than 0 fails the set-up.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static void pointAt(String path) {
        // The URL ends in "?key=", so the key is added right after it.
        System.setProperty("google.speech.url", "http://127.0.0.1:" + server.getAddress().getPort() + path + "?key=");
    }

    private static List<String> recognize(String path, String key) {
        return new GoogleCloudSpeechRecognizer(new SimpleLog("speech")).recognize(path, key);
    }

    @Test
    public void recognizeAudioReturnsTheTranscriptOfSpokenAudio() throws Exception {
        pointAt("/v1/speech:recognize");
        RecognizeAudio recognizeAudio = new RecognizeAudio();
        ModuleRuntime.setInputs(recognizeAudio, "audioFilePath=" + speech.getPath(), "googleCloudApiKey=test-key");
        recognizeAudio.execute(new ModuleRuntime());
        assertEquals(1, recognizeAudio.transcripts.size());
        // The transcript itself is the assertion's message, so a failure shows what came back.
        assertTrue(recognizeAudio.transcripts.get(0), recognizeAudio.transcripts.get(0).endsWith("three"));
    }

    @Test
    public void silenceGivesNoTranscript() {
        pointAt("/v1/speech:recognize");
        // Two seconds of silence give an empty list rather than an error.
        assertEquals(Collections.emptyList(), recognize(silence.getPath(), "key"));
    }

    @Test
    public void blankPathOrKeyGivesNoTranscriptWithoutARequest() {
        // Any request to this URL would fail with an exception.
        System.setProperty("google.speech.url", "no url at all ");
        assertEquals(Collections.emptyList(), recognize("", "key"));
        assertEquals(Collections.emptyList(), recognize(null, "key"));
        assertEquals(Collections.emptyList(), recognize(speech.getPath(), ""));
        assertEquals(Collections.emptyList(), recognize(speech.getPath(), null));
    }

    @Test
    public void errorAnswerOrUnreachableServerGivesNoTranscript() throws Exception {
        // A path the server does not answer as recognize gives an empty list.
        pointAt("/v1/other");
        assertEquals(Collections.emptyList(), recognize(speech.getPath(), "key"));
        int closedPort;
        // The socket is closed again at once, so nothing listens on that port and the connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("google.speech.url", "http://127.0.0.1:" + closedPort + "/v1/speech:recognize?key=");
        assertEquals(Collections.emptyList(), recognize(speech.getPath(), "key"));
    }
}
