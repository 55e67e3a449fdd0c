/*
 * Stand-in for the MP3Recorder library's MP3Recorder (microphone capture through the native LAME
 * encoder): records with the platform MediaRecorder instead. The file is AAC in an ADTS stream
 * under the name the caller chose (MediaPlayer plays it whatever the extension). The file is
 * created at start() and finished at stop(). While recording, the input level is sampled into the
 * caller's data list for a waveform view.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * One recording into one file: start(), optionally setPause(true/false), then stop().
 */
public class MP3Recorder {
    /**
     * Message sent to the error handler when the microphone cannot be opened (no permission or
     * in use).
     */
    private static final int ERROR_NO_MICROPHONE = 22;
    /**
     * How often the input level is added to the data list.
     */
    private static final long LEVEL_INTERVAL_MS = 50;

    private final File recordFile;
    private MediaRecorder mediaRecorder;
    private RandomAccessFile output;
    private ArrayList<Short> dataList;
    private int maxSize;
    private Handler errorHandler;
    private boolean recording = false;
    private boolean pause = false;
    private final Handler levelHandler = new Handler(Looper.getMainLooper());
    private final Runnable levelSampler = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (!pause && dataList != null) {
                // getMaxAmplitude is the peak since the last call, 0..32767.
                dataList.add((short) mediaRecorder.getMaxAmplitude());
                while (maxSize > 0 && dataList.size() > maxSize) {
                    dataList.remove(0);
                }
            }
            levelHandler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    /**
     * The list the input levels go into (read on the main thread), keeping at most maxSize of the
     * newest.
     */
    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    /**
     * Receives message 22 when the microphone cannot be opened.
     */
    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Creates the file and starts recording into it. Throws IOException when the file cannot be
     * created or the recorder cannot be prepared; a microphone that cannot be opened is reported
     * as message 22 to the error handler instead.
     */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        output = new RandomAccessFile(recordFile, "rw");
        output.setLength(0);
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            closeRecorder();
            throw e;
        } catch (RuntimeException e) {
            // setAudioSource and start throw when the microphone cannot be opened.
            closeRecorder();
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_NO_MICROPHONE);
            }
            return;
        }
        recording = true;
        pause = false;
        levelHandler.postDelayed(levelSampler, LEVEL_INTERVAL_MS);
    }

    /**
     * Ends the recording and closes the file. Nothing happens when not recording.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        pause = false;
        levelHandler.removeCallbacks(levelSampler);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio was captured yet; the file is then left empty.
        }
        closeRecorder();
    }

    /**
     * Pauses (true) or resumes (false) the recording; paused time is left out of the file.
     * MediaRecorder can pause from Android 7.0; on older versions the recording keeps running.
     */
    public void setPause(boolean pause) {
        if (recording && this.pause != pause && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (pause) {
                mediaRecorder.pause();
            } else {
                mediaRecorder.resume();
            }
        }
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isRecording() {
        return recording;
    }

    private void closeRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }
}
