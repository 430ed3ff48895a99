// Stand-in for Azure Speech (com.microsoft.cognitiveservices.speech): takes the SSML and "speaks" it for a time its text would take, with no cloud and no audio device; SynthesisCompleted fires when done or stopped.
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SpeechSynthesizer {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "speech");
        t.setDaemon(true);
        return t;
    });
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCompleted = new EventHandlerImpl<>();
    private ScheduledFuture<?> speaking;
    private int generation;

    public SpeechSynthesizer(SpeechConfig speechConfig, AudioConfig audioConfig) {
    }

    /** Returns once speaking has started. */
    public synchronized void StartSpeakingSsml(String ssml) {
        if (speaking != null) speaking.cancel(false);
        long ms = Math.max(500, 250L * ssml.replaceAll("<[^>]*>|\\s", "").length());
        int g = ++generation;
        speaking = timer.schedule(() -> {
            synchronized (this) {
                if (g == generation) speaking = null;
            }
            fire();
        }, ms, TimeUnit.MILLISECONDS);
    }

    public Future<Void> StartSpeakingSsmlAsync(String ssml) {
        StartSpeakingSsml(ssml);
        return CompletableFuture.completedFuture(null);
    }

    public Future<Void> StopSpeakingAsync() {
        synchronized (this) {
            if (speaking != null && speaking.cancel(false)) {
                speaking = null;
                timer.execute(this::fire);
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    /** Ends what is being spoken, without a completion event; the synthesizer is not used again. */
    public synchronized void close() {
        if (speaking != null) speaking.cancel(false);
        speaking = null;
    }

    private void fire() {
        SynthesisCompleted.fireEvent(this, new SpeechSynthesisEventArgs());
    }
}
