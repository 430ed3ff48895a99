// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): the audio output; no audio device is used.
package com.microsoft.cognitiveservices.speech.audio;

public class AudioConfig {
    public static AudioConfig fromDefaultSpeakerOutput() {
        return new AudioConfig();
    }

    public void close() {
    }
}
