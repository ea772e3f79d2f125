/*
 * Sends one speech-recognition request per call as a JSON POST and returns the raw response text.
 * sendHttpRequest gets its request from buildRequest, which wraps the config and audio in a
 * UrlParametersDTO, serializes it with Jackson and appends the API key to the endpoint URL. It
 * then runs the request with a fresh HttpClient and reads the body through readHttpResponse. The
 * API key and the logger given to the constructor are the only state shared between calls.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech;

import com.google.api.services.speech.v1.model.RecognitionAudio;
import com.google.api.services.speech.v1.model.RecognitionConfig;
import com.obmelix.starface.ivrpro.google.cloud.speech.model.UrlParametersDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Class for sending speech-to-text requests using HTTP protocol
 * for communication with https://speech.googleapis.com/v1/speech:recognize
 *
 */
public class GoogleCloudSpeechClient {
    /**
     * Base endpoint ending in the key query parameter, so the key is appended directly; used only
     * when the google.speech.url system property is not set.
     */
    private static final String HTTP_REQUEST_URL = "https://speech.googleapis.com/v1/speech:recognize?key=";
    private final String googleCloudApiKey;
    private Log log;

    public GoogleCloudSpeechClient(String googleCloudApiKey, final Log log) {
        this.googleCloudApiKey = googleCloudApiKey;
        this.log = log;
    }

    /**
     * Send speech-to-text request using HTTP protocol to Google Cloud Platform API
     *
     * @param recognitionConfig config for Google Cloud Platform API
     * @param recognitionAudio audio file
     * @return response entity, empty string on an error status or null on a transport error
     */
    public String sendHttpRequest(RecognitionConfig recognitionConfig, RecognitionAudio recognitionAudio) {
        // A new client is built for every request and closed in the finally block, also after the
        // early return on a non-200 status, so no connection state carries over between calls.
        HttpClient client = HttpClientBuilder.create().build();
        HttpPost post = buildRequest(recognitionConfig, recognitionAudio);

        String responseEntity = null;
        try {
            HttpResponse response = client.execute(post);
            // Callers can tell three outcomes apart: the body on status 200, an empty string on
            // any other status, and null when execute or reading throws IOException.
            if (response.getStatusLine().getStatusCode() == 200) {
                responseEntity = getResponseBody(response);
            } else {
                // The error body is read with its line breaks kept, so the logged server message
                // stays readable.
                log.error("Status of http request to Google Cloud Speech API server: " + response.getStatusLine() + "\n"
                        + "Response message:\n" + getPrettyResponseBody(response));
                return "";
            }
        } catch (IOException e) {
            log.error("Sending HTTP request to Google Cloud Speech server error", e);
        } finally {
            HttpClientUtils.closeQuietly(client);
        }
        return responseEntity;
    }

    private HttpPost buildRequest(RecognitionConfig recognitionConfig, RecognitionAudio recognitionAudio) {
        // The key is trimmed and concatenated to whichever base is used, e.g. the default base
        // with key " abc " ends in "?key=abc"; a google.speech.url override is joined to the key
        // the same way.
        String stringUrl = System.getProperty("google.speech.url", HTTP_REQUEST_URL) + googleCloudApiKey.trim();

        HttpPost post = new HttpPost(stringUrl);
        post.setHeader("Content-Type", "application/json");

        ObjectMapper mapper = new ObjectMapper();
        UrlParametersDTO urlParametersDTO = new UrlParametersDTO(recognitionConfig, recognitionAudio);

        HttpEntity httpEntity = null;
        try {
            // If serialization fails the error is only logged and the entity stays null, so the
            // POST is still returned and sent without a body.
            httpEntity = new StringEntity(mapper.writeValueAsString(urlParametersDTO));
        } catch (Exception e) {
            log.error("Converting url parameters to json error", e);
        }

        post.setEntity(httpEntity);
        return post;
    }

    private String getResponseBody(HttpResponse response) throws IOException {
        return readHttpResponse(response, "");
    }

    private String getPrettyResponseBody(HttpResponse response) throws IOException {
        return readHttpResponse(response, "\n");
    }

    /**
     * Reads the entity as UTF-8 line by line and adds lineSeparator after every line, the last
     * included; e.g. lines "{" and "}" give "{}" with "" and "{\n}\n" with "\n". Returns null if
     * reading fails.
     */
    private String readHttpResponse(HttpResponse response, String lineSeparator) {
        String resultString = null;
        BufferedReader rd = null;
        try {
            rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(lineSeparator);
            }
            resultString = stringBuilder.toString();
        } catch (IOException e) {
            log.error("Error of response reading", e);
        } finally {
            try {
                // rd is still null if building the reader failed; the NullPointerException from
                // closing it is caught and logged together with close failures.
                rd.close();
            } catch (NullPointerException | IOException e) {
                log.warn("Closing BufferedReader exception", e);
            }
        }
        return resultString;
    }

}
