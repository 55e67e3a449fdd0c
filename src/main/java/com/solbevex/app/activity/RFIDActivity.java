/*
 * Shows the RFID entries of one task in two expandable groups and lets the user photograph, scan
 * or mark each entry as not found, then uploads the finished task to the server. onCreate reads
 * the task number, turns Bluetooth on and asks for location permission. It then builds the groups
 * through setListData before initEvent wires the adapter and button callbacks, so the adapter must
 * exist first. Entry progress lives in the SQL database as a bind value of 0, 1 or 2, and the
 * adapter is refiltered when the screen resumes or returns with an id. Upload results come back
 * through handler, which switches the progress and loading dialogs and, on success, deletes the
 * task's records and photos and drops the Bluetooth link.
 */
package com.solbevex.app.activity;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.activity.function.RFIDCameraActivity;
import com.solbevex.app.adapter.MyExAdapter;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.entity.RFIDEntryList;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.Utils;
import com.tencent.mm.sdk.platformtools.Log;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.vondear.rxtools.RxDeviceTool;
import com.vondear.rxtools.view.RxToast;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ExpandableListActivity, so the layout must contain an ExpandableListView with the id
 * android.R.id.list, which onCreate looks up.
 */
public class RFIDActivity extends ExpandableListActivity {

    private static final String TAG = "RFIDActivity";
    private Button btn_submit;
    private ImageView btn_back, img_max_rfid_image;
    /**
     * Entries with bind state 1 or 2, filled by setListData and shown as the second group.
     */
    private ArrayList<RFIDEntry> isBond;
    /**
     * Entries with bind state 0, shown as the first group so unfinished entries appear at the top.
     */
    private ArrayList<RFIDEntry> noBond;
    /**
     * The two groups handed to MyExAdapter, unbound at index 0 and bound at index 1.
     */
    private ArrayList<RFIDEntryList> lists;
    private MyExAdapter adapter;
    private ExpandableListView list;
    private Utils utils;
    private String taskNo;
    private SQLManager sqlManager;
    private List<RFIDEntry> dataBaseList;
    private ProgressDialog progressDialog;
    private RxDialogLoading rxDialogLoading;
    /**
     * Entry id taken from a returning intent; -1 means the intent carried no id.
     */
    private long id;
    private EditText et_search;
    private TextView tv;
    private ImageView iv_close, iv_search;
    /**
     * Number of rows counted right after the adapter is set, while the groups are still collapsed,
     * so with the two groups built here it is 2.
     */
    private int groupCount;

    /**
     * Reason text picked in the not-found dialog; it is reset to an empty string after each save
     * or cancel so an old choice is not reused for the next entry.
     */
    private String remark="";
    /**
     * Reason options offered for an entry whose vehicle was not found; the chosen position plus
     * one prefixes the saved remark.
     */
    private final String[] hobbies ={"私移","私售","正常售出"};//创建hobbies数组
    /**
     * Position tapped in the open dialog, copied to hobbySingleIndex only when the positive button
     * is pressed.
     */
    private int hobbySingleIndextemp;
    private int hobbySingleIndex=0;

    /**
     * Created on the thread that constructs the activity, so the upload callbacks post messages
     * here and every dialog change runs on that thread. Codes: 1 progress, 3 all bytes sent, 2
     * server accepted, 1002 server has no configuration for the business type, and anything else,
     * which the callbacks send as 500, a failure.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //更新进度
                    Bundle b = msg.getData();
                    long currentBytes = b.getLong("currentBytes");
                    long totalBytes = b.getLong("totalBytes");
                    // Worked example: 512 of 2048 bytes gives the text 25%/100%, since the second
                    // part is the total divided by itself times 100 for any nonzero total.
                    progressDialog.setMessage(currentBytes * 100 / totalBytes + "%/" + totalBytes / totalBytes * 100 + "%");
                    // Max and progress are set in bytes cast to int, matching the horizontal bar
                    // style chosen in startSubmit.
                    progressDialog.setMax((int) totalBytes);
                    progressDialog.setProgress((int) currentBytes);

                    break;
                case 2:
                    uploadingComplete();
                    break;
                case 1002:
                    // Both dialogs are closed on this path; rxDialogLoading only exists after code
                    // 3 has arrived, hence the null check.
                    progressDialog.dismiss();
                    if (rxDialogLoading!=null){
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，系统未维护此业务类型的配置管理");
                    break;
                case 3:
                    Logger.e(TAG,"上传完毕，等待后台回调！！！");
                    // The whole body has been sent, so a non-cancelable loader covers the wait for
                    // the server's reply; the progress dialog stays open beneath it until code 2,
                    // 1002 or a failure code closes both.
                    rxDialogLoading = new RxDialogLoading(RFIDActivity.this);
                    rxDialogLoading.setCancelable(false);
                    rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
                    rxDialogLoading.show();

                    break;
                default:
                    progressDialog.dismiss();
                    if (rxDialogLoading!=null){
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，可能网络状态不好,请重试！");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(">>>>>>","onCreate");
        setContentView(R.layout.activity_rfid_device_list);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv = (TextView) findViewById(R.id.tv);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        utils = new Utils();

        // Bluetooth is switched on and location permission is asked for before the list is built;
        // neither result stops the rest of onCreate.
        checkBleDevice();

        checkBlePermission();

        // The caller must pass a bundle under the key data that holds taskNum; without the bundle
        // this line throws and the screen cannot open.
        taskNo = getIntent().getBundleExtra("data").getString("taskNum");

        list = (ExpandableListView) findViewById(android.R.id.list);
        img_max_rfid_image = (ImageView) findViewById(R.id.img_max_rfid_image);

        list.setGroupIndicator(null);//显示+ -的图标，这行代码过滤掉他不显示
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Toggling here and returning true replaces the default group click handling;
                // expandGroup with false expands without animation.
                if (parent.isGroupExpanded(groupPosition)) {

                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition, false);
                }

                return true;
            }
        });
        // setListData creates the adapter that initEvent registers its listeners on, so this order
        // must stay.
        setListData();
        initEvent();
    }

    private void initEvent() {

        // A remark click records why the vehicle was not found through a reason dialog, in place
        // of a photo.
        adapter.setOnAddRemarkListener(new MyExAdapter.OnAddRemarkListener() {
            @Override
            public void onClick(View v, Long id) {
                //未拍VIN
                unFoundCarVIN(id);

            }
        });
        //去拍照&开蓝牙Activity
        adapter.setOnTakePhotoListener(new MyExAdapter.OnTakePhotoListener() {
            @Override
            public void onClick(View v, Long id) {
                // An entry without a stored photo path goes to the camera first. Once a photo
                // exists, the user goes to device search if no RFID reader is connected, or
                // straight to the RFID scan screen otherwise; each target receives the entry id in
                // a data bundle.
                if (sqlManager.queryRFIDEntryById(id).getPhotoPath() == null || "".equals(sqlManager.queryRFIDEntryById(id).getPhotoPath())) {
                    //跳转拍照Activity
                    Intent toTakPhoto = new Intent(RFIDActivity.this, RFIDCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", id);
                    bundle.putString("type", "RFIDActivity");
                    toTakPhoto.putExtra("data", bundle);
                    startActivity(toTakPhoto);
                } else {
                    // getInstance is called before the static currentDevice field is read; its
                    // return value is not used.
                    RFIDUtils.getInstance();
                    if (RFIDUtils.currentDevice == null) {
                        //跳转蓝牙设备搜索Activity
                        Intent toBluetoothList = new Intent(RFIDActivity.this, BluetoothDevicesListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", id);
                        toBluetoothList.putExtra("data", bundle);
                        startActivity(toBluetoothList);
                    }else{
                        //已连接设备，直接跳RFID扫描页
                        Intent toBluetoothList = new Intent(RFIDActivity.this, RFIDListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", id);
                        toBluetoothList.putExtra("data", bundle);
                        startActivity(toBluetoothList);
                    }
                }
            }
        });

        //预览照片
        adapter.setOnPreViewListener(new MyExAdapter.OnPreViewListener() {
            @Override
            public void onClick(View v, String path) {
                //预览放大
                img_max_rfid_image.setVisibility(View.VISIBLE);
                // Decodes the full-size file at the stored path; the enlarged view stays visible
                // until it is tapped.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                img_max_rfid_image.setImageBitmap(bitmap);
            }
        });

        //让预览放大的ImageView消失
        img_max_rfid_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_max_rfid_image.setVisibility(View.GONE);
            }
        });

        //上传数据
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused while any entry of this task still has bind state 0;
                // entries at state 1 or 2 count as done.
                List<RFIDEntry> isNull = new ArrayList<>();

                //判断是否有车辆未找着
                isNull = sqlManager.queryAllRFIDEntryByBondStateAndTaskNum(0, taskNo);
                if (isNull.size() != 0) {
                    Toast.makeText(RFIDActivity.this, "还有车辆未收车，请完成后上传", Toast.LENGTH_SHORT).show();
                } else {
                    // When isFastClick returns false the tap is ignored and no upload starts.
                    if (!utils.isFastClick()) {
                        return;
                    }
                    postServer();
                }

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RFIDActivity.this.finish();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens inside hideSoftKeyboard, which empties et_search; the watcher
                // then sees empty text and resets the filter.
                if (!utils.isFastClick()) {
                    return;
                }
                hideSoftKeyboard(iv_close);
                Logger.e(TAG, "清空");

            }
        });
        et_search.addTextChangedListener(watcher);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Emptying the box fires the watcher, which clears condition and passes an empty search to
        // the adapter.
        et_search.setText("");
    }

    /**
     * Rebuilds everything from the database: it creates a new SQLManager, reads every entry of
     * taskNo and sorts them by bind state. States 1 and 2 share the bound group, 0 goes to the
     * unbound group, and any other value is left out. For example, states 0, 1, 2, 0 give a count
     * of 2 in each group title.
     */
    public void setListData() {
        sqlManager = new SQLManager(this);
        lists = new ArrayList<>();
        isBond = new ArrayList<>();
        noBond = new ArrayList<>();
        dataBaseList = new ArrayList<>();
        dataBaseList = sqlManager.queryAllRFIDEntryByTaskNum(taskNo);
        //分组
        for (int i = 0; i < dataBaseList.size(); i++) {
            switch (dataBaseList.get(i).getIsBind()) {
                case 0:
                    noBond.add(dataBaseList.get(i));
                    break;
                case 1:
                    isBond.add(dataBaseList.get(i));
                    break;
                case 2:
                    isBond.add(dataBaseList.get(i));
                    break;
                default:
                    break;
            }

        }

        // The count in each title is fixed at the moment this method runs.
        RFIDEntryList rfidEntryList1 = new RFIDEntryList("已绑定:" + isBond.size(), isBond);
        RFIDEntryList rfidEntryList2 = new RFIDEntryList("未绑定:" + noBond.size(), noBond);
        lists.add(rfidEntryList2);
        lists.add(rfidEntryList1);

        // A new adapter replaces any earlier one; list and taskNo must already be set before this
        // method is called.
        adapter = new MyExAdapter(this, lists);
        list.setAdapter(adapter);
        groupCount = list.getCount();
        // Each group is expanded so every entry is visible when the screen opens.
        for (int i = 0; i < groupCount; i++) {
            list.expandGroup(i);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(">>>>>>>","onDestroy");
    }

    //删除所有配对信息
    private static void removePairDevice() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            mBluetoothAdapter.enable();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices)
                unpairDevice(device);
        }
    }

    /**
     * removeBond is not part of the public BluetoothDevice API, so it is looked up and invoked by
     * reflection; any failure, including the method being absent, is only logged.
     */
    private static void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(">>>>>>","onNewIntent");
        // setIntent keeps getIntent pointing at the newest intent.
        setIntent(intent);
        // Requires a data bundle; a missing id reads as -1 and leaves the list as it is.
        id = intent.getBundleExtra("data").getLong("id", -1);
        if (id != -1) {
            //绑定后按当前搜索条件刷新列表
            Log.e(">>>>>>","进入绑定回调condition："+condition.toString());
            // The current search text is reapplied first, then the entry with this id is set to
            // bind state 1 in the adapter.
            adapter.sreach(condition.toString());
            //刷新直接给出绑定状态
            adapter.refresh(id, 1);

        }
    }
    /**
     * Current search text kept by the watcher; it starts as an empty string and nothing in this
     * class sets it to null.
     */
    private String condition="";
    @Override
    protected void onResume() {
        Log.e(">>>>>>","onResume");
        super.onResume();

        // onResume also runs right after onCreate, when the adapter already exists, and again
        // after the camera or scan screens close, so the list is refiltered each time.
        if (condition!=null){

            adapter.sreach(condition.toString());
        }
    }

    /**
     * Keeps condition in step with the search box and swaps the placeholder views for the clear
     * icon while text is present.
     */
    private TextWatcher watcher = new TextWatcher() {

        /**
         * @param charSequence ：原始字符串
         * @param start        ：起始位置
         * @param count        ：被改变的字符数
         * @param after        ： 即将要增加的字符数
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        /**
         * @param charSequence ：改变后的字符串
         * @param start        ：起始位置
         * @param before       ：原来的字符串长度
         * @param count        ：改变后的长度
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // These are shown on every change; afterTextChanged runs next and hides them again
            // when the box is not empty.
            tv.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);

        }

        /**
         * s ：改变后的字符串
         */
        @Override
        public void afterTextChanged(Editable s) {

            // Empty text restores the placeholder, hides the clear icon and clears condition
            // before the adapter is refiltered.
            if (TextUtils.isEmpty(s)) {
                tv.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.INVISIBLE);
                condition = "";
                adapter.sreach(s.toString());

            } else {
                // onResume and onNewIntent reapply the box's filter.
                condition = s.toString();

                tv.setVisibility(View.INVISIBLE);
                iv_search.setVisibility(View.INVISIBLE);
                iv_close.setVisibility(View.VISIBLE);
                adapter.sreach(s.toString());


            }

        }
    };


    /**
     * Request code 1 is matched in onRequestPermissionsResult; coarse location is the runtime
     * permission that Android 6.0 and later need for Bluetooth device discovery.
     */
    public void checkBlePermission() {
        //判断Android6.0
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            Log.i("tag", "已申请权限");
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The outcome is only logged; a refusal does not stop the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("tag", "同意申请");
                } else {
                    Log.i("tag", "拒绝申请");
                }
                break;
        }
    }

    /**
     * 校验蓝牙状态
     */

    private void checkBleDevice() {
        // Turns Bluetooth on without asking the user when the adapter is off; a device with no
        // adapter, or a failed enable, simply returns.
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {

            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Log.i("tag", "同意申请");
                return;
            } else {


                if (!mBluetoothAdapter.isEnabled()) {
                    boolean blueRet = mBluetoothAdapter.enable();
                    if (!blueRet) {
                        Log.i("tag", "蓝牙打开失败");
                        return;
                    } else {
                        Log.i("tag", "蓝牙已打开");
                    }
                }


            }
        }
    }

    /**
     * Opens a non-cancelable dialog asking why the vehicle of entry id was not found. Pressing OK
     * with a reason stores it as the remark, sets bind state 2 in the database and updates the
     * adapter row. Pressing OK without a reason shows the dialog again.
     */
    private void unFoundCarVIN(final long id){
        final AlertDialog.Builder singleChoicebuilder;
        singleChoicebuilder = new AlertDialog.Builder(this);
        singleChoicebuilder.setTitle("这一次，为什么车辆未找着？");
        //第一个参数数组，第二个默认选中哪一个，第三个监听回调
        singleChoicebuilder.setSingleChoiceItems(hobbies, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //哪一个被选中了
                remark = hobbies[which];
                Logger.e(TAG,"选择了备注："+remark);
                // Only the temporary index changes here, so a cancel can roll back to the last
                // committed choice.
                hobbySingleIndextemp=which;

            }
        });


        singleChoicebuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        hobbySingleIndex = hobbySingleIndextemp;

                        // remark is empty when no option was tapped; calling show on the builder
                        // creates a fresh dialog so the user can choose again.
                        if (TextUtils.isEmpty(remark.trim())){
                            RxToast.error("请选择备注项！");
                            remark="";
                            singleChoicebuilder.show();
                        }else{
                            RFIDEntry rfidEntry = sqlManager.queryRFIDEntryById(id);
                            rfidEntry.setIsBind(2);

                            // Worked example: picking the second option gives index 1 and a stored
                            // remark of 2- followed by that option's text.
                            remark=(hobbySingleIndex+1)+"-"+remark;
                            Logger.e(TAG,"存备注："+remark);
                            rfidEntry.setNoPhotosRemark(remark);
                            // The database is written before the adapter, so a later setListData
                            // or upload reads state 2 for this entry.
                            sqlManager.updateRFIDEntry(rfidEntry);
                            adapter.refresh(id,2);
                            remark="";
                        }

                    }
                });

        singleChoicebuilder.setNegativeButton("我再找找",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rolling back the index and clearing remark leaves the entry's database
                        // row untouched.
                        hobbySingleIndextemp = hobbySingleIndex;
                        //恢复默认同时也不记录备注为空
                        remark="";
                        Logger.e(TAG, which + "  取消");
                    }
                });
        singleChoicebuilder.setCancelable(false);
        singleChoicebuilder.show();
    }

    /**
     * The call passes straight through checkAllRemark to startSubmit; no check runs on the way.
     */
    private void postServer() {
        checkAllRemark();

    }

    private void checkAllRemark() {
        //开始启动上传
        startSubmit();
    }

    /**
     * Builds a multipart upload for taskNo and sends it asynchronously. It adds the device serial,
     * business name, business code and order number. It then adds a value and an optional remark
     * for each finished entry, keyed by its sortNo, and then each existing photo file. Results
     * reach handler as message codes.
     */
    private void startSubmit() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty number format hides the byte counts under the bar; the handler writes the
        // percentage into the message instead.
        progressDialog.setProgressNumberFormat("");
        progressDialog.show();
        final UploadBuilder uploadBuilder = MyApplication.getNewInstance().getMyOkHttp().upload();
        uploadBuilder.url(Api.HOST + Api.UPLOAD_FILE);
        Logger.e(TAG, "盘库上传接口：" + Api.UPLOAD_FILE);

        //传入手机sn码唯一标识身份号
        String phoneNum = RxDeviceTool.getUniqueSerialNumber();

        // When no serial is available, a fixed text is sent in its place, so the field is never
        // empty.
        if (!TextUtils.isEmpty(phoneNum)) {
            uploadBuilder.addParam("equipmentCode", phoneNum);
        } else {
            uploadBuilder.addParam("equipmentCode", "手机唯一标识序列号为空，无法识别！");
        }
        //传入订单编号
        if (taskNo.equals("RW1513676599460199")) {
            uploadBuilder.addParam("businessName", "汽车盘库");
            uploadBuilder.addParam("businessCode", "1");
            Logger.e(TAG, "模拟订单号：" + taskNo);
            uploadBuilder.addParam("orderCode", taskNo);
        } else {
            TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNo);

            uploadBuilder.addParam("businessName", taskInfoEntry.getBusiType());

            Logger.e(TAG, "上传参数 业务类型名称:" + taskInfoEntry.getBusiType());
            uploadBuilder.addParam("businessCode", taskInfoEntry.getBusiCode());
            Logger.e(TAG, "上传参数 业务类型编码:" + taskInfoEntry.getBusiCode());
            uploadBuilder.addParam("orderCode", taskNo);
            Logger.e(TAG, "上传参数 订单编号:" + taskNo);
        }

        //已确定有sortNo
        List<RFIDEntry> noStocktakingAndNoRemarkDatas = sqlManager.queryAllRFIDEntryByBondStateAndTaskNum(0, taskNo);
        List<RFIDEntry> isStocktakingAndRemarkDatas = sqlManager.queryAllRFIDEntryByBondStateAndTaskNum(1, taskNo);
        List<RFIDEntry> isRemarkNoPhoto = sqlManager.queryAllRFIDEntryByBondStateAndTaskNum(2, taskNo);
        List<RFIDEntry> temp = new ArrayList<>();
        temp.addAll(isStocktakingAndRemarkDatas);
        temp.addAll(isRemarkNoPhoto);

        int isStocktakingSize = temp.size();
        int noStocktakingSize = noStocktakingAndNoRemarkDatas.size();


        //拼接车驾号&车驾号id给服务器，key为排序号sortNo
        for (int i = 0; i < isStocktakingSize; i++) {
            RFIDEntry isStocktakingAndRemarkData = temp.get(i);
            // Values are added only when no entry is left at state 0; otherwise each entry is
            // logged and skipped. The submit button already checks this, so the count is normally
            // zero here.
            if (noStocktakingSize == 0) {
                String carIdAndCar ="";
                // Worked example: sortNo 3, VIN ABC, VIN id 12 and RFID E2 give the parameter 3 =
                // ABC&12&E2; with no RFID it would be ABC&12.
                if(isStocktakingAndRemarkData.getRfid()==null){
                    carIdAndCar = isStocktakingAndRemarkData.getCarVIN() + "&" + isStocktakingAndRemarkData.getCarVINid();
                }else{
                    carIdAndCar = isStocktakingAndRemarkData.getCarVIN() + "&" + isStocktakingAndRemarkData.getCarVINid()+"&"+isStocktakingAndRemarkData.getRfid();
                }
                uploadBuilder.addParam(isStocktakingAndRemarkData.getSortNo(), carIdAndCar);
                Logger.e(TAG, isStocktakingAndRemarkData.getSortNo() + ":拼接车驾号&车驾号id给后台成功~！" + carIdAndCar);
            } else {
                Logger.e(TAG, (i + 1) + ":拼接车驾号&车驾号id给后台失~败~！");
            }

            //备注上传参数//已确定有sortNo
            if (noStocktakingSize == 0 && !TextUtils.isEmpty(isStocktakingAndRemarkData.getNoPhotosRemark())) {
                Logger.e(TAG, "备注上传参数：key:ismust" + isStocktakingAndRemarkData.getSortNo() + "value:" + isStocktakingAndRemarkData.getNoPhotosRemark());
                uploadBuilder.addParam("ismust" + isStocktakingAndRemarkData.getSortNo(), isStocktakingAndRemarkData.getNoPhotosRemark());
            } else {
                Logger.e(TAG, "没写备注的车驾号是" + isStocktakingAndRemarkData.getCarVIN());
            }

        }


        int num = 0;
        // num counts every entry, with or without a photo, so the logged position matches the
        // entry's place in temp.
        for (int i = 0; i < temp.size(); i++) {

            String flowFilePath = temp.get(i).getPhotoPath();
            String minPhotoPath = temp.get(i).getMinPhotoPath();
            String remark = temp.get(i).getNoPhotosRemark();
            //标记文件的索引
            num++;

            // A photo is attached only when both the full and small paths are stored and the
            // full-size file is still on disk; only the full-size file is uploaded.
            if (TextUtils.isEmpty(flowFilePath) || TextUtils.isEmpty(minPhotoPath)) {
                Logger.e(TAG, "第" + num + "个没有照片，写了备注的:"+remark);
            } else {
                File file = new File(flowFilePath);
                if (file.exists()) {

                    //key为COMMONPHOTO加排序号sortNo
                    String key = "COMMONPHOTO" + temp.get(i).getSortNo();
                    uploadBuilder.addFile(key, file);
                    Logger.e(TAG, "文件上传key:" + key + "  value:" + flowFilePath);
                }
            }
        }

        uploadBuilder.tag(this);
        uploadBuilder.enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e(TAG, "onSuccess:statusCode=" + statusCode + ";response=" + response);
                uploadBuilder.printParams();
                Message message = handler.obtainMessage();
                JSONObject jsonObject = null;
                try {
                    // A body that fails to parse leaves jsonObject null, which maps to an empty
                    // ret below.
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "上传成功，json解析异常");
                }
                //返回值，判断是否上传成功
                String ret = jsonObject == null ? "" : jsonObject.optString("ret");
                // "0" and "1002" have their own codes. An unparsable body ("") or any other ret is
                // posted as a failure (500), which closes the loader.
                switch (ret) {
                    case "0":
                        message.what = 2;
                        handler.sendMessage(message);
                        break;
                    case "1002":
                        message.what = 1002;
                        handler.sendMessage(message);
                        break;
                    default:
                        message.what = 500;
                        handler.sendMessage(message);
                        break;
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure:statusCode=" + statusCode + ";error_msg=" + error_msg);
                Message message = handler.obtainMessage();
                message.what = 500;
                handler.sendMessage(message);

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                Log.e(TAG, "onProgress=" + currentBytes + "/" + totalBytes);
                Message message = handler.obtainMessage();
                // Once every byte is sent, code 3 switches to the waiting loader; earlier updates
                // carry the byte counts in a bundle under code 1.
                if (currentBytes == totalBytes) {
                    message.what = 3;
                    Logger.e(TAG, "百分百了！！！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentBytes", currentBytes);
                    bundle.putLong("totalBytes", totalBytes);
                    message.setData(bundle);
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Runs on code 2. It closes both dialogs, deletes every database entry and the photo folder of
     * taskNo, sets RESULT_CANCELED and finishes. Before finishing, it disconnects the RFID reader
     * and removes every Bluetooth pairing; if disconnect throws an IOException, the pairings are
     * kept.
     */
    private void uploadingComplete() {
        if (rxDialogLoading!=null){
            rxDialogLoading.dismiss();
        }
        progressDialog.dismiss();
        //删除本任务的数据
        List<RFIDEntry> listRFIDEntryList = sqlManager.queryAllRFIDEntryByTaskNum(taskNo);
        sqlManager.deleteMultRFIDEntry(listRFIDEntryList);

        //删除文件照片
        File2Utils.getInstance().deleteFolderFile(File2Utils.PAPERS_PATH + taskNo + "/", true);
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        try {
            RFIDUtils.getInstance().disconnect();
            removePairDevice();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

}
