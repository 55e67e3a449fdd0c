/*
 * Stand-in for the MP3RadioStreamPlayer library's MP3RadioStreamPlayer (its own MP3 decoder feeding
 * an AudioTrack): plays through the platform MediaPlayer instead. While playing, the output's peak
 * levels (from the platform Visualizer on the player's audio session) go into the caller's data
 * list for a waveform view.
 */
package com.piterwilson.audio;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays one file or URL: setUrlString, setDelegate, play(); then setPause, seekTo, stop(),
 * release(). Positions and durations are in milliseconds. Use from the main thread;
 * getCurPosition() may also be read from another thread.
 */
public class MP3RadioStreamPlayer {
    /**
     * Visualizer capture size (samples per capture) and rate (captures per 1000 s, i.e. 10 per
     * second), both inside the ranges every device supports.
     */
    private static final int CAPTURE_SIZE = 256;
    private static final int CAPTURE_RATE_MILLIHERTZ = 10000;

    private String urlString;
    private MP3RadioStreamDelegate delegate;
    private ArrayList<Short> dataList;
    private int maxSize;
    private MediaPlayer mediaPlayer;
    private Visualizer visualizer;
    /**
     * True while the MediaPlayer is prepared and not stopped, so positions can be read.
     */
    private volatile boolean prepared = false;
    private boolean pause = false;

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setDelegate(MP3RadioStreamDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The list the output levels go into (on the main thread), keeping at most maxSize of the
     * newest.
     */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    /**
     * Opens the source and starts playing once it is ready. The delegate hears buffering, then
     * started (or error).
     */
    public void play() throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                pause = false;
                mp.start();
                startLevels(mp.getAudioSessionId());
                if (delegate != null) {
                    delegate.onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                stopLevels();
                if (delegate != null) {
                    delegate.onRadioPlayerError(MP3RadioStreamPlayer.this);
                }
                return true;
            }
        });
        mediaPlayer.setDataSource(urlString);
        if (delegate != null) {
            delegate.onRadioPlayerBuffering(this);
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * Stops playback; the delegate hears onRadioPlayerStopped if it was playing.
     */
    public void stop() {
        if (!prepared) {
            return;
        }
        prepared = false;
        pause = false;
        stopLevels();
        mediaPlayer.stop();
        if (delegate != null) {
            delegate.onRadioPlayerStopped(this);
        }
    }

    /**
     * Frees the player. The object cannot play again afterwards.
     */
    public void release() {
        prepared = false;
        stopLevels();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * The playback position, or 0 when not playing.
     */
    public long getCurPosition() {
        MediaPlayer player = mediaPlayer;
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * The length of the source, or 0 before playback has started.
     */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Pauses (true) or resumes (false) playback.
     */
    public void setPause(boolean pause) {
        if (prepared && this.pause != pause) {
            if (pause) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        this.pause = pause;
    }

    private void startLevels(int audioSessionId) {
        if (dataList == null) {
            return;
        }
        try {
            visualizer = new Visualizer(audioSessionId);
        } catch (RuntimeException e) {
            // The Visualizer needs RECORD_AUDIO and an audio effect engine; without them playback
            // goes on with no levels.
            e.printStackTrace();
            return;
        }
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                if (pause) {
                    return;
                }
                // Waveform bytes are unsigned 8-bit samples centred on 128.
                int peak = 0;
                for (byte b : waveform) {
                    peak = Math.max(peak, Math.abs((b & 0xFF) - 128));
                }
                dataList.add((short) Math.min(peak * 256, Short.MAX_VALUE));
                while (maxSize > 0 && dataList.size() > maxSize) {
                    dataList.remove(0);
                }
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, CAPTURE_RATE_MILLIHERTZ, true, false);
        visualizer.setEnabled(true);
    }

    private void stopLevels() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }
}
