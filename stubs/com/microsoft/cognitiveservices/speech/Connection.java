// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): the link to the service, opened ahead of speaking; nothing to open here.
package com.microsoft.cognitiveservices.speech;

public class Connection {
    public static Connection fromSpeechSynthesizer(SpeechSynthesizer synthesizer) {
        return new Connection();
    }

    public void openConnection(boolean forContinuousRecognition) {
    }

    public void close() {
    }
}
