// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): what a synthesis event carries.
package com.microsoft.cognitiveservices.speech;

public class SpeechSynthesisEventArgs {
    public void close() {
    }
}
