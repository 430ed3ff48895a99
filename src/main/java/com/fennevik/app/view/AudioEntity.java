/*
 * A plain holder of a URL and a duration; CommonSoundItemView reads both to label and play the
 * clip.
 */
package com.fennevik.app.view;

/**
 * A post's audio: its URL and its length in seconds.
 */
public class AudioEntity {
    private String url;
    private long duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
