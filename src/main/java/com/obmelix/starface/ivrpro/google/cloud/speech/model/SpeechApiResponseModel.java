/*
 * Jackson-bound top level of a speech recognition response, holding a list of results; unknown
 * JSON fields are skipped, and the no-argument constructor and setter let Jackson fill it.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeechApiResponseModel implements Serializable {
    /**
     * Stays null when the JSON has no results field, since nothing else sets it.
     */
    private List<SpeechApiResultModel> results;

    public SpeechApiResponseModel() {

    }

    public SpeechApiResponseModel(List<SpeechApiResultModel> results) {
        this.results = results;
    }

    public List<SpeechApiResultModel> getResults() {
        return results;
    }

    public void setResults(List<SpeechApiResultModel> results) {
        this.results = results;
    }
}
