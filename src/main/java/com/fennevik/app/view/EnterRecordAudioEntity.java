/*
 * Holds a single enum value, the source of a recording; AUDIO_FEED is its only constant, and the
 * field is null until set.
 */
package com.fennevik.app.view;

/**
 * Where a recording is entered from.
 */
public class EnterRecordAudioEntity {

    public enum SourceType {
        AUDIO_FEED
    }

    private SourceType sourceType;

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
