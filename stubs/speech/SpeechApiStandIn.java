// Stand-in for the Google Cloud Speech API's v1 speech:recognize call, served on this machine. It
// recognizes the WAV audio of the request with Debian's pocketsphinx (resampled by sox to the 16 kHz
// that the model wants) and answers as the v1 API does. The model is US English, whatever languageCode
// the request asks for, and the key is not checked.
//
// Usage: SpeechApiStandIn [port]   (0 takes a free port; the URL it serves is printed)
package speech;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.commons.io.IOUtils;

public class SpeechApiStandIn {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/speech:recognize", SpeechApiStandIn::recognize);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/speech:recognize");
    }

    private static void recognize(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode answer;
        File in = File.createTempFile("speech", ".wav");
        File wav = File.createTempFile("speech16k", ".wav");
        try {
            JsonNode request = MAPPER.readTree(exchange.getRequestBody());
            // The client library writes the URL-safe form of base64 without padding.
            String content = request.path("audio").path("content").asText().replace('+', '-').replace('/', '_');
            Files.write(in.toPath(), Base64.getUrlDecoder().decode(content));
            run("sox", in.getPath(), "-r", "16000", "-c", "1", "-b", "16", wav.getPath());
            answer = toResponse(run("pocketsphinx_continuous", "-infile", wav.getPath(), "-time", "yes",
                    "-logfn", "/dev/null"), (wav.length() - 44) / 32000.0);
        } catch (Exception e) {
            status = 400;
            answer = MAPPER.createObjectNode().set("error", MAPPER.createObjectNode().put("code", 400)
                    .put("message", String.valueOf(e.getMessage())).put("status", "INVALID_ARGUMENT"));
        } finally {
            in.delete();
            wav.delete();
        }
        byte[] body = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * pocketsphinx prints each utterance's transcript, then a line "word start end confidence" for
     * each word it heard, fillers such as &lt;s&gt; and &lt;sil&gt; among them.
     */
    private static ObjectNode toResponse(String recognized, double seconds) {
        ObjectNode response = MAPPER.createObjectNode();
        ObjectNode result = null;
        ObjectNode alternative = null;
        double confidence = 0;
        int words = 0;
        for (String line : recognized.split("\n")) {
            String[] fields = line.trim().split(" ");
            if (fields.length == 4 && fields[3].matches("[0-9.]+")) {
                if (result == null) {
                    continue;
                }
                result.put("resultEndTime", fields[2] + "s");
                if (!fields[0].matches("[<\\[].*")) {
                    confidence += Double.parseDouble(fields[3]);
                    words++;
                    alternative.put("confidence", confidence / words);
                }
            } else if (!line.trim().isEmpty()) {
                result = response.withArray("results").addObject();
                alternative = result.putArray("alternatives").addObject().put("transcript", line.trim());
                result.put("languageCode", "en-us");
                confidence = 0;
                words = 0;
            }
        }
        if (result != null) {
            response.put("totalBilledTime", (long) Math.ceil(seconds) + "s");
        }
        return response;
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed with exit code " + process.exitValue());
        }
        return output;
    }
}
