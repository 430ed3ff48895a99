// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): a listener for an event.
package com.microsoft.cognitiveservices.speech.util;

public interface EventHandler<T> {
    void onEvent(Object sender, T e);
}
