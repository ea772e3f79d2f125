/*
 * One result entry of the speech response, holding its list of alternatives; unknown JSON fields
 * are ignored during deserialization, and the empty constructor plus setter let Jackson fill it.
 */
package com.obmelix.starface.ivrpro.google.cloud.speech.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeechApiResultModel implements Serializable {
    /**
     * Null when the JSON entry has no alternatives field, since nothing else sets it.
     */
    private List<SpeechApiAlternativeModel> alternatives;

    public SpeechApiResultModel() {

    }

    public SpeechApiResultModel(List<SpeechApiAlternativeModel> alternatives) {
        this.alternatives = alternatives;
    }

    public List<SpeechApiAlternativeModel> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<SpeechApiAlternativeModel> alternatives) {
        this.alternatives = alternatives;
    }
}
