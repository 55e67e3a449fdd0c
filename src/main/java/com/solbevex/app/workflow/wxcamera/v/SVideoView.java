package com.solbevex.app.workflow.wxcamera.v;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that can loop: setLooping applies to the current player and to every player
 * prepared later. The caller's OnPreparedListener still runs, after looping has been applied.
 */
public class SVideoView extends VideoView {

    private MediaPlayer mediaPlayer;
    private boolean looping;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public SVideoView(Context context) {
        super(context);
        init();
    }

    public SVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(looping);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // The player of the previous video is about to be released.
        mediaPlayer = null;
        super.setVideoPath(path);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }
}
