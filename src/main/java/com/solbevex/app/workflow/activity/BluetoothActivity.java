/*
 * Runs one workflow step that reads an identity card through a paired Bluetooth reader and records
 * the result. onCreate copies two data files, fills the views from the flow passed in the intent,
 * and on a background thread picks a bonded reader and creates a Shell for it. Tapping
 * iv_bluetooth_init registers and initialises the Shell and starts GetDataThread, which loops
 * search, select and read, then hands text and photo to handler on the UI thread through message
 * codes and the shared user field. Submit screenshots the info panel, shows it for confirmation,
 * may ask for a remark, encrypts the image path and inserts or updates the flow record, then moves
 * to the next step or to file upload. The shared bStop flag ends the reading loop on back or
 * destroy.
 */
package com.solbevex.app.workflow.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.manager.NextStepManager;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.FileSaveUtils;
import com.solbevex.app.weight.AutoScrollTextView;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.bean.UserInfo;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.manager.ImageDialogManager;
import com.solbevex.app.workflow.manager.SQLFlowManager;
import com.dallavex.Shell;
import com.dallavex.globalEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import com.solbevex.app.utils.FileUtils;

/**
 * 功能描述：蓝牙接口通讯
 *
 */
public class BluetoothActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = BluetoothActivity.class.getName();
    /**
     * Request code sent with the enable-Bluetooth intent in initBluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Last bonded device whose name passes the filter in initBluetooth; while it is null,
     * startInitBluetooth refuses to connect.
     */
    private BluetoothDevice mDevice = null;
    private BluetoothAdapter mAdapter;
    /**
     * Reader session, created in initBluetooth on the background thread, or in startInitBluetooth
     * if still null, and then used by GetDataThread from its own thread.
     */
    private Shell shell = null;
    private Context context;
    private boolean bInitial = false; //初始化成功 标志位
    /**
     * Written on the UI thread in onKeyDown and onDestroy and read by GetDataThread once per loop
     * pass.
     */
    private boolean bStop = false;// 停止读数据
    private boolean bConnected = false;
    private Calendar c;
    private int m_sec1, m_msec1;// 蓝牙初始化开始时的秒、毫秒
    private int m_sec2, m_msec2;// 蓝牙初始化结束时的秒、毫秒
    private AutoScrollTextView bluetooth_auto_scroll_tv;
    private ImageView iv_bluetooth_init;
    private LinearLayout ll_bluetooth_init;
    private RelativeLayout ll_main;
    private TextView tv_bluetooth_state;
    private LinearLayout include_info;
    private ImageView iv_bl_sfz;
    private TextView tv_bl_name;
    private TextView tv_bl_sfz_gender;
    private TextView tv_bl_sfz_national;
    private TextView tv_bl_sfz_address;
    private TextView tv_bl_sfz_birthday;
    private TextView tv_bl_sfz_indentity_card;
    private TextView tv_bl_sfz_indentity_date;
    private TextView tv_bl_sfz_indentity_issued;
    private TextView tv_image_info;
    private TextView tv_id_submit;
    /**
     * Last card read, assigned on the reader thread just before message 0 is sent; handler case 0
     * and the submit click read it, and null at submit means no card has been read yet.
     */
    private UserInfo user;
    ProgressDialog dialog;
    private ArrayList<Flow> flowList;
    private ProgressDialog progressDialog;
    /**
     * Index into flowList of the step this screen handles; defaults to 0 when the intent lacks it.
     */
    private int currentPosition;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    private String imgName;
    private String screenshotsAbsolutePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so base.dat and license.lic are in place before any Shell is created on the
        // background thread.
        copyLibFile();
        setContentView(R.layout.activity_bluetooth);
        // initIntent must precede initView, which indexes flowList with currentPosition; a missing
        // flowList extra makes initView throw.
        initIntent();
        initView();
        // The Bluetooth lookup starts after initView, so mAdapter and the status views are already
        // set when it runs.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initBluetooth();
            }
        });
        thread.start();
    }

    private void initIntent() {
        //1.接收intent
        Intent intent = getIntent();
        //1.1 接收流程节点集合
        flowList = intent.getParcelableArrayListExtra("flowList");
        //1.2 接收当前节点索引
        currentPosition = intent.getIntExtra("currentPosition", 0);
        //1.3 接收流程节点属性字段值集合
        flowNodeAttributes = intent.getParcelableArrayListExtra("nodeAttribute");
        uploadFilePath = intent.getStringExtra("filePath");
    }

    /**
     * 初始化蓝牙
     */
    private void startInitBluetooth() {
        globalEnum flag = globalEnum.NONE;
        // Creates the Shell here only if the background lookup left it null; with no matching
        // device found, the screen reports the failure and returns.
        if (shell == null) {
            try {
                if (mDevice == null) {
                    tv_bluetooth_state.setText("与机具建立连接失败，请检查蓝牙配置！或者回退重新打开此界面");
                    Toast.makeText(this, "与机具建立连接失败，请检查蓝牙配置！或者回退重新打开此界面", Toast.LENGTH_LONG).show();
                    return;
                }
                shell = new Shell(context, mDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Register and then Init must both succeed before reading starts on a new
            // GetDataThread and the info panel replaces the connect panel. An Init failure ends
            // the communication, a Register failure is only reported, and any exception is printed
            // and falls through to the message below.
            if (shell.Register() == true) {
                flag = shell.Init();
                if (flag == globalEnum.INITIAL_SUCCESS) {
                    bInitial = true;
                    bConnected = true;
                    new Thread(new GetDataThread()).start();
                    tv_bluetooth_state.setText("连接设备成功！");
                    Toast.makeText(this, "连接设备成功！", Toast.LENGTH_SHORT).show();
                    ll_bluetooth_init.setVisibility(View.GONE);
                    include_info.setVisibility(View.VISIBLE);
                } else {
                    tv_bluetooth_state.setText("连接设备失败！");
                    shell.EndCommunication();
                    Toast.makeText(this, "连接设备失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                tv_bluetooth_state.setText("连接设备失败！");
                Toast.makeText(this, "连接设备失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted on every path past the missing-device return, success or failure.
        handler.sendEmptyMessage(0x12f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the private files directory on any key, not only back; returning false for every
        // key reports the event as unhandled.
        FileUtils.delAllFile(getFilesDir().getAbsolutePath());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bStop = true;

            finish();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // zp.bmp is the photo GetPic writes into the private files directory; both calls remove it
        // along with any other files there.
        deleteFile("zp.bmp");
        FileUtils.delAllFile(getFilesDir().getAbsolutePath());
        super.onDestroy();

        // bStop is raised after super.onDestroy; the one-second sleep gives GetDataThread, which
        // checks bStop once per pass, time to stop before the Shell is destroyed.
        bStop = true;

        try {
            Thread.sleep(1000);
            if ((mDevice != null) && (shell != null))
                shell.Destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copyLibFile() {
        // Copies the raw resources base and license into sdseslib on external storage, each only
        // when its target file is missing, so later launches keep the existing copies. mkdir
        // creates only the last directory level, and an exception skips the remaining copy and is
        // only logged.
        String path = Environment.getExternalStorageDirectory() + "/sdseslib";
        String filename1 = path + "/base.dat";
        String filename2 = path + "/license.lic";

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            if (!(new File(filename1)).exists()) {
                InputStream is = getApplicationContext().getResources()
                        .openRawResource(R.raw.base);
                is.available();
                // 输出的文件流
                FileOutputStream fos = new FileOutputStream(filename1);

                int count = 0;
                byte[] buffer = new byte[8192];
                // 开始复制
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // 关闭两个流
                fos.flush();
                fos.close();
                is.close();
            } else {
                Log.w("ComShell", "file exist:" + filename1);
            }

            if (!(new File(filename2)).exists()) {
                InputStream is = getApplicationContext().getResources()
                        .openRawResource(R.raw.license);

                is.available();
                // 输出的文件流
                FileOutputStream fos = new FileOutputStream(filename2);

                int count = 0;
                byte[] buffer = new byte[8192];
                // 开始复制
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // 关闭两个流
                fos.flush();
                fos.close();
                is.close();
            } else {
                Log.w("ComShell", "file exist:" + filename2);
            }
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙初始化
     */
    private void initBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth. initView has already set
        // mAdapter, so this fetches the adapter again only if that returned null. Without one no
        // reader is found, and a tap on iv_bluetooth_init reports the failed connection.
        if (mAdapter == null)
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null)
            return;

        // Asks the user to enable Bluetooth without waiting for the answer; the bonded-device scan
        // below runs straight away.
        if (!mAdapter.isEnabled()) {
            //弹出对话框提示用户是后打开
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enabler, REQUEST_ENABLE_BT);

        }

        // Start of the lookup, kept only as second and millisecond within the minute.
        c = Calendar.getInstance();
        m_sec1 = c.get(Calendar.SECOND);
        m_msec1 = c.get(Calendar.MILLISECOND);

        /**
         *  取得已配对过的蓝牙设备，用于连接蓝牙
         */
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        // An empty bonded set skips both device selection and Shell creation, leaving mDevice
        // null.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {

                String deviceName = device.getName();
                // Unnamed devices and names shorter than three characters cannot be prefix-checked
                // and are skipped.
                if (deviceName == null || deviceName.length() < 3) {
                    continue;
                }
                String strDevice = deviceName.substring(0, 3);
                Log.w("pairedDevices", "device.getName().substring(0, 1) is:" + strDevice);
                // A name starting with SYN or SS-, in any letter case, selects the device;
                // otherwise a name of at least ten characters whose first ten are all digits does,
                // so 0123456789AB matches while 012345678X does not. Each match overwrites
                // mDevice, so the last matching device in the set's iteration order wins.
                if (strDevice.equalsIgnoreCase("SYN") || strDevice.equalsIgnoreCase("SS-")) { /** 合众*/
                    Log.w("onCreate", "device.getName() is SYNTHESIS");
                    mDevice = device;
                } else {
                    Log.w("onCreate", "device.getName() is not SYNTHESIS");
                    // 名称前10位为纯数字的设备
                    if (device.getName().length() > 9) {
                        String sn = device.getName().substring(0, 10);
                        if (sn.matches("[0-9]+")) {
                            mDevice = device;
                        }
                    }
                }
            }

            try {
                mAdapter.cancelDiscovery();
                // The application context is stored for startInitBluetooth, which may create the
                // Shell later.
                context = this.getApplicationContext();
                if (mDevice != null) {
                    shell = new Shell(context, mDevice);  //必须在获得已配对过设备以后才能进行初始化
                }


                c = Calendar.getInstance();
                m_sec2 = c.get(Calendar.SECOND);
                m_msec1 = c.get(Calendar.MILLISECOND);

                int iTimeDelay, iMillTimeDelay;
                // Whole seconds wrap across a minute boundary: a start at second 58 and an end at
                // second 3 give 3 - 58 + 60 = 5.
                iTimeDelay = m_sec2 - m_sec1;
                iMillTimeDelay = m_msec2 - m_msec1;

                if (iTimeDelay < 0) {
                    iTimeDelay += 60;
                }
                if (iMillTimeDelay < 0) {
                    iMillTimeDelay += 1000;
                }

            } catch (IOException e) {
                // An IOException from the Shell constructor leaves shell null, so
                // startInitBluetooth tries to create it again; the OK log line below is written
                // either way.
                e.printStackTrace();
                Log.w("test", "Socket connect error！");
            }
            Log.w("test", "Socket connect OK！");
        }
    }

    private void initView() {
        // Requires currentPosition to be a valid index into flowList; the step's name titles the
        // toolbar and its barrage text feeds the marquee.
        Flow flow = flowList.get(currentPosition);
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(flow.name);
        bluetooth_auto_scroll_tv = (AutoScrollTextView) findViewById(R.id.bluetooth_auto_scroll_tv);
        bluetooth_auto_scroll_tv.setText(flow.barrage);
        bluetooth_auto_scroll_tv.init(getWindowManager());
        bluetooth_auto_scroll_tv.startScroll();
        Log.e("bluetooth", "跑马灯字幕：" + flow.barrage);

        iv_bluetooth_init = (ImageView) findViewById(R.id.iv_bluetooth_init);
        ll_bluetooth_init = (LinearLayout) findViewById(R.id.ll_bluetooth_init);
        tv_bluetooth_state = (TextView) findViewById(R.id.tv_bluetooth_state);
        // Fetched on the UI thread; initBluetooth reuses it and fetches again only if this
        // returned null.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        ll_main = (RelativeLayout) findViewById(R.id.ll_main);

        iv_bluetooth_init.setOnClickListener(this);


        include_info = (LinearLayout) findViewById(R.id.include_info);
        // The card fields are looked up inside include_info, which startInitBluetooth makes
        // visible after a successful connection.
        iv_bl_sfz = (ImageView) include_info.findViewById(R.id.iv_bl_sfz);
        tv_bl_name = (TextView) include_info.findViewById(R.id.tv_bl_name);
        tv_bl_sfz_gender = (TextView) include_info.findViewById(R.id.tv_bl_sfz_gender);
        tv_bl_sfz_national = (TextView) include_info.findViewById(R.id.tv_bl_sfz_national);
        tv_bl_sfz_address = (TextView) include_info.findViewById(R.id.tv_bl_sfz_address);
        tv_bl_sfz_birthday = (TextView) include_info.findViewById(R.id.tv_bl_sfz_birthday);
        tv_bl_sfz_indentity_card = (TextView) include_info.findViewById(R.id.tv_bl_sfz_indentity_card);
        tv_bl_sfz_indentity_date = (TextView) include_info.findViewById(R.id.tv_bl_sfz_indentity_date);
        tv_bl_sfz_indentity_issued = (TextView) include_info.findViewById(R.id.tv_bl_sfz_indentity_issued);
        tv_image_info = (TextView) include_info.findViewById(R.id.tv_image_info);

        tv_id_submit = (TextView) findViewById(R.id.tv_id_submit);
        TextView tv_id_next = (TextView) findViewById(R.id.tv_id_next);
        tv_id_submit.setOnClickListener(this);
        tv_id_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bluetooth_init:
                startInitBluetooth();
                break;
            case R.id.tv_id_submit:
                // Without a card read, submit still saves the step: a remark dialog when the step
                // requires a remark, otherwise an immediate save with an empty remark and whatever
                // imgPath holds, which is empty unless a screenshot was saved earlier.
                if (user == null) {
                    Toast.makeText(this, "没有获取到身份信息", Toast.LENGTH_SHORT).show();
                    boolean isremark = flowList.get(currentPosition).isremark;
                    if (isremark) {
                        addRemarkDesc();
                    } else {
                        boolean isSuccess = saveFlowToSQL("");
                        enterActivity(isSuccess);
                    }
                } else {
                    //截图并弹窗确认
                    startScreenshot(include_info);
                }
                break;
            case R.id.tv_id_next:
                // A non-empty filePath from the intent sends Next to file upload, passing only
                // flowList; otherwise NextStepManager chooses the next step. Nothing is saved on
                // this path.
                if (!TextUtils.isEmpty(uploadFilePath)) {
                    //进入文件上传页面
                    Intent intentNext = new Intent(this, FileUploadActivity.class);
                    intentNext.putParcelableArrayListExtra("flowList", flowList);
                    startActivity(intentNext);
                } else {
                    NextStepManager nextStepManager = new NextStepManager(this, flowList, currentPosition, flowNodeAttributes);
                    nextStepManager.nextStep();
                }

                break;
        }
    }

    /**
     * 对指定的控件进行截图
     *
     * @param target 要截图的控件
     */
    private void startScreenshot(View target) {
        Bitmap bitmap = null;
        View view = getWindow().getDecorView();
        //设置获取图片的状态，准备开始截图
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        //获取内存中生成的Bitmap
        Bitmap drawingCache = view.getDrawingCache();

        //创建一个矩形区域，这里其实就是手机屏幕大小
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        //获取需要截图部分的在屏幕上的坐标
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // Crops the window's drawing cache to the target's on-screen rectangle: a location of (0,
        // 250) starts the crop there and spans the target's width and height. createBitmap throws
        // if that rectangle reaches past the cache.
        bitmap = Bitmap.createBitmap(drawingCache, location[0], location[1], target.getWidth(), target.getHeight());

        //释放资源
        view.destroyDrawingCache();
        // The returned path goes into the field imgPath, which saveFlowToSQL later encrypts; the
        // preview dialog appears only when a path came back, which happens only when the crop
        // produced a bitmap.
        imgPath = saveImage(bitmap);
        if (!TextUtils.isEmpty(imgPath)) {
            ImageDialogManager imageDialogManager = new ImageDialogManager(BluetoothActivity.this);
            imageDialogManager.showImageDialog(bitmap);
            imageDialogManager.setOnDialogClickListener(new ImageDialogManager.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    // Confirming makes the same remark-or-save choice as submitting without a
                    // card; cancelling leaves the screenshot file and imgPath in place.
                    boolean isremark = flowList.get(currentPosition).isremark;
                    if (isremark) {
                        //需要填写备注
                        addRemarkDesc();
                    } else {
                        boolean isSuccess = saveFlowToSQL("");
                        enterActivity(isSuccess);
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
    }


    /**
     * Intent extra filePath; when non-empty, saving switches from insert to update and onward
     * navigation goes to FileUploadActivity.
     */
    private String uploadFilePath;
    /**
     * Path of the last saved screenshot, replaced by the encrypted path in saveFlowToSQL; empty
     * until a screenshot is saved.
     */
    private String imgPath = "";

    private String saveImage(Bitmap bm) {
        // This local shadows the field of the same name; startScreenshot assigns the field from
        // the return value.
        String imgPath = "";
        if (bm == null) {
            return "";
        }

        String imgExtension = ".jpg";
        String file2AbsolutePath = FileSaveUtils.IDCARD;
        // The name is the current time in milliseconds followed by a random integer from 1 to 100,
        // so 1000 ms and 7 give 10007.jpg; two calls can produce the same name when the
        // concatenated digits coincide.
        String fileName = "" + System.currentTimeMillis() + (int) (1 + Math.random() * (100)) + imgExtension;
        imgPath = FileSaveUtils.IDCARD + fileName;
        Log.e("idcard", "截图的文件路径imgPath=" + imgPath);

        try {
            FileSaveUtils.saveFile2(bm, file2AbsolutePath, imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imgPath;
    }

    private void addRemarkDesc() {
        RemarkDialogManager remarkDialogManager = new RemarkDialogManager(BluetoothActivity.this);
        remarkDialogManager.showRemarkDialog();
        remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
            @Override
            public void onOkClick(String remarkDesc) {
                // An empty remark leaves the step unsaved and only shows a toast; a non-empty one
                // is passed unchanged to saveFlowToSQL.
                if (TextUtils.isEmpty(remarkDesc)) {
                    Toast.makeText(BluetoothActivity.this, "备注不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isSuccess = saveFlowToSQL(remarkDesc);
                    enterActivity(isSuccess);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void enterActivity(boolean isSuccess) {
        // Only the upload route calls finish here; both routes are reached only after a successful
        // save.
        if (isSuccess) {
            Toast.makeText(BluetoothActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            //判断是否进入文件上传界面
            if (TextUtils.isEmpty(uploadFilePath)) {
                NextStepManager nextStepManager = new NextStepManager(BluetoothActivity.this, flowList, currentPosition, flowNodeAttributes);
                nextStepManager.nextStep();
            } else {
                Intent intentNext = new Intent(BluetoothActivity.this, FileUploadActivity.class);
                intentNext.putParcelableArrayListExtra("flowList", flowList);
                startActivity(intentNext);
                finish();
            }
        } else {
            Toast.makeText(BluetoothActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean saveFlowToSQL(String remarkDesc) {
        EncryptManager encryptManager = EncryptManager.getInstance();
        // aesEncrypt receives the plain path, the File2Utils.IDCARD location and the .jpg
        // extension, and its result replaces imgPath, so the stored record and any later save use
        // the returned path.
        imgPath = encryptManager.aesEncrypt(imgPath, File2Utils.IDCARD, ".jpg");
        Log.e("idcard", "加密后的文件路径imgPath=" + imgPath);
        Flow flow = flowList.get(currentPosition);

        SQLFlowManager sqlFlowManager = new SQLFlowManager(BluetoothActivity.this);
        // Insert or update is decided by uploadFilePath alone, the same test enterActivity uses
        // for navigation.
        if (TextUtils.isEmpty(uploadFilePath)) {
            //插入
            return sqlFlowManager.saveFlowToSql(flow, remarkDesc, imgPath);
        } else {
            //更新
            return sqlFlowManager.updateFlowToSql(flow, remarkDesc, uploadFilePath, imgPath);
        }
    }

    /**
     * 处理读卡线程发来的消息，刷新界面
     */
    public Handler handler = new Handler() {
        // Built with the no-argument constructor during field initialisation, this handler runs
        // handleMessage on the thread that constructs the activity, where it may touch views. Its
        // fields persist across messages: t_sec1 and t_msec1 hold the time of the last message 71,
        // bm the last photo.
        String data;
        private Bitmap bm = null;
        private int t_msec1, t_msec2, t_sec2, t_sec1;
        Calendar t;

        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Arrives once per successful read. Elapsed time since the last 71 borrows a
                // second when milliseconds go negative: from 58.900 s to 1.100 s, t_sec is 1 - 58
                // + 60 = 3 and t_msec is 100 - 900 = -800, giving 2 s and 200 ms.
                case 0: {
                    data = (String) msg.obj;
                    if (data != null) {

                        t = Calendar.getInstance();
                        t_sec2 = t.get(Calendar.SECOND);
                        t_msec2 = t.get(Calendar.MILLISECOND);
                        int t_sec, t_msec;
                        t_sec = t_sec2 - t_sec1;
                        t_msec = t_msec2 - t_msec1;
                        if (t_sec < 0)
                            t_sec += 60;
                        if (t_msec < 0) {
                            t_sec -= 1;
                            t_msec += 1000;
                        }

                        // The views are filled from the shared user field, which the reader thread
                        // assigns before sending this message; msg.obj serves only as the null
                        // check.
                        tv_bl_name.setText(user.getName());
                        tv_bl_sfz_gender.setText(user.getGender());
                        tv_bl_sfz_national.setText(user.getNational());
                        tv_bl_sfz_address.setText(user.getAddress());
                        tv_bl_sfz_birthday.setText(user.getBirthday());

                        tv_bl_sfz_indentity_card.setText(user.getIndentityCard());
                        tv_bl_sfz_indentity_date.setText(user.getStartDate() + "至" + user.getEndDate());
                        tv_bl_sfz_indentity_issued.setText(user.getIssued());

                    }
                    break;
                }
                case 1: {
                    // Sent when a card is found, clearing the previous photo before the new read.
                    iv_bl_sfz.setImageBitmap(null);
                    break;
                }
                case 99: {
                    iv_bl_sfz.setImageBitmap(null);
                    break;
                }
                case 100: {
                    // decodeFile returns null when zp.bmp cannot be decoded, which just leaves the
                    // image empty; the file is then deleted from the private files directory,
                    // where GetPic wrote it.
                    bm = (Bitmap) msg.obj;
                    iv_bl_sfz.setVisibility(View.VISIBLE);
                    iv_bl_sfz.setImageBitmap(bm);
                    deleteFile("zp.bmp");

                    break;
                }
                case 101: {
                    tv_image_info.setVisibility(View.VISIBLE);
                    tv_image_info.setText("照片解码授权文件不正确");
                    break;
                }
                case 102: {
                    tv_image_info.setVisibility(View.VISIBLE);
                    tv_image_info.setText("照片原始数据不正确");
                    break;
                }
                case 71: {
                    // Opens each reader pass and records its start second and millisecond for case
                    // 0.
                    t = Calendar.getInstance();
                    t_sec1 = t.get(Calendar.SECOND);
                    t_msec1 = t.get(Calendar.MILLISECOND);

                    break;
                }
            }
        }
    };

    /**
     * 读取身份证数据的线程
     */
    private class GetDataThread implements Runnable {
        /**
         * Replaced by GetCardInfoBytes on each successful read; the 256-byte array is only an
         * initial value.
         */
        private byte[] cardInfo = new byte[256];
        private int count = 0;
        private String data;
        private String wltPath = "";
        private String termBPath = "";
        private int nRet;
        private Message msg;
        private boolean bRet = false;

        public GetDataThread() {
        }

        public void run() {
            globalEnum gEnum = globalEnum.GetIndentiyCardData_GetData_Failed;
            try {
                // Waits two seconds after connecting before the first search.
                Thread.sleep(2000);
                gEnum = globalEnum.NONE;

                while (!bStop) {

                    count++;
                    // count rises on every pass, failed ones included, so garbage collection and
                    // finalisation run on every tenth pass before the count restarts at 0.
                    if (count == 10) {
                        System.gc();
                        System.runFinalization();
                        count = 0;
                    }
                    data = null;
                    msg = handler.obtainMessage(71, data);
                    handler.sendMessage(msg);

                    // 查询卡片
                    bRet = shell.SearchCard();
                    if (!bRet) {
                        msg = handler.obtainMessage(4, data);
                        handler.sendMessage(msg);
                        Thread.sleep(50);
                        continue;
                    }
                    data = null;
                    msg = handler.obtainMessage(1, data);
                    handler.sendMessage(msg);

                    // 选取卡片
                    bRet = shell.SelectCard();
                    if (!bRet) {
                        msg = handler.obtainMessage(5, data);
                        handler.sendMessage(msg);
                        Thread.sleep(50);
                        continue;
                    }
                    data = null;
                    msg = handler.obtainMessage(2, data);
                    handler.sendMessage(msg);

                    // 读取文本信息和照片信息
                    gEnum = shell.ReadCard();
                    if (gEnum != globalEnum.GetDataSuccess) {
                        msg = handler.obtainMessage(6, data);
                        handler.sendMessage(msg);
                        Thread.sleep(50);
                        continue;
                    }
                    data = null;
                    msg = handler.obtainMessage(3, data);
                    handler.sendMessage(msg);

                    // 获取文本信息
                    cardInfo = shell.GetCardInfoBytes();
                    data = "姓名：" + shell.GetName(cardInfo) + " 性别：" + shell.GetGender(cardInfo) + " 民族：" + shell.GetNational(cardInfo) + " 出生日期："
                            + shell.GetBirthday(cardInfo) + " 住址：" + shell.GetAddress(cardInfo) + " 身份证号：" + shell.GetIndentityCard(cardInfo) + " 签发机关："
                            + shell.GetIssued(cardInfo) + " 有效期：" + shell.GetStartDate(cardInfo) + "-" + shell.GetEndDate(cardInfo);

                    msg = handler.obtainMessage(0, data);
                    // The message is obtained before user is assigned but sent after it, so
                    // handler case 0 sees the user from this read.
                    user = new UserInfo(shell.GetName(cardInfo), shell
                            .GetGender(cardInfo), shell.GetNational(cardInfo),
                            shell.GetBirthday(cardInfo), shell
                            .GetAddress(cardInfo), shell
                            .GetIndentityCard(cardInfo), shell
                            .GetIssued(cardInfo), shell.GetStartDate(cardInfo),
                            shell.GetEndDate(cardInfo));
                    handler.sendMessage(msg);

                    // 获取照片数据
                    wltPath = getFilesDir().getAbsolutePath() + "/";
                    termBPath = "/mnt/sdcard/";
                    nRet = shell.GetPic(wltPath, termBPath);
                    Log.w("ComShell", "old GetPic nRet is:" + nRet);
                    // A positive result means the photo file is ready; -5 and -1 map to handler
                    // codes 101 and 102, and any other non-positive result sends nothing.
                    if (nRet > 0) {
                        Bitmap bm = BitmapFactory.decodeFile(wltPath + "zp.bmp");
                        msg = handler.obtainMessage(100, bm);
                        handler.sendMessage(msg);
                    } else if (nRet == -5) {
                        msg = handler.obtainMessage(101, data);
                        handler.sendMessage(msg);
                    } else if (nRet == -1) {
                        msg = handler.obtainMessage(102, data);
                        handler.sendMessage(msg);
                    }

                    Thread.sleep(50);
                }
            } catch (IOException e) {
                // Every exception is caught outside the loop, so any one ends reading for good; a
                // new thread starts only after another successful startInitBluetooth.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 当activity失去焦点时停止滚动动画
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the marquee that initView started.
        bluetooth_auto_scroll_tv.stopScroll();
    }
}
