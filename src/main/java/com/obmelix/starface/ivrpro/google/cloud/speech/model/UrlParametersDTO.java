/*
 * Pairs a recognition config with its audio as the two fields of one request body; both are set
 * once in the constructor and afterwards only read through the getters.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech.model;

import com.google.api.services.speech.v1.model.RecognitionAudio;
import com.google.api.services.speech.v1.model.RecognitionConfig;

import java.io.Serializable;

/**
 * Request body of the Speech API's recognize call: {"config": ..., "audio": ...}.
 */
public class UrlParametersDTO implements Serializable {
    private RecognitionConfig config;
    private RecognitionAudio audio;

    public UrlParametersDTO(RecognitionConfig config, RecognitionAudio audio) {
        this.config = config;
        this.audio = audio;
    }

    public RecognitionConfig getConfig() {
        return config;
    }

    public RecognitionAudio getAudio() {
        return audio;
    }
}
