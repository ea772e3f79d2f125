/*
 * Turns a local audio file into a list of German transcripts through the Google Cloud Speech REST
 * API. recognize checks its inputs, builds a fixed recognition config and an audio object from the
 * file bytes, and sends both through a new GoogleCloudSpeechClient. It passes the raw response to
 * getTranscripts, which deserializes it and flattens the alternatives with parseResponseModel.
 * Every failure path shown ends in an empty list or a log entry rather than a thrown checked
 * exception, and only the logger is kept between calls.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech;

import com.google.api.services.speech.v1.model.RecognitionAudio;
import com.google.api.services.speech.v1.model.RecognitionConfig;
import com.obmelix.starface.ivrpro.google.cloud.speech.model.SpeechApiAlternativeModel;
import com.obmelix.starface.ivrpro.google.cloud.speech.model.SpeechApiResponseModel;
import com.obmelix.starface.ivrpro.google.cloud.speech.model.SpeechApiResultModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Recognize voice using Google Cloud Speech-to-text API
 *
 */
public class GoogleCloudSpeechRecognizer {
    private Log log;

    /**
     * Fixed audio settings for every request: 16-bit linear PCM at 8000 Hz, recognized as German
     * (Germany); a file in another format is still sent with these settings.
     */
    private static final String ENCODING = "LINEAR16";
    private static final Integer SAMPLE_RATE_HERTZ = 8000;
    private static final String LANGUAGE_CODE = "de-DE";

    public GoogleCloudSpeechRecognizer(final Log log) {
        this.log = log;
    }

    /**
     * Get transcript of audio file using Google Cloud Speech API
     *
     * @param audioFilePath absolute path of audio file
     * @param googleCloudApiKey API KEY for authorization
     * @return list of transcripts of a voice or empty list
     */
    public List<String> recognize(String audioFilePath, String googleCloudApiKey) {
        // A null or empty path or key returns an empty mutable list before any file is read or any
        // request is sent.
        if (audioFilePath == null || audioFilePath.isEmpty()) {
            log.warn("Audio file is empty.");
            return new ArrayList<>();
        } else if (googleCloudApiKey == null || googleCloudApiKey.isEmpty()) {
            log.warn("Google Cloud API Key is empty.");
            return new ArrayList<>();
        }

        log.debug("Start recognize audio file: " + audioFilePath);

        RecognitionConfig recognitionConfig = buildRecognitionConfig(ENCODING, SAMPLE_RATE_HERTZ, LANGUAGE_CODE);
        RecognitionAudio recognitionAudio = buildRecognitionAudio(audioFilePath);

        // The key is passed per call, so a new client is created for each recognition.
        GoogleCloudSpeechClient speechClient = new GoogleCloudSpeechClient(googleCloudApiKey, log);
        String response = speechClient.sendHttpRequest(recognitionConfig, recognitionAudio);

        List<String> transcripts = getTranscripts(response);

        log.debug("Transcripts: " + transcripts);

        if (transcripts == null || transcripts.isEmpty()) {
            log.warn("Transcripts are not recognized");
        }
        return transcripts;
    }

    private List<String> getTranscripts(String responseEntity) {
        // Both client error results, null after a transport error and an empty string after a
        // non-200 status, end up here as an empty list.
        if (responseEntity != null && !responseEntity.isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields in the response are ignored, so only properties mapped by
            // SpeechApiResponseModel are read.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SpeechApiResponseModel responseModel = null;
            try {
                responseModel = mapper.readValue(responseEntity, SpeechApiResponseModel.class);
            } catch (IOException e) {
                log.error("Converting HTTP response to SpeechApiResponseModel error", e);
            }
            // A parse failure leaves responseModel null, which is handled the same way as a
            // response without results.
            if (responseModel == null || responseModel.getResults() == null || responseModel.getResults().isEmpty()) {
                log.warn("Transcripts are empty");
                return new ArrayList<>();
            }
            return parseResponseModel(responseModel);
        } else {
            log.warn("Voice is not recognized");
        }

        return new ArrayList<>();
    }

    private RecognitionConfig buildRecognitionConfig(String encoding, Integer sampleRateHertz, String language) {
        return new RecognitionConfig()
                .setEncoding(encoding)
                .setSampleRateHertz(sampleRateHertz)
                .setLanguageCode(language);
    }

    private RecognitionAudio buildRecognitionAudio(String filePath) {
        Path path = Paths.get(filePath);
        // Starts as an empty array so an unreadable file still yields an audio object; the request
        // is then sent with empty content and the read error shows up only in the log.
        byte[] data = new byte[0];
        try {
            data = Files.readAllBytes(path);
        } catch (IOException e) {
            log.error("Unable to read audio file", e);
        }

        // encodeContent base64-encodes the bytes into the content field of the JSON request.
        return new RecognitionAudio().encodeContent(data);
    }

    /**
     * Keeps result order and, within each result, alternative order, skipping null or empty
     * alternative lists, null alternatives and null or empty transcripts; e.g. results with
     * alternatives ["hallo", ""], then null, then ["hallo welt"] give ["hallo", "hallo welt"].
     */
    private List<String> parseResponseModel(SpeechApiResponseModel responseModel) {
        return responseModel
                .getResults()
                .stream()
                .map(SpeechApiResultModel::getAlternatives)
                .filter(alternatives -> alternatives != null && !alternatives.isEmpty())
                .flatMap(alternatives -> alternatives.stream())
                .filter(alternative -> Objects.nonNull(alternative))
                .map(SpeechApiAlternativeModel::getTranscript)
                .filter(transcript -> transcript != null && !transcript.isEmpty())
                .collect(Collectors.toList());
    }

}
