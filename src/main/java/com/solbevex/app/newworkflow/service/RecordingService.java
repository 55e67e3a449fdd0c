package com.solbevex.app.newworkflow.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.utils.File2Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records microphone audio for one task. On destroy, it stops, stores the path and duration in
 * preferences, and adds the file to the upload table.
 */
public class RecordingService extends Service {

    private static final String TAG = "RecordingService";

    private String fileName;
    private MediaRecorder mRecorder;
    private long mStartingTimeMillis;
    private long mElapsedMillis;
    private String taskNo;
    private SQLManager sqlManager = null;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A recording still running is stopped and stored under its own task first.
        if (mRecorder != null)
            stopRecording();
        // taskNo picks the output folder and the task of the upload row.
        taskNo = intent.getStringExtra("taskNo");

        sqlManager = new SQLManager(this);
        // Each start command begins recording into a new timestamped file.
        startRecording();

        // After the system kills the process, the service is restarted with this intent again,
        // so the restart still has its taskNo.
        return START_REDELIVER_INTENT;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onDestroy() {
        if (mRecorder != null)
            stopRecording();

        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private void startRecording() {
        // An empty file exists at the path before the recorder is configured, even if recording
        // never starts.
        createFilePath();

        // MediaRecorder requires this order: source, format, output file, encoder and audio
        // settings, then prepare() and start(). Calling them out of order throws
        // IllegalStateException.
        mRecorder = new MediaRecorder();//实例化MediaRecorder对象
        //从麦克风源进行录音
        //设置音频录制的输出格式
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置输出文件的路径
        mRecorder.setOutputFile(fileName);
        //设置音频的编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Mono AAC at 44100 Hz and 192000 bps. That is 192000 / 8 = 24000 bytes, about 24 KB of
        // audio per second.
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);

        try {
            mRecorder.prepare();
            mStartingTimeMillis = System.currentTimeMillis();
            Log.i(TAG, "startRecording");
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed------>" + e.getMessage().toString());
        }

        try {
            mRecorder.start();
        } catch (RuntimeException exception) {
            Toast.makeText(getApplicationContext(), "录音授权被拒绝，请在设置中授权！", Toast.LENGTH_LONG).show();
        }
    }

    private void createFilePath() {
        try {
            fileName = createFile(File2Utils.SOUND_RECORDER_PATH, ".mp4", taskNo);
            File file = new File(fileName);
            // Opening and closing the stream truncates the file to zero bytes.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String createFile(String dirFile, String fileType, String taskNum) {

        // One folder per task: dirFile + taskNum + "/". dirFile must already end with a separator.
        createDirs(dirFile + taskNum + "/");
        // A 17-digit millisecond timestamp, so names sort by start time, plus the given extension.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String name = timeStamp + fileType;
        String fileName = dirFile + taskNum + "/" + name;

        File file = new File(fileName);
        // A failed createNewFile is only printed. The path is returned anyway.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }


    /**
     * 创建文件夹
     *
     * @param dirPath
     * @return 布尔型。
     */
    private boolean createDirs(String dirPath) {
        // True when the folder already exists. Otherwise, the result of mkdirs().
        boolean rtn = true;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            rtn = dir.mkdirs();
        }
        return rtn;
    }


    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private void stopRecording() {
        if (null != mRecorder){
            try {
                // stop() throws IllegalStateException when the recorder never reached the
                // recording state, and a RuntimeException when no audio was received yet. That
                // case is logged, the recorder is released, and a fresh instance is created so the
                // release() below has an object to act on.
                mRecorder.stop();
            }catch (RuntimeException ex){
                mRecorder.release();
                mRecorder = new MediaRecorder();
                Log.i(TAG, "stopRecording--->当前java状态和jni里面的状态不一致");
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Wall-clock time since prepare() succeeded.
        mElapsedMillis = System.currentTimeMillis() - mStartingTimeMillis;
        // Only the latest recording is kept: each stop overwrites audio_path and "elpased", with
        // the key spelled as-is.
        getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit()
                .putString("audio_path", fileName)
                .putLong("elpased", mElapsedMillis)
                .apply();

        // The upload row gets only taskNo and filePath.
        UpLoadFileEntry upLoadFileEntry = new UpLoadFileEntry();
        upLoadFileEntry.setTaskNo(taskNo);
        upLoadFileEntry.setFilePath(fileName);
        sqlManager.insertOrUpdateUpLoadFileEntry(upLoadFileEntry);

        Log.i(TAG, "stopRecording");
    }


}
