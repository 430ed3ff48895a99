// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): an event whose listeners are called when it fires.
package com.microsoft.cognitiveservices.speech.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandlerImpl<T> {
    private final List<EventHandler<T>> handlers = new CopyOnWriteArrayList<>();

    /**
     * No removeEventListener here, unlike the SDK's class.
     */
    public void addEventListener(EventHandler<T> handler) {
        handlers.add(handler);
    }

    public void fireEvent(Object sender, T e) {
        for (EventHandler<T> h : handlers) h.onEvent(sender, e);
    }
}
