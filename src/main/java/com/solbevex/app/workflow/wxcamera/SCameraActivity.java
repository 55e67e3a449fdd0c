/*
 * Runs a full-screen camera step: a tap takes a photo, a long press on the round button records
 * video, and a preview or looping playback then lets the user confirm or go back.
 * MediaRecorderNative drives the preview, the recording and the picture, and hands finished videos
 * back to onVideoSuccess as the encode listener. A Handler polls the recording time into the
 * button's progress until recordedOver is set. On confirm, a plain launch returns the file through
 * setResult. With a flow list, the copied video is encrypted, recorded via SQLFlowManager, and the
 * screen moves on to the next step or the upload screen.
 */
package com.solbevex.app.workflow.wxcamera;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.fragment.DismissPerssitionDialogFragment;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.activity.FileUploadActivity;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.solbevex.app.workflow.wxcamera.I.CameraOrientationListener;
import com.solbevex.app.workflow.wxcamera.utils.FileUtils;
import com.solbevex.app.workflow.wxcamera.utils.ImageUtility;
import com.solbevex.app.workflow.wxcamera.v.RecordedButton;
import com.solbevex.app.workflow.wxcamera.v.SVideoView;

import java.util.ArrayList;

public class SCameraActivity extends Activity implements MediaRecorderBase.OnEncodeListener
{
    /**
     * Keys of the result extras that finish(path, type) puts on the RESULT_OK intent.
     */
    public static final String PATH = "camera_path";
    public static final String TYPE = "camera_type";

    public static final String SIZE_VIDEO_HEIGHT = "video_height";
    public static final String SIZE_VIDEO_WIDTH = "video_width";
    /**
     * Input extras read by getSzieData; each has a default when the caller leaves it out.
     */
    public static final String SIZE_MAXIMUM_PICTURE_PIXEL = "maximumPicturePixel";
    public static final String MAX_DURATION = "max_duration";

    /**
     * Values stored under TYPE, telling the caller whether PATH is a photo or a video.
     */
    public static final String TYPE_VIDEO = "camera_type_video";
    public static final String TYPE_PHOTO = "camera_type_photo";
    public static final int CAMERA_REQUEST_CODE = 0X00A7;

    /**
     * Picture size limit handed to MediaRecorderNative; getSzieData gives it 2000 when the extra
     * is absent.
     */
    private int mSize_maximum_picture_pixel;
    /**
     * Passed to setVideoRecordedSize as (width, height), so width 1280 and height 720.
     */
    private int mSize_video_height = 720;
    private int mSize_video_width = 1280;
    /**
     * Longest recording in milliseconds, given to rb_start.setMax; set from MAX_DURATION, then
     * possibly replaced by the node's TIME0.
     */
    private int maxDuration = 1000000000;
    /**
     * Shortest accepted recording in milliseconds; 10000 shows as "10" in the too-short hint
     * (miniDuration / 1000), and initAttributes also compares TIME0 against it.
     */
    private int miniDuration = 10000;

    private RecordedButton rb_start;
    private TextView tv_hint;
    private SVideoView vv_play;
    private SurfaceView mSurfaceView;
    private ImageView iv_preview_phto;
    private View iv_switch_camera;
    private ImageView iv_finish;
    private ImageView iv_back;
    /**
     * -1 means the back button's resting x is not known yet; onWindowFocusChanged fills it once.
     */
    private float backX = -1;
    private CameraOrientationListener mOrientationListener;
    private MediaRecorderNative mMediaRecorder;
    /**
     * While false, the Handler keeps polling; onLift/onOver set it to stop the loop, and
     * onVideoSuccess clears it for the next take.
     */
    private boolean recordedOver;
    private Bitmap mBitmap;
    private Activity mContext;
    boolean isPhoto = true;
    /**
     * Empty by default so the equals("VIDEO") checks stay safe when no flow list was passed.
     */
    private String flowType = "";
    private ArrayList<Flow> flowList;
    private int currentPosition;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    private AutoScrollTextView video_auto_scroll_tv;
    private Chronometer playText;
    private TextView textView;
    /**
     * A non-empty value switches saving to updateFlowToSql and the next screen to
     * FileUploadActivity.
     */
    private String uploadFilePath;

    /**
     * Progress loop on the main thread: each message reads the recorder time into the button and
     * posts itself again 50 ms later.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Once recordedOver is true the loop stops posting, so one last pending message does
            // nothing.
            if (!recordedOver)
            {
                rb_start.setProgress(mMediaRecorder.getRecordingTime());
                myHandler.sendEmptyMessageDelayed(0, 50);
                tv_hint.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Passes only the duration and picture-size extras: without flowList and nodeAttribute the
     * screen is a plain camera returning its photo or video (PATH, TYPE) as the result.
     */
    public static void launch(Activity context, int maxDuration, int maximumPicturePixel)
    {
        Intent intent = new Intent(context, SCameraActivity.class);
        intent.putExtra(SIZE_MAXIMUM_PICTURE_PIXEL, maximumPicturePixel);
        intent.putExtra(MAX_DURATION, maxDuration);
        context.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Without extras, getSzieData falls back to a picture limit of 2000 and the default duration.
     */
    public static void launch(Activity context)
    {
        Intent intent = new Intent(context, SCameraActivity.class);
        context.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestPermissions only asks; onCreate carries on without waiting, and camera or audio
        // failures surface through the recorder's error listener.
        initPermission();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_video);
        getSzieData();
        initIntentData();
        SCamera.init(getApplication());
        mContext = this;
        // initView reads flowList, flowType and maxDuration, so it must run after getSzieData and
        // initIntentData.
        initView();
    }

    private void initView()
    {
        // Shown by both recorder error callbacks; its confirm button closes the whole screen.
        dismissPerssitionDialogFragment = DismissPerssitionDialogFragment.getinstance("为不影响业务操作，提高您的业务效率，请授权定位权限");
        dismissPerssitionDialogFragment.setSureListenner(new DismissPerssitionDialogFragment.SureListenner()
        {
            @Override
            public void doSure()
            {
                finish();
            }
        });

        TextView tv_camera_title1 = (TextView) findViewById(R.id.tv_camera_title1);
        video_auto_scroll_tv = (AutoScrollTextView) findViewById(R.id.video_auto_scroll_tv);
        // launch() passes no flow list: the title and the barrage then stay empty.
        if (flowList != null)
        {
            Flow flow = flowList.get(currentPosition);
            tv_camera_title1.setText(flow.name);
            video_auto_scroll_tv.setText(flow.barrage);
            Log.e("video", "跑马灯字幕：" + flow.barrage);
        }
        // Scrolling starts even with an empty text in plain mode; onPause stops it.
        video_auto_scroll_tv.init(getWindowManager());
        video_auto_scroll_tv.startScroll();

        playText = (Chronometer) findViewById(R.id.video_chronometer);

        mOrientationListener = new CameraOrientationListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.sufaceView);
        rb_start = (RecordedButton) findViewById(R.id.rb_start);
        vv_play = (SVideoView) findViewById(R.id.play);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_back = (ImageView) findViewById(R.id.iv_back);


        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Only a workflow node can set flowType to "VIDEO"; there a tap does nothing and only a
        // long press records.
        if (flowType.equals("VIDEO"))
        {
            tv_hint.setText("长按拍摄视频");
        }
        iv_preview_phto = (ImageView) findViewById(R.id.iv_preview_phto);
        iv_switch_camera = findViewById(R.id.iv_switch_camera);

        // Distance each side button slides in startAnim.
        dp100 = getResources().getDimension(R.dimen.dp100);

        // Needs mSurfaceView and the dismiss dialog already set, since the recorder takes the
        // surface holder and its error listener shows that dialog.
        initMediaRecorder();

        rb_start.setMax(maxDuration);
        rb_start.setMini(miniDuration);
        rb_start.setOnGestureListener(new RecordedButton.OnGestureListener()
        {
            @Override
            public void onLongClick()
            {
                // Restarts the on-screen timer from zero, starts recording, then starts the 50 ms
                // progress loop.
                isPhoto = false;
                playText.setBase(SystemClock.elapsedRealtime());  //计时器清零
                playText.start();
                mMediaRecorder.startRecord();
                myHandler.sendEmptyMessageDelayed(0, 50);
            }

            @Override
            public void onClick()
            {
                if (flowType.equals("VIDEO"))
                {
                    //如果是拍摄视频，点击拍摄就什么都不做
                } else
                {
                    mMediaRecorder.mediaRecorderRelease();
                    isPhoto = true;
                    // Freezes the device orientation at the moment of the shot; getPhotoRotation
                    // reads this remembered value rather than the current one.
                    mOrientationListener.rememberOrientation();
                    mMediaRecorder.takePicture(new Camera.PictureCallback()
                    {
                        @Override
                        public void onPictureTaken(byte[] bytes, Camera camera)
                        {
                            tv_hint.setVisibility(View.GONE);
                            iv_switch_camera.setVisibility(View.GONE);
                            iv_preview_phto.setVisibility(View.VISIBLE);
                            rotatePicture(bytes);
                            startAnim();
                            mMediaRecorder.stopPreview();
                        }
                    });
                }

            }

            @Override
            public void onLift()
            {
                // Finger released: the flag ends the progress loop, and stopRecord leads to the
                // onVideoSuccess callback.
                recordedOver = true;
                playText.stop();//计时器停止
                videoFinish();
            }

            @Override
            public void onOver()
            {
                // Maximum duration reached while still holding; closeButton resets the button
                // before the same stop path runs.
                recordedOver = true;
                rb_start.closeButton();
                videoFinish();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        iv_switch_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mMediaRecorder.switchCamera();
            }
        });
    }

    /**
     * 获取流程界面传递过来的流程集合
     */
    private void initIntentData()
    {
        Intent intent = getIntent();
        flowList = intent.getParcelableArrayListExtra("flowList");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        // launch() passes no flow list: a plain camera (a tap takes a photo) whose picture or video
        // goes back to the caller, limited by the MAX_DURATION extra.
        if (flowList == null)
        {
            return;
        }
        // currentPosition must be valid; nodeCode must be non-null, as initView calls equals on
        // it.
        flowType = flowList.get(currentPosition).nodeCode;

        uploadFilePath = intent.getStringExtra("filePath");//如果图标上传这个字段就不为空
        Log.e("flow", "uploadFilePath=" + uploadFilePath);
        initAttributes();
    }

    /**
     * 读取流程节点中的拍摄参数
     */
    private void initAttributes()
    {
        // nodeAttribute is indexed with the same currentPosition as flowList, so it must be at
        // least as long.
        String time0 = flowNodeAttributes.get(currentPosition).TIME0;
        if (!TextUtils.isEmpty(time0))
        {
            // TIME0 is in seconds: "30" gives 30000 ms; "5" gives 5000, which is below
            // miniDuration (10000), so it becomes 60000. An empty or non-numeric value keeps the
            // limit from MAX_DURATION.
            boolean result = time0.matches("[0-9]+");
            if (result)
            {
                //如果是数字
                maxDuration = Integer.valueOf(time0) * 1000;
                Log.e("video", "拍摄最大时长maxDuration=" + maxDuration);
                if (maxDuration < miniDuration)
                {
                    maxDuration = 60 * 1000;
                }
            }
        }
    }

    /**
     * 获取拍摄设置参数
     */
    private void getSzieData()
    {
        Intent intent = getIntent();
        mSize_maximum_picture_pixel = intent.getIntExtra(SIZE_MAXIMUM_PICTURE_PIXEL, 2000);
        // Runs before initIntentData, so the node's TIME0 (initAttributes) replaces this limit.
        maxDuration = intent.getIntExtra(MAX_DURATION, 1000000000);
    }

    private DismissPerssitionDialogFragment dismissPerssitionDialogFragment;

    /**
     * 初始化MediaRecorder
     */
    private void initMediaRecorder()
    {
        mMediaRecorder = new MediaRecorderNative(this, mSize_maximum_picture_pixel);
        mMediaRecorder.setOnErrorListener(new MediaRecorderBase.OnErrorListener()
        {
            @Override
            public void onVideoError(int what, int extra)
            {
                // isAdded stops a second show of the same fragment when both video and audio
                // errors arrive.
                if (!dismissPerssitionDialogFragment.isAdded())
                {
                    dismissPerssitionDialogFragment.show(getFragmentManager(), "dismissPerssitionDialogFragment");
                }
            }

            @Override
            public void onAudioError(int what, String message)
            {
                if (!dismissPerssitionDialogFragment.isAdded())
                {
                    dismissPerssitionDialogFragment.show(getFragmentManager(), "dismissPerssitionDialogFragment");
                }
            }
        });
        mMediaRecorder.setOnEncodeListener(this);
        mMediaRecorder.setVideoRecordedSize(mSize_video_width, mSize_video_height);
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mMediaRecorder.prepare();
    }

    private void videoFinish()
    {
        mMediaRecorder.stopRecord();
    }

    @Override
    public void onBackPressed()
    {
        // The record button is hidden only while a photo or video is being reviewed, so back
        // returns to capture; otherwise it leaves the screen.
        if (rb_start.getVisibility() != View.VISIBLE)
        {
            initMediaRecorderState();
            mMediaRecorder.startPreview();
            isPhoto = true;
            playText.setBase(SystemClock.elapsedRealtime());  //计时器清零
            playText.stop();
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Undoes startAnim and the review state: stops playback, frees the preview image and returns
     * both buttons to backX.
     */
    private void initMediaRecorderState()
    {
        vv_play.setVisibility(View.GONE);
        vv_play.pause();
        iv_preview_phto.setVisibility(View.GONE);

        ImageUtility.releaseImageViewResouce(iv_preview_phto);

        iv_back.setX(backX);
        iv_finish.setX(backX);
        iv_switch_camera.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.VISIBLE);
        rb_start.setVisibility(View.VISIBLE);
        // In a VIDEO node this replaces the long-press hint set in initView.
        tv_hint.setText(R.string.hint);
        tv_hint.setTextColor(Color.WHITE);
        // Reset so the next startAnim measures its frame deltas from zero again.
        lastValue = 0;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mOrientationListener.enable();
        // Also runs right after onCreate, so this is where the first preview starts.
        mMediaRecorder.startPreview();
    }

    @Override
    protected void onPause()
    {
        mOrientationListener.disable();
        super.onPause();
        mMediaRecorder.stopPreview();
        video_auto_scroll_tv.stopScroll();
    }

    /**
     * Decodes the JPEG bytes, rotates them by getPhotoRotation with filtering, and keeps the
     * result in mBitmap for the finish button.
     */
    private void rotatePicture(byte[] data)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        Matrix matrix = new Matrix();
        int photoRotation = getPhotoRotation();
        matrix.setRotate(photoRotation);

        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        iv_preview_phto.setImageBitmap(mBitmap);
        iv_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The photo is saved and returned as the activity result in both modes; workflow
                // saving is only done for video.
                String path = FileUtils.saveBitmap(getString(R.string.folder_photo_name), mBitmap);
                FileUtils.sendBroadcastMediaScannerScanFile(mContext, path);
                finish(path, TYPE_PHOTO);
            }
        });
    }

    @Override
    public void onVideoError()
    {

    }

    /**
     * Last animated offset; startAnim moves the buttons by the change since this value each frame.
     */
    float lastValue;

    /**
     * 当录制完了之后
     */
    @Override
    public void onVideoSuccess(final String path, long time)
    {
        System.out.println("=============== T:" + time);
        // Too short: the take is dropped, the progress resets, the preview restarts and the hint
        // turns red, e.g. "时间要超过10秒喔！" for 10000 ms. The hint reappears 500 ms later.
        if (miniDuration != 0 && rb_start.isLessThanTheShortestTime())
        {
            recordedOver = false;
            rb_start.setProgress(0);
            myHandler.removeCallbacksAndMessages(null);
            tv_hint.setText("时间要超过" + miniDuration / 1000 + "秒喔！");
            tv_hint.setTextColor(Color.RED);
            mMediaRecorder.startPreview();
            myHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tv_hint.setVisibility(View.VISIBLE);
                }
            }, 500);
            return;
        }
        rb_start.setProgress(0);
        if (!TextUtils.isEmpty(path))
        {
            // Confirming copies the recording to a new timestamped .mp4 in the video folder and
            // sends a media scan before using that copy.
            iv_finish.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String toPath = FileUtils.initPath2(File2Utils.VIDEO) + System.currentTimeMillis() + ".mp4";
                    Log.e("video", "toPath=" + toPath);
                    FileUtils.fileCopy(path, toPath);
                    FileUtils.sendBroadcastMediaScannerScanFile(mContext, toPath);
                    // Plain launch: the copy's path goes back to the caller with TYPE_VIDEO.
                    if (flowList == null)
                    {
                        finish(toPath, TYPE_VIDEO);
                        return;
                    }

                    Flow flow = flowList.get(currentPosition);
                    boolean isremark = flow.isremark;
                    // A node flagged isremark first asks for a remark; otherwise it saves with an
                    // empty remark.
                    if (isremark)
                    {
                        addRemarkDesc(toPath);
                    } else
                    {
                        boolean isSuccess = saveFlowToSQL("", toPath);
                        enterActivity(isSuccess);
                    }
                }
            });
            vv_play.setVisibility(View.VISIBLE);
            vv_play.setVideoPath(path);
            // Playback loops; start is called both here and once the player is prepared.
            vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    vv_play.start();
                    vv_play.setLooping(true);
                }
            });
            vv_play.start();
            // Cleared so a later long press can run the progress loop again.
            recordedOver = false;
            startAnim();
            mMediaRecorder.stopPreview();
        }
    }

    /**
     * 拍摄完了之后，如果流程中有添加备注，当点击确定之后弹出备注dialog，然后保存视频
     */
    private void addRemarkDesc(final String toPath)
    {
        RemarkDialogManager remarkDialogManager = new RemarkDialogManager(SCameraActivity.this);
        remarkDialogManager.showRemarkDialog();
        remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener()
        {
            @Override
            public void onCancelClick()
            {

            }

            @Override
            public void onOkClick(String remarkDesc)
            {
                if (TextUtils.isEmpty(remarkDesc))
                {
                    Toast.makeText(SCameraActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else
                {
                    boolean isSuccess = saveFlowToSQL(remarkDesc, toPath);
                    enterActivity(isSuccess);
                }
            }
        });
    }

    /**
     * After a save, an empty uploadFilePath moves to the next flow step through NextStepManager;
     * otherwise it opens FileUploadActivity with the flow list. A failed save leaves the user here
     * with a toast.
     */
    private void enterActivity(boolean isSuccess)
    {
        if (isSuccess)
        {
            Toast.makeText(SCameraActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

            if (TextUtils.isEmpty(uploadFilePath))
            {
                NextStepManager nextStepManager = new NextStepManager(SCameraActivity.this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else
            {
                Intent intent = new Intent(SCameraActivity.this, FileUploadActivity.class);
                intent.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intent);
            }
        } else
        {
            Toast.makeText(SCameraActivity.this, "保存失败，请重新拍摄", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存流程到sql数据库
     *
     * @param path
     */

    private boolean saveFlowToSQL(String remarkDesc, String path)
    {
        EncryptManager encryptManager = EncryptManager.getInstance();
        Log.e("record", "加密之前的文件路径toPath=" + path);
        String toPath = encryptManager.aesEncrypt(path, File2Utils.VIDEO, ".mp4");
        Log.e("record", "加密之后的文件路径toPath=" + toPath);
        Flow flow = flowList.get(currentPosition);
        SQLFlowManager sqlFlowManager = new SQLFlowManager(SCameraActivity.this);
        boolean isSuccess;
        if (TextUtils.isEmpty(uploadFilePath))
        {
            isSuccess = sqlFlowManager.saveFlowToSql(flow, remarkDesc, toPath);
        } else
        {
            isSuccess = sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, toPath);
        }
        return isSuccess;
    }

    /**
     * Shared return path for both plain-mode results: sets RESULT_OK with PATH and TYPE, then
     * closes.
     */
    private void finish(String path, String type)
    {
        Intent intent = new Intent();
        intent.putExtra(PATH, path);
        intent.putExtra(TYPE, type);
        setResult(RESULT_OK, intent);
        finish();
    }

    private float dp100;

    /**
     * Hides the record button and animates 0→dp100 over 300 ms. Each frame moves back left and
     * finish right by the change since lastValue, so frames at 30 then 70 move them 30 then 40,
     * dp100 in total.
     */
    private void startAnim()
    {
        rb_start.setVisibility(View.GONE);
        ValueAnimator va = ValueAnimator.ofFloat(0, dp100).setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                float dis = value - lastValue;
                iv_back.setX(iv_back.getX() - dis);
                iv_finish.setX(iv_finish.getX() + dis);
                lastValue = value;
            }
        });
        va.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The first focus change comes after layout, so getX is the real resting position; both
        // buttons are later restored to this same x.
        if (backX == -1)
        {
            backX = iv_back.getX();
        }
    }

    /**
     * Combines the camera's mounting angle with the remembered device orientation. Back camera at
     * 90 with device 270 gives (90+270)%360 = 0. Front camera at 270 with device 90 gives
     * (270-90+360)%360 = 180.
     */
    private int getPhotoRotation()
    {
        int rotation;
        int orientation = mOrientationListener.getRememberedNormalOrientation();
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(mMediaRecorder.getCameraId(), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            rotation = (info.orientation - orientation + 360) % 360;
        } else
        {
            rotation = (info.orientation + orientation) % 360;
        }

        return rotation;
    }


    /**
     * All four are requested together whenever any one of them is missing.
     */
    private String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private void initPermission()
    {
        int permission_camera = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int permission_write = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_read = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission_audio = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission_camera != PackageManager.PERMISSION_GRANTED || permission_write != PackageManager.PERMISSION_GRANTED
                || permission_read != PackageManager.PERMISSION_GRANTED || permission_audio != PackageManager.PERMISSION_GRANTED)
        {
            int REQUEST_EXTERNAL_STORAGE = 1;
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the recorder's temporary video directory when the screen is destroyed.
        FileUtils.deleteDir(SCamera.VIDEO_TEMP_PATH);
    }

}
