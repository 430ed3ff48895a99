/*
 * Shows a clip's label and plays the clip. setSoundData stops any playback and stores the clip,
 * onClick starts or stops a MediaPlayer, and stop releases the player and restores the label. A
 * non-null mediaPlayer means a clip is preparing or playing, and every path that ends playback
 * goes through stop.
 */
package com.fennevik.app.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fennevik.app.utils.Tkshow;

/**
 * A post's audio bar: "▶ 12″"; a tap plays the audio with a MediaPlayer, a second tap stops it.
 */
public class CommonSoundItemView extends TextView implements View.OnClickListener {

    private AudioEntity audioEntity;
    private MediaPlayer mediaPlayer;

    public CommonSoundItemView(Context context) {
        this(context, null);
    }

    public CommonSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSoundData(AudioEntity audioEntity) {
        stop();
        this.audioEntity = audioEntity;
        showIdle();
    }

    private void showIdle() {
        // A 12-second clip reads "▶ 12″"; a duration of zero or less falls back to "▶ 语音".
        setText(audioEntity.getDuration() > 0 ? "▶ " + audioEntity.getDuration() + "″" : "▶ 语音");
    }

    @Override
    public void onClick(View v) {
        if (audioEntity == null) {
            return;
        }
        if (mediaPlayer != null) {
            stop();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(audioEntity.getUrl());
            // prepareAsync returns at once, so playback starts here, once the source is ready.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stop();
                Tkshow.toast("播放失败");
                // Returning true marks the error as handled, so the completion listener does not
                // also run.
                return true;
            });
            mediaPlayer.prepareAsync();
            setText("■ 播放中");
        } catch (Exception e) {
            stop();
            Tkshow.toast("播放失败");
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            showIdle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player when the view leaves the window, so audio does not keep playing
        // after the row is gone.
        stop();
    }
}
