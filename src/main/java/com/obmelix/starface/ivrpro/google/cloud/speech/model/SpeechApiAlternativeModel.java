/*
 * Holds one alternative read from a Speech API JSON response; Jackson builds it through the
 * no-argument constructor and setters and skips any other field the response carries.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One recognition alternative: the transcript and the API's confidence in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeechApiAlternativeModel implements Serializable {
    private String transcript;
    /**
     * A boxed Float, so it stays null when the response gives no confidence.
     */
    private Float confidence;

    public SpeechApiAlternativeModel() {

    }

    public SpeechApiAlternativeModel(String transcript, Float confidence) {
        this.transcript = transcript;
        this.confidence = confidence;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public Float getConfidence() {
        return confidence;
    }

    public void setConfidence(Float confidence) {
        this.confidence = confidence;
    }
}
