/*
 * Records an MP3 voice clip for one step of a workflow, then encrypts the file and stores its path
 * in the database before moving on; the intent supplies a list of Flow items, a position and
 * per-node attributes. The start/pause button drives a three-state machine (PREPARE, RECORDING,
 * PAUSE) over an MP3Recorder, a Chronometer showing elapsed time and a java.util.Timer that counts
 * whole seconds in mTime. When mTime reaches maxTime, the timer posts to the main-thread handler,
 * which pauses recording and asks whether to go on. Finish and play both require mTime to exceed
 * minTime. Finish saves, optionally after a remark dialog, and play hands the unencrypted file to
 * RecordPlayActivity. A non-empty filePath extra switches saving from insert to update and sends
 * the user to FileUploadActivity afterwards.
 */
package com.solbevex.app.workflow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.fragment.DismissPerssitionDialogFragment;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.PermissionManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.FileSaveUtils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.OrderDialogManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.czt.mp3recorder.MP3Recorder;
import com.shuyu.waveview.AudioPlayer;
import com.shuyu.waveview.AudioWaveView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import com.solbevex.app.utils.FileUtils;

public class Record2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Record states; PREPARE is also reused as the message code the timer sends to the handler
     * when maxTime is reached.
     */
    private static final int PREPARE = 1;
    private static final int RECORDING = 2;
    private static final int PAUSE = 3;
    /**
     * True only once mRecorder.start() has succeeded, and cleared again by resolveStopRecord; the
     * pause/resume and finish branches check it before touching mRecorder.
     */
    boolean mIsRecord = false;
    boolean mIsPlay = false;
    /**
     * Path of the MP3 being recorded; empty or null means there is nothing to play or save. After
     * saving it holds the path returned by the encryption step.
     */
    private String filePath;
    /**
     * Taken from the intent's filePath extra; when non-empty the record is updated rather than
     * inserted and the user returns to FileUploadActivity.
     */
    private String uploadFilePath;
    private Chronometer playText;
    private MP3Recorder mRecorder;

    private ArrayList<Flow> flowList;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;

    private int currentPosition;
    int curPosition;
    int duration;
    private AudioPlayer audioPlayer;
    private AudioWaveView audioWave;

    private AutoScrollTextView auto_scroll_tv_record;

    private TextView tvFinish;
    private TextView tvStartPause;
    private TextView tvPlay;

    private Drawable pauseDrawable;
    private Drawable startDrawable;

    private DismissPerssitionDialogFragment dismissPerssitionDialogFragment;

    /**
     * Only PREPARE starts a new recorder; after that the button toggles pause through
     * mRecorder.isPause().
     */
    private int recordStatus = PREPARE;

    /**
     * Minimum length in seconds; a recording counts only when mTime is greater than this, so with
     * the value 10 it needs at least 11 timer ticks.
     */
    private int minTime = 10;
    /**
     * Default limit in timer ticks: 10 * 10 * 1000 * 1000 = 100,000,000 seconds, replaced by the
     * node's TIME0 value when that is all digits.
     */
    private int maxTime = minTime * 10 * 1000 * 1000;
    /**
     * Set once the user agrees to continue past maxTime, so the timer stops asking again.
     */
    private boolean isMaxTimeRecord = false;

    /**
     * Seconds of recording counted by the timer task; it is never reset, so paused spans are
     * excluded and resumed spans add up.
     */
    private int mTime = 0;

    private Timer timer = null;
    private TimerTask timerTask = null;

    private Drawable whiteFinishDrawable;
    private Drawable whitePlayDrawable;
    /**
     * handler处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created with the activity on the main thread, so messages sent from
            // the Timer thread are handled here, where views may be changed.
            switch (msg.what) {
                case PREPARE:
                    //自动暂停录音
                    recordStatus = PAUSE;
                    // Same steps as a manual pause; stopping the Timer matters because startTimer
                    // needs fresh Timer and TimerTask objects to resume.
                    mRecorder.setPause(true);
                    stopTimer();
                    playText.stop();
                    tvStartPause.setText("继续");
                    startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
                    tvStartPause.setCompoundDrawables(null, startDrawable, null, null);
                    OrderDialogManager orderDialogManager = new OrderDialogManager(Record2Activity.this);
                    orderDialogManager.showContextDialog("您的录音已经超过最大录音时长，是否继续录音？");
                    orderDialogManager.setOnDialogClickListener(new OrderDialogManager.OnDialogClickListener() {
                        @Override
                        public void onOkClick() {//继续录音
                            // Continuing rebuilds the timer and sets the chronometer base from its
                            // shown text, so the clock resumes where it stopped instead of
                            // restarting.
                            isMaxTimeRecord = true;
                            //启动录音
                            recordStatus = RECORDING;
                            mRecorder.setPause(false);
                            startTimer();
                            playText.setBase(convertStrTimeToLong(playText.getText().toString()));
                            playText.start();
                            tvStartPause.setText("暂停");
                            pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
                            tvStartPause.setCompoundDrawables(null, pauseDrawable, null, null);
                        }

                        // Cancelling leaves recording paused; the user can still resume with the
                        // button or finish.
                        @Override
                        public void onCancelClick() {//放弃录音

                        }
                    });
                    break;
                case RECORDING:
                    break;

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //录音权限处理
        PermissionManager permissionManager = new PermissionManager(this);
        // The permission request runs before the layout; a missing microphone permission shows up
        // later through the recorder's error handler as code 22.
        permissionManager.initRecordPermission();
        setContentView(R.layout.activity_record2);
        // initIntent must run before initView, which reads flowList at currentPosition.
        initIntent();
        initView();

        //音频播放初始化
        audioPlayer = new AudioPlayer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Player messages: 2 carries the total duration and 1 the current position, both
                // as int in msg.obj, and they are shown as position / duration; 0 marks the end of
                // playback.
                switch (msg.what) {
                    case 0:
                        Log.e("record", "播放结束-------------------");
                        playText.setText(" ");
                        mIsPlay = false;
                        break;
                    case 1:
                        Log.e("record", "更新时间-------------------");
                        curPosition = (int) msg.obj;
                        playText.setText(toTime(curPosition) + " / " + toTime(duration));
                        break;
                    case 2:
                        Log.e("record", "播放开始-------------------");
                        duration = (int) msg.obj;
                        playText.setText(toTime(curPosition) + " / " + toTime(duration));
                        break;
                    case -28:
                        Log.e("record", "播放错误-------------------");
                        //播放错误
                        resolveResetPlay();
                        break;
                }
            }
        });
    }

    private void initView() {
        //录音未授权提示
        dismissPerssitionDialogFragment = DismissPerssitionDialogFragment.
                getinstance("为不影响业务操作，提高您的业务效率，请授权定位权限");
        // Confirming the permission dialog closes this screen.
        dismissPerssitionDialogFragment.setSureListenner(new DismissPerssitionDialogFragment.SureListenner() {
            @Override
            public void doSure() {
                finish();//取消
            }
        });
        // The flow at currentPosition supplies the title and the scrolling barrage text.
        Flow flow = flowList.get(currentPosition);
        String name = flow.name;

        TextView tv_record_title = (TextView) findViewById(R.id.tv_record_title);
        tv_record_title.setText(name);

        auto_scroll_tv_record = (AutoScrollTextView) findViewById(R.id.auto_scroll_tv_record);
        auto_scroll_tv_record.setText(flow.barrage);
        auto_scroll_tv_record.init(getWindowManager());
        auto_scroll_tv_record.startScroll();

        playText = (Chronometer) findViewById(R.id.record_chronometer);
        audioWave = (AudioWaveView) findViewById(R.id.audioWave);

        //控件绑定
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvStartPause = (TextView) findViewById(R.id.tv_start_pause);
        tvPlay = (TextView) findViewById(R.id.tv_play);

        tvFinish.setOnClickListener(this);
        tvStartPause.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        //控件图标
        Resources resources = getResources();
        // Finish and play start with gray icons; the white versions are applied once filePath is
        // set, here or on a later start/pause press.
        Drawable grayFinishDrawable = resources.getDrawable(R.mipmap.gray_finish);
        grayFinishDrawable.setBounds(0, 0, grayFinishDrawable.getMinimumWidth(), grayFinishDrawable.getMinimumHeight());
        tvFinish.setCompoundDrawables(null, grayFinishDrawable, null, null);
        Drawable grayPlayDrawable = resources.getDrawable(R.mipmap.gray_play);
        grayPlayDrawable.setBounds(0, 0, grayPlayDrawable.getMinimumWidth(), grayPlayDrawable.getMinimumHeight());
        tvPlay.setCompoundDrawables(null, grayPlayDrawable, null, null);

        pauseDrawable = resources.getDrawable(R.mipmap.white_pause);
        startDrawable = resources.getDrawable(R.mipmap.record_start);
        whitePlayDrawable = resources.getDrawable(R.mipmap.white_play);
        whiteFinishDrawable = resources.getDrawable(R.mipmap.white_record_finish);
        if (!TextUtils.isEmpty(filePath)) {//已有录音文件，结束和播放可用
            whiteFinishDrawable.setBounds(0, 0, whiteFinishDrawable.getMinimumWidth(), whiteFinishDrawable.getMinimumHeight());
            tvFinish.setCompoundDrawables(null, whiteFinishDrawable, null, null);
            whitePlayDrawable.setBounds(0, 0, whitePlayDrawable.getMinimumWidth(), whitePlayDrawable.getMinimumHeight());
            tvPlay.setCompoundDrawables(null, whitePlayDrawable, null, null);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        uploadFilePath = intent.getStringExtra("filePath");
        // Without node attributes the default maxTime stays.
        if (flowNodeAttributes != null) {
            // TIME0 of the current node overrides maxTime only when it is digits only; e.g. "60"
            // gives 60 seconds, while "5" is below minTime and becomes 20. A digit string too
            // large for an int makes Integer.valueOf throw.
            String time0 = flowNodeAttributes.get(currentPosition).TIME0;
            if (!TextUtils.isEmpty(time0)) {
                boolean result = time0.matches("[0-9]+");
                if (result) {
                    maxTime = Integer.valueOf(time0);
                    Log.e("record", "最大录制时长maxTime=" + maxTime);
                    if (maxTime < minTime) {
                        maxTime = minTime + 10;
                        Log.e("record", "最大录制时长maxTime2=" + (minTime + 10));
                    }
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_pause://开始暂停
                // Checked before resolveRecord runs, so on the very first press filePath is still
                // unset and the icons turn white only on a later press.
                if (!TextUtils.isEmpty(filePath)) {
                    whiteFinishDrawable.setBounds(0, 0, whiteFinishDrawable.getMinimumWidth(), whiteFinishDrawable.getMinimumHeight());
                    tvFinish.setCompoundDrawables(null, whiteFinishDrawable, null, null);
                    whitePlayDrawable.setBounds(0, 0, whitePlayDrawable.getMinimumWidth(), whitePlayDrawable.getMinimumHeight());
                    tvPlay.setCompoundDrawables(null, whitePlayDrawable, null, null);
                }
                // A recorder is created only in the PREPARE state; startTimer runs first so
                // counting begins together with the recorder.
                if (recordStatus == PREPARE) {//准备录音
                    startTimer();
                    recordStatus = RECORDING;
                    tvStartPause.setText("暂停");
                    pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
                    tvStartPause.setCompoundDrawables(null, pauseDrawable, null, null);
                    resolveRecord();
                    Log.e("recorder", "-----------开始录音----------");
                } else if (mIsRecord) {
                    if (mRecorder.isPause()) {//已暂停，继续录音
                        recordStatus = RECORDING;

                        mRecorder.setPause(false);
                        startTimer();
                        // Rebuilding the chronometer base from its shown text makes it continue
                        // from there instead of counting the paused time; e.g. "01:05" gives now
                        // minus 65000 ms.
                        playText.setBase(convertStrTimeToLong(playText.getText().toString()));
                        playText.start();
                        tvStartPause.setText("暂停");
                        pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
                        tvStartPause.setCompoundDrawables(null, pauseDrawable, null, null);
                        Log.e("recorder", "-----------暂停录音----------");
                    } else {
                        recordStatus = PAUSE;

                        mRecorder.setPause(true);
                        stopTimer();
                        playText.stop();
                        tvStartPause.setText("继续");
                        startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
                        tvStartPause.setCompoundDrawables(null, startDrawable, null, null);
                        Log.e("recorder", "-----------继续开始录音----------");
                    }
                }
                break;
            case R.id.tv_play://播放
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(this, "您还没有录音", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断录制文件时长是够是否符合要求
                if (!isTimeFinished()) {
                    Toast.makeText(this, "请至少录制" + minTime + "s秒", Toast.LENGTH_SHORT).show();
                    return;
                }
                //进入音频播放界面
                resolvePlayWaveRecord();
                break;
            case R.id.tv_finish://录音结束

                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(this, "您还没有录音", Toast.LENGTH_SHORT).show();
                    return;
                }
                //先暂停录音
                if (mIsRecord) {
                    recordStatus = PAUSE;
                    mRecorder.setPause(true);
                    tvStartPause.setText("继续");
                    startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
                    tvStartPause.setCompoundDrawables(null, startDrawable, null, null);
                }
                //释放计时器资源
                stopTimer();
                playText.stop();
                //资源加密
                //保存路径到工作流
                if (isTimeFinished()) {
                    // Flows marked isremark defer saving to the remark dialog's OK button;
                    // otherwise saving uses an empty remark.
                    boolean isremark = flowList.get(currentPosition).isremark;
                    if (isremark) {//是否需要备注
                        //添加备注描述
                        addRemarkDesc();
                        return;
                    }
                    boolean isSuccess = saveFlowToSQL("");
                    enterActivity(isSuccess);
                } else {
                    Toast.makeText(this, "请至少录制" + minTime + "s秒", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }


    /**
     * Turns the chronometer's m:ss or h:mm:ss text into a base for setBase by subtracting the
     * text's milliseconds from elapsedRealtime; e.g. "1:00:05" is 3,605,000 ms. Any other number
     * of parts gives 0, so the clock restarts from zero, and a non-numeric part makes parseInt
     * throw.
     */
    protected long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 +
                    Integer.parseInt(timeArry[1]) * 1000 * 60 +
                    Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, which is why stopTimer nulls both
     * and this method recreates them. Calling it twice without stopTimer would schedule the same
     * task twice, and Timer.schedule then throws IllegalStateException.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mTime++;
                    Log.e("record", "已经录制时长mTime=" + mTime);
                    // At maxTime the handler pauses and asks whether to go on, until the user
                    // has chosen to.
                    if (mTime >= maxTime && !isMaxTimeRecord) {
                        handler.sendEmptyMessage(PREPARE);
                    }
                }
            };
        }
        if (timer != null) {
            // First tick after one second, then every second, on the Timer's own thread; hence the
            // handler for UI work.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Cancels both and drops the references so the next startTimer builds new ones; mTime keeps
     * its value.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Strictly greater: with minTime 10, mTime 10 gives 0 and fails, while mTime 11 passes.
     */
    private boolean isTimeFinished() {
        int lastTime = mTime - minTime;
        boolean finished = lastTime > 0;
        Log.e("record", "记录音频录制的时长mTime=" + mTime);
        Log.e("record", "音频录制的最小时长minTime=" + minTime);
        return finished;
    }

    //添加备注描述
    private void addRemarkDesc() {
        // An empty remark only shows a toast and saves nothing; cancel saves nothing and leaves
        // the recording paused.
        RemarkDialogManager remarkDialogManager = new RemarkDialogManager(this);
        remarkDialogManager.showRemarkDialog();
        remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
            @Override
            public void onOkClick(String remarkDesc) {
                if (TextUtils.isEmpty(remarkDesc)) {
                    Toast.makeText(Record2Activity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isSuccess = saveFlowToSQL(remarkDesc);
                enterActivity(isSuccess);
            }

            @Override
            public void onCancelClick() {
                return;
            }
        });
    }


    //下一步（切换到其他的界面）
    private void enterActivity(boolean isSuccess) {
        // On failure the user stays here with only a toast.
        if (isSuccess) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            //切换到指定的工作流
            //（自动切换到下一步）
            if (TextUtils.isEmpty(uploadFilePath)) {
                // Without an upload path, NextStepManager is handed the flow list, position and
                // attributes to move on to the next step.
                NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else {//从上传文件进入
                // Returning to the upload screen carries only the flow list and closes this one.
                Intent intent = new Intent(this, FileUploadActivity.class);
                intent.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, "保存失败，请重新录音", Toast.LENGTH_SHORT).show();
        }
    }


    //录音文件保存至SQL
    private boolean saveFlowToSQL(String remarkDesc) {
        // The recording is stopped, so the file is complete before it is encrypted.
        resolveStopRecord();
        EncryptManager encryptManager = EncryptManager.getInstance();
        Log.e("record", "加密之前的文件路径filePath=" + filePath);
        // filePath is replaced by the path aesEncrypt returns, so later code refers to the
        // encrypted copy under SOUND_RECORDER_PATH.
        filePath = encryptManager.aesEncrypt(filePath, File2Utils.SOUND_RECORDER_PATH, ".mp3");
        Log.e("record", "加密之后的文件路径filePath=" + filePath);
        Flow flow = flowList.get(currentPosition);
        SQLFlowManager sqlFlowManager = new SQLFlowManager(this);
        boolean isInsertAudio;
        // Insert for a new recording; update passes the old uploadFilePath alongside the new
        // encrypted path.
        if (TextUtils.isEmpty(uploadFilePath)) {//写入
            isInsertAudio = sqlFlowManager.saveFlowToSql(flow, remarkDesc, filePath);
        } else {//更新
            isInsertAudio = sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, filePath);
        }
        return isInsertAudio;
    }

    /**
     * 处理记录
     */
    private void resolveRecord() {
        // The directory at File2Utils.SOUND_RECORDER_PATH is created if missing. The file itself
        // is named under FileSaveUtils.SOUND_RECORDER_PATH with a random UUID, so each recording
        // gets its own name.
        filePath = File2Utils.SOUND_RECORDER_PATH;
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        filePath = FileSaveUtils.SOUND_RECORDER_PATH + UUID.randomUUID().toString() + ".mp3";
        Log.e("record", "录音路径filePath=" + filePath);
        mRecorder = new MP3Recorder(new File(filePath));
        // Wave buffer length is the screen width in 1dp steps, e.g. 1080 px at density 3 gives 360
        // samples.
        int screenWidth = getScreenWidth(this);
        int dip2px = dip2px(this, 1);
        int maxSize = screenWidth / dip2px;
        mRecorder.setDataList(audioWave.getRecList(), maxSize);
        mRecorder.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 22：录音出错（无麦克风权限）
                if (msg.what == 22) {
                    if (!dismissPerssitionDialogFragment.isAdded())
                        dismissPerssitionDialogFragment.show(getFragmentManager(), "dismissPerssitionDialogFragment");
                    Toast.makeText(Record2Activity.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    // Recording is abandoned and its file deleted, so the user must record again.
                    resolveError();
                }
            }
        });
        // The chronometer starts from zero just before the recorder; on IOException resolveError
        // stops it and mIsRecord stays false.
        playText.setBase(SystemClock.elapsedRealtime());
        playText.start();
        try {
            mRecorder.start();
            audioWave.startView();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
            resolveError();
            return;
        }
        mIsRecord = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder and wave view only if a recording was ever started.
        if (mRecorder != null) {
            mRecorder.stop();
            audioWave.stopView();
        }
    }

    /**
     * 处理记录结束
     */
    private void resolveStopRecord() {
        playText.stop();
        // The pause flag is cleared before stop. mIsRecord is cleared either way, so pause and
        // finish no longer drive the recorder.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
            audioWave.stopView();
        }
        mIsRecord = false;
    }

    /**
     * 处理有异常
     */
    private void resolveError() {
        playText.stop();
        // Deleting the file and clearing filePath makes play and finish report that nothing was
        // recorded.
        FileUtils.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
            audioWave.stopView();
        }
    }

    /**
     * 处理播放
     */
    private void resolvePlayRecord() {
        // Plays the file in place through audioPlayer, whose handler then fills in position and
        // duration.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        playText.setText(" ");
        mIsPlay = true;
        audioPlayer.playUrl(filePath);
    }

    /**
     * 波形播放
     */
    private void resolvePlayWaveRecord() {

        // Playback happens in RecordPlayActivity, which gets the unencrypted file path plus the
        // same flow extras so it can carry the step on; this screen closes.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, RecordPlayActivity.class);

        intent.putExtra("uri", filePath);
        intent.putParcelableArrayListExtra("flowList", flowList);
        intent.putExtra("currentPosition", currentPosition);
        intent.putParcelableArrayListExtra("nodeAttribute", flowNodeAttributes);
        startActivity(intent);
        finish();
    }

    /**
     * 重置播放
     */
    private void resolveResetPlay() {
        // Clearing filePath drops the recording from this screen; the player is paused only if it
        // was playing.
        filePath = "";
        playText.setText("");
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();
        }
    }

    //处理暂停
    private void resolvePause() {
        // Toggles the recorder's pause flag without touching the timer or the button state.
        playText.stop();
        if (mIsRecord) {
            if (mRecorder.isPause()) {
                mRecorder.setPause(false);
            } else {
                mRecorder.setPause(true);
            }
        }
    }

    /**
     * Treats the value as epoch milliseconds and prints only minutes and seconds, so values of an
     * hour or more wrap around.
     */
    private String toTime(long time) {

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

        return formatter.format(time);
    }

    // 获得屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 获得屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 1dp at density 2.75 is 2.75 + 0.5 = 3.25, cast to 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
