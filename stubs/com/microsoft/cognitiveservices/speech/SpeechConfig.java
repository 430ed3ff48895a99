// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): the service settings; there is no cloud here.
package com.microsoft.cognitiveservices.speech;

public class SpeechConfig {
    private final String key;
    private final String region;

    private SpeechConfig(String key, String region) {
        this.key = key;
        this.region = region;
    }

    public static SpeechConfig fromSubscription(String key, String region) {
        return new SpeechConfig(key, region);
    }

    public void close() {
    }
}
