/*
 * Stand-in for the AudioWaveView library's AudioPlayer: plays a file or URL through the platform
 * MediaPlayer and reports to the caller's Handler: what 2 (started, obj = duration in ms), what 1
 * (position, obj = ms, every half second while playing), what 0 (finished), what -28 (error).
 */
package com.shuyu.waveview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Simple audio playback with progress messages. Use from the main thread.
 */
public class AudioPlayer {
    private static final int MSG_FINISHED = 0;
    private static final int MSG_POSITION = 1;
    private static final int MSG_STARTED = 2;
    private static final int MSG_ERROR = -28;
    private static final long POSITION_INTERVAL_MS = 500;

    private final Context context;
    private final Handler handler;
    private final Handler positionHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private final Runnable positionReporter = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.obtainMessage(MSG_POSITION, mediaPlayer.getCurrentPosition()).sendToTarget();
                positionHandler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public AudioPlayer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Plays url (a path or a URI) from the start, replacing whatever was playing.
     */
    public void playUrl(String url) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.obtainMessage(MSG_STARTED, mp.getDuration()).sendToTarget();
                positionHandler.postDelayed(positionReporter, POSITION_INTERVAL_MS);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                positionHandler.removeCallbacks(positionReporter);
                handler.sendEmptyMessage(MSG_FINISHED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                positionHandler.removeCallbacks(positionReporter);
                handler.sendEmptyMessage(MSG_ERROR);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * Pauses playback, if playing.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            positionHandler.removeCallbacks(positionReporter);
        }
    }

    private void releasePlayer() {
        positionHandler.removeCallbacks(positionReporter);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
