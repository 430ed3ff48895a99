/*
 * Creates an EnterRecordAudioEntity and sets its source type to AUDIO_FEED.
 */
package com.fennevik.app.view;

import android.content.Context;

public class AudioRecordJumpUtil {

    public static void startRecordAudio(Context context) {
        new EnterRecordAudioEntity().setSourceType(EnterRecordAudioEntity.SourceType.AUDIO_FEED);
    }


}
