/*
 * onCreate reads the path and wires the views before decryptVideo checks that the file exists and
 * starts a worker thread to decrypt it. The result is posted to the main-thread handler, which
 * passes it to playVideo. playVideo drops it if the screen is finishing and rejects an empty path
 * or an empty output file. The progress bar hides once the player is prepared, on a player error,
 * or on any of these early exits. onDestroy clears pending messages, so a late result is ignored,
 * stops playback, and deletes the temporary files.
 */
package com.solbevex.app.workflow.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.wxcamera.v.SVideoView;

import java.io.File;

/**
 * 视频预览
 * <p>
 * Plays the VIDEO node's recording that FileUploadActivity previews: the "imgPath" extra is the
 * AES-encrypted file, decrypted off the main thread into File2Utils.TMP_PATH, then played in a
 * loop with play/pause/seek controls. The temporary copy is deleted when the screen closes.
 */
public class PreviewVideoActivity extends AppCompatActivity {

    private static final String TAG = "PreviewVideoActivity";
    /**
     * The only message code the handler acts on; the worker thread sends it with the decrypted
     * path once decryption returns.
     */
    private static final int MSG_DECRYPTED = 1;

    private SVideoView videoView;
    private ProgressBar progressBar;
    private String imgPath;

    /**
     * Built on the main thread, so the decrypted path (msg.obj, "" on failure) arrives on it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECRYPTED) {
                playVideo((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        imgPath = getIntent().getStringExtra("imgPath");
        // initView must run first, because decryptVideo's early exit hides progressBar, which
        // initView assigns.
        initView();
        decryptVideo();
    }

    private void initView() {
        findViewById(R.id.tv_preview_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb_preview_video);
        videoView = (SVideoView) findViewById(R.id.vv_preview_video);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PreviewVideoActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and only this toast appears.
                return true;
            }
        });
    }

    /**
     * 开启子线程解密视频
     */
    private void decryptVideo() {
        // An empty extra or a path that is not a regular file, such as a directory, stops here
        // before any thread is started.
        if (TextUtils.isEmpty(imgPath) || !new File(imgPath).isFile()) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String decryptFilePath = EncryptManager.getInstance().aesDecryptToMp4(imgPath);
                Message message = handler.obtainMessage(MSG_DECRYPTED, decryptFilePath);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void playVideo(String path) {
        Log.e(TAG, "解密后的视频：" + path);
        // The result can arrive after finish() but before onDestroy clears the queue, so a closing
        // screen does not start playback.
        if (isFinishing()) {
            return;
        }
        // File.length() is 0 for a missing file as well as an empty one, so both cases show the
        // decryption failure.
        if (TextUtils.isEmpty(path) || new File(path).length() == 0) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "视频解密失败", Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.setVideoPath(path);
        videoView.setLooping(true);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so a decryption that ends after this point
        // never reaches playVideo.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        //删除解码后的临时文件夹
        EncryptManager.getInstance().deleteTmpDirFile();
    }
}
