/*
 * Transcribes an audio file by passing its path and an API key to GoogleCloudSpeechRecognizer and
 * exposing the returned transcripts as a list output variable. Each run builds a new recognizer
 * with the run's log, and any exception from it propagates out of execute.
 */
package com.obmelix.starface.ivrpro.module;

import com.obmelix.starface.ivrpro.google.cloud.speech.GoogleCloudSpeechRecognizer;

import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.util.List;

@Function(visibility = Visibility.Private)
public class RecognizeAudio implements IBaseExecutable {

    @InputVar(type = VariableType.STRING, label = "Path to audio file", description = "Path to audio file")
    public String audioFilePath;

    @InputVar(type = VariableType.STRING, label = "Google Cloud API Key", description = "Google Cloud Platform Console API key to authenticate to the Speech API.")
    public String googleCloudApiKey;

    @OutputVar(type = VariableType.LIST, label = "Transcripts", description = "List of recognized transcripts")
    public List<String> transcripts;

    @Override
    public void execute(final IRuntimeEnvironment context) throws Exception {
        // The recognizer gets the runtime log, so its messages appear with this function's run.
        GoogleCloudSpeechRecognizer audioRecognizer = new GoogleCloudSpeechRecognizer(context.getLog());
        // transcripts takes whatever list recognize returns; the path and key go in unchanged,
        // with no null or blank check here.
        transcripts = audioRecognizer.recognize(audioFilePath, googleCloudApiKey);
    }
}
