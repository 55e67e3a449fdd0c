/*
 * Shows the RFID stocktaking checklist for one task and lets the user either go back to scanning
 * or upload the finished result. Entries are read from SQLManager into an unmatched group and a
 * matched group. Each onResume reloads both groups, rebuilds the adapter and rewires the
 * listeners, so changes made on other screens appear on return. An entry that cannot be found goes
 * through a reason dialog, which either marks it matched or sends it to RFIDCameraActivity for a
 * photo. Upload builds one multipart request whose callbacks post messages to the Handler; on
 * success the Handler clears the task's local data, unpairs Bluetooth devices and finishes with
 * RESULT_OK.
 */
package com.solbevex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.function.RFIDCameraActivity;
import com.solbevex.app.adapter.RFIDPanKuListAdapter;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.entity.RFIDEntryList;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.Utils;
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
 * RFID盘库清单
 */
public class RFIDPanKuQingDanActivity extends Activity {
    private static final String TAG = "RFIDPanKuQingDanActivity";
    /**
     * Two-level list: group 0 holds the unmatched entries (matching 0) and group 1 the matched
     * ones (matching 1), as built in initData.
     */
    private ExpandableListView list;
    private SQLManager sqlManager;
    private String taskNo;
    private int fromRFIDPanKu;//默认0 不是由盘库跳转过来的，1：从盘库跳转过来
    private ArrayList<RFIDEntryList> lists;
    /**
     * Entries of this task with matching 1 and 0 respectively; both are replaced by fresh query
     * results on every initData call.
     */
    private ArrayList<RFIDEntry> isFinish;
    private ArrayList<RFIDEntry> noFinish;
    private RFIDPanKuListAdapter adapter;
    private int groupCount;
    /**
     * Set in initData, then read by initView for the button label and by the submit click to
     * choose between navigating and uploading.
     */
    private int subFlag;//0 表示继续盘库，1表示最后提交
    /**
     * Created anew for each upload; the Handler dismisses it on success or failure.
     */
    private ProgressDialog progressDialog;
    private Utils utils;//防止重复提交表单
    private LinearLayout ll_title;
    private TextView tv_title;
    private ImageButton btn_back;
    private Button btn_submit;

    /**
     * Reason text picked in the unfound dialog, shared by its item, confirm and cancel listeners
     * and reset to empty after each use.
     */
    private String remark = "";
    /**
     * Reason options: the position plus one becomes the numeric prefix of the saved remark, and
     * the fourth option (index 3) leads to the photo screen instead of marking the entry matched.
     */
    private final String[] hobbies = {"私移", "私售", "正常售出", "RFID编码坏了，我要拍照盘库"};
    private int hobbySingleIndex = 0; // 用来记录用户选择备注项的下标

    private EditText et_search;
    private TextView tv;
    private ImageView iv_search;
    private ImageView iv_close;
    /**
     * Index picked in the open dialog before confirmation; it is copied into hobbySingleIndex on
     * confirm and restored from it on cancel.
     */
    private int hobbySingleIndextemp;
    /**
     * Waiting dialog shown once all bytes are sent; it stays null until an upload first reaches
     * that point, hence the null checks before each dismiss.
     */
    private RxDialogLoading rxDialogLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_panku_list);
        // Uses the platform list id; the adapter and listeners are attached later, in onResume,
        // not here.
        list = (ExpandableListView) findViewById(android.R.id.list);
        utils = new Utils();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: initData sets subFlag and the adapter, initView reads subFlag for the
        // button label, and initEvent attaches listeners to the adapter and views the two earlier
        // calls produced.
        initData();
        initView();
        initEvent();
    }

    public void initData() {
        // Both values come from a Bundle stored under the extra key taskNum; fromRFIDPanKu falls
        // back to 0 when absent.
        taskNo = getIntent().getBundleExtra("taskNum").getString("taskNum");
        fromRFIDPanKu = getIntent().getBundleExtra("taskNum").getInt("fromRFIDPanKu", 0);
        sqlManager = new SQLManager(this);
        lists = new ArrayList<>();
        isFinish = new ArrayList<>();
        noFinish = new ArrayList<>();
        // Matching 0 means not yet stocktaken; these queries replace the empty lists created just
        // above.
        noFinish = (ArrayList<RFIDEntry>) sqlManager.queryAllRFIDEntryByTaskNumAndMatching(0, taskNo);
        isFinish = (ArrayList<RFIDEntry>) sqlManager.queryAllRFIDEntryByTaskNumAndMatching(1, taskNo);
        // Group titles carry the counts: 3 unmatched and 5 matched entries give "未盘:3" and "已盘:5".
        RFIDEntryList rfidEntryList1 = new RFIDEntryList("未盘:" + noFinish.size(), noFinish);
        RFIDEntryList rfidEntryList2 = new RFIDEntryList("已盘:" + isFinish.size(), isFinish);
        lists.add(rfidEntryList1);
        lists.add(rfidEntryList2);
        adapter = new RFIDPanKuListAdapter(this, lists);
        list.setAdapter(adapter);
        // Expands every group right after setting the adapter, so all entries are visible without
        // tapping the headers.
        groupCount = list.getCount();
        for (int i = 0; i < groupCount; i++) {
            list.expandGroup(i);
        }
        // Any unmatched entry keeps the screen in continue-scanning mode; an empty unmatched list
        // switches it to upload.
        if (noFinish.size() > 0) {
            subFlag = 0;
        } else {
            subFlag = 1;
        }
        //审核失败的任务，按钮直接变成上传
        if ("审核失败".equals(sqlManager.queryTaskInfoEntryByTaskNo(taskNo).getTaskState())) {
            subFlag = 1;
        }
    }

    public void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The label mirrors subFlag: 0 shows continue scanning, 1 shows upload.
        if (subFlag == 0) {
            btn_submit.setText("继续盘库");
        } else {
            btn_submit.setText("上传");
        }

        et_search = (EditText) findViewById(R.id.et_search);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setBackgroundColor(Color.parseColor("#FF5100"));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("盘库清单");
        tv_title.setTextColor(Color.parseColor("#FFFFFF"));

        tv = (TextView) findViewById(R.id.tv);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    public void initEvent() {
        // Each row's remark action opens the reason dialog with that entry's database id.
        adapter.setOnAddRemarkListener(new RFIDPanKuListAdapter.OnAddRemarkListener() {
            @Override
            public void onClick(View v, RFIDEntry rfidEntry) {
                unFoundCarVIN(rfidEntry.getId());
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With subFlag 0 the button navigates; with 1 it tries to upload.
                if (subFlag == 0) {
                    if (fromRFIDPanKu == 0) {//不是从盘库那里跳转过来的,是从清单的,则点击继续跳转到盘库activity
                        // Passes the task number and a fromRFIDQingDan value of 1 inside the same
                        // taskNum Bundle shape that this screen reads.
                        Intent toPanKu = new Intent(RFIDPanKuQingDanActivity.this, RFIDPanKuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskNum", taskNo);
                        bundle.putInt("fromRFIDQingDan", 1);
                        toPanKu.putExtra("taskNum", bundle);
                        startActivity(toPanKu);
                    } else {//从盘库那里跳转过来的，点击继续无需跳到盘库页面，直接返回即可。
                        finish();
                    }
                } else {//直接提交
                    List<RFIDEntry> rfidEntryList = new ArrayList<>();
                    // The unmatched count is queried again instead of relying on subFlag, because
                    // a task in the 审核失败 state has subFlag 1 even while entries remain unmatched;
                    // upload starts only when none remain.
                    rfidEntryList = sqlManager.queryAllRFIDEntryByTaskNumAndMatching(0, taskNo);
                    if (rfidEntryList.size() != 0) {
                        Toast.makeText(RFIDPanKuQingDanActivity.this, "还有车辆未盘库，请完成后上传", Toast.LENGTH_SHORT).show();
                    } else {
                        // postServer runs only when utils.isFastClick() returns true.
                        if (utils.isFastClick()) {
                            postServer();
                        }
                    }
                }
            }
        });
        et_search.addTextChangedListener(watcher);


    }

    /**
     * While typing, the hint text and search icon are shown; once the field holds text they are
     * swapped for the close icon, and every new text, including an empty one, is passed to
     * adapter.sreach to filter the rows.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An emptied field restores the hint and still calls sreach with an empty string, so
            // the filter is cleared too.
            if (TextUtils.isEmpty(s)) {
                tv.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.INVISIBLE);
                adapter.sreach(s.toString());
            } else {
                condition = s.toString();
                tv.setVisibility(View.INVISIBLE);
                iv_search.setVisibility(View.INVISIBLE);
                iv_close.setVisibility(View.VISIBLE);
                adapter.sreach(s.toString());
            }
        }
    };
    private String condition = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * 未找到车辆VIN
     */
    private void unFoundCarVIN(final long carId) {
        // Asks why the entry with carId was not found. Confirming a reason saves it as the entry's
        // remark: options 0 to 2 mark the entry matched at once, while option 3 opens the camera
        // and waits for onActivityResult. The dialog is not cancelable, so only confirm or 我再找找
        // closes it. The builder is final so the confirm listener can show it again.
        final AlertDialog.Builder singleChoicebuilder = new AlertDialog.Builder(this);
        singleChoicebuilder.setTitle("这一次，为什么车辆未找着？");
        // Nothing is preselected (-1), so confirming without tapping an item leaves remark empty.
        singleChoicebuilder.setSingleChoiceItems(hobbies, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                remark = hobbies[which];// 点击后记录选中的备注内容
                Logger.e("RFIDPanKuQingDanActivity", "选择了备注：" + remark);
                hobbySingleIndextemp = which;// 记录此次选中的备注项的下标
            }
        });
        singleChoicebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hobbySingleIndex = hobbySingleIndextemp;
                // When no reason was picked, a toast is shown and the same builder is shown again,
                // which opens a fresh dialog.
                if (TextUtils.isEmpty(remark.trim())) {
                    RxToast.error("请选择备注项！");
                    remark = "";
                    singleChoicebuilder.show();
                } else {
                    // Re-reads the row by id, so the changes below start from current database
                    // values.
                    RFIDEntry rfidEntry = sqlManager.queryRFIDEntryById(carId);
                    // The integer addition runs before string concatenation: index 1 with 私售 gives
                    // "2-私售".
                    remark = hobbySingleIndex + 1 + "-" + remark;
                    Logger.e("RFIDPanKuQingDanActivity", "存备注：" + remark);
                    rfidEntry.setNoPhotosRemark(remark);
                    remark = "";
                    //如果不是"备注来源选中盘库编码坏了"，则直接将该车辆排除掉，即标记为已盘状态。
                    if (hobbySingleIndex != 3) {
                        // Options other than index 3 count as resolved: the entry moves to
                        // matching 1, is saved, and the adapter refreshes its row.
                        rfidEntry.setMatching(1);
                        sqlManager.updateRFIDEntry(rfidEntry);
                        adapter.updateData(rfidEntry);
                    }
                    //如果备注来源选中盘库编码坏了，则需要拍照，将拍照路径存入数据库
                    if (hobbySingleIndex + 1 == 4) {
                        // For index 3 the entry stays unmatched here; the camera screen receives
                        // its id and this class name as type.
                        Intent toTakPhoto = new Intent(RFIDPanKuQingDanActivity.this, RFIDCameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", rfidEntry.getId());
                        bundle.putString("type", "RFIDPanKuQingDanActivity");
                        toTakPhoto.putExtra("data", bundle);
                        // Request code 291; onActivityResult switches on the result code only.
                        startActivityForResult(toTakPhoto, 291);
                    }
                }
            }
        });

        singleChoicebuilder.setNegativeButton("我再找找", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling drops the tentative choice, so the next dialog starts from the last
                // confirmed index.
                hobbySingleIndextemp = hobbySingleIndex;
                remark = "";
                Logger.e("RFIDPanKuQingDanActivity",which+"  取消");
            }
        });
        singleChoicebuilder.setCancelable(false);
        singleChoicebuilder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries the entry id under "result", and that entry is then marked matched,
        // saved and refreshed in the adapter; RESULT_CANCELED leaves it unmatched.
        switch (resultCode) {
            case RESULT_OK:
                //更新该车辆为盘库状态，并且刷新列表
                Long id = data.getExtras().getLong("result");
                RFIDEntry rfidEntry = sqlManager.queryRFIDEntryById(id);
                rfidEntry.setMatching(1);
                sqlManager.updateRFIDEntry(rfidEntry);
                adapter.updateData(rfidEntry);
                break;
            case RESULT_CANCELED:
                break;
        }
    }


    /**
     * 提交服务器
     */
    private void postServer() {
        // The chain runs postServer, then checkAllRemark, then startSubmit; the middle step only
        // forwards the call.
        checkAllRemark();

    }

    private void checkAllRemark() {
        startSubmit();
    }

    /**
     * 提交服务器
     */
    private void startSubmit() {
        // Back and outside taps cannot dismiss this dialog; only the Handler closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(""); /* 不显示进度数字 */
        progressDialog.show();
        // One multipart request carries every parameter and photo; everything is added below
        // before enqueue sends it.
        final UploadBuilder uploadBuilder = MyApplication.getNewInstance().getMyOkHttp().upload();
        uploadBuilder.url(Api.HOST + Api.UPLOAD_FILE);
        Logger.e("RFIDPanKuQingDanActivity", "盘库上传接口：" + Api.UPLOAD_FILE);

        //设备序列号
        String imeiId = RxDeviceTool.getUniqueSerialNumber();
        // An empty serial is replaced by a fixed message, so equipmentCode is always sent.
        if (!TextUtils.isEmpty(imeiId)) {
            uploadBuilder.addParam("equipmentCode", imeiId);
        } else {
            uploadBuilder.addParam("equipmentCode", "手机唯一标识序列号为空，无法识别！");
        }
        //业务类型名称
        if (taskNo.equals("RW1513676599460199")) {//如果是模拟单都改成汽车盘库的业务类型
            // This one task number gets fixed business values and skips the task-table lookup;
            // every other task reads busiType and busiCode from its TaskInfoEntry.
            uploadBuilder.addParam("businessName", "汽车盘库");//业务类型名称
            uploadBuilder.addParam("businessCode", "1");
            Logger.e("RFIDPanKuQingDanActivity", "模拟订单号：" + taskNo);
            uploadBuilder.addParam("orderCode", taskNo);
        } else {
            TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNo);
            uploadBuilder.addParam("businessName", taskInfoEntry.getBusiType());//业务类型名称
            Logger.e("RFIDPanKuQingDanActivity", "上传参数 业务类型名称:" + taskInfoEntry.getBusiType());
            uploadBuilder.addParam("businessCode", taskInfoEntry.getBusiCode());//业务类型编码
            Logger.e("RFIDPanKuQingDanActivity", "上传参数 业务类型编码:" + taskInfoEntry.getBusiCode());
            uploadBuilder.addParam("orderCode", taskNo);//订单编号
            Logger.e("RFIDPanKuQingDanActivity", "上传参数 订单编号:" + taskNo);
        }

        //车驾号&车驾号id拼接
        List<RFIDEntry> noStocktakingAndNoRemarkDatas = sqlManager.queryAllRFIDEntryByTaskNumAndMatching(0, taskNo);//未盘点得（没有备注的）
        // Both groups are re-read at upload time, but only matched entries are iterated and sent.
        List<RFIDEntry> isStocktakingAndRemarkDatas = sqlManager.queryAllRFIDEntryByTaskNumAndMatching(1, taskNo);//已盘点得

        List<RFIDEntry> list = new ArrayList<>();
        list.addAll(isStocktakingAndRemarkDatas);

        int isStocktakingSize = list.size();
        int noStocktakingSize = noStocktakingAndNoRemarkDatas.size();
        // For each matched entry the key is its sortNo, and the value joins VIN, VIN id and, when
        // present, RFID with &: VIN V1 with id 7 and no RFID gives "V1&7". Nothing is added while
        // any entry is still unmatched.
        for (int i = 0; i < isStocktakingSize; i++) {
            RFIDEntry entry = list.get(i);
            if (noStocktakingSize == 0) {       // 【sql 车辆表】没有未盘点得，才拼接车辆id

                String carIdAndCar = "";
                if (entry.getRfid() == null) {
                    carIdAndCar = entry.getCarVIN() + "&" + entry.getCarVINid();
                } else {
                    carIdAndCar = entry.getCarVIN() + "&" + entry.getCarVINid() + "&" + entry.getRfid();
                }
                uploadBuilder.addParam(entry.getSortNo(), carIdAndCar);//车辆车驾号id拼接，sortNo保证顺序问题
                Logger.e("RFIDPanKuQingDanActivity", list.get(i).getSortNo() + ":拼接车驾号&车驾号id给后台成功~！" + carIdAndCar);
            } else {    // 【sql 车辆表】如果有未盘点得，则不拼接车辆id
                Logger.e("RFIDPanKuQingDanActivity", (i + 1) + ":拼接车驾号&车驾号id给后台失~败~！");
            }
            //同样的，如果有未盘点得，则不拼接车辆备注
            if (noStocktakingSize == 0 && !TextUtils.isEmpty(list.get(i).getNoPhotosRemark())) {
                //备注
                Logger.e("RFIDPanKuQingDanActivity", "备注上传参数：key:ismust" + list.get(i).getSortNo() + "value:" + list.get(i).getNoPhotosRemark());
                // A non-empty remark goes under "ismust" plus sortNo, e.g. "ismust3", under the
                // same no-unmatched condition.
                uploadBuilder.addParam("ismust" + list.get(i).getSortNo(), list.get(i).getNoPhotosRemark());
            } else {
                Logger.e("RFIDPanKuQingDanActivity", "没写备注的车驾号是" + list.get(i).getCarVIN());
            }

        }

        //拼接车辆图片
        int num = 0;
        // num counts entries from 1 and is used only in the log text.
        for (int i = 0; i < list.size(); i++) {
            String flowFilePath = list.get(i).getPhotoPath();
            String minPhotoPath = list.get(i).getMinPhotoPath();
            String remark = list.get(i).getNoPhotosRemark();
            ++num;
            // 【sql 车辆表】   原图和缩略图路径都不为空时
            if (!TextUtils.isEmpty(flowFilePath) && !TextUtils.isEmpty(minPhotoPath)) {
                // A photo is attached only when both the full-size and thumbnail paths are set and
                // the full-size file exists; it goes under "COMMONPHOTO" plus sortNo, and the
                // thumbnail file itself is not sent.
                File file = new File(flowFilePath);
                if (file.exists()) {
                    String parameter = "COMMONPHOTO" + list.get(i).getSortNo();
                    uploadBuilder.addFile(parameter, file);
                    Logger.e("RFIDPanKuQingDanActivity", "文件上传key:" + parameter + "  value:" + flowFilePath);
                }
            } else {
                Logger.e("RFIDPanKuQingDanActivity", "第"+num+"个没有照片，写了备注的:"+remark);
            }

        }

        uploadBuilder.tag(this);
        // The callbacks only post Messages; the Handler, created with the activity on the main
        // thread, does all dialog work.
        uploadBuilder.enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e(TAG, "onSuccess:statusCode=" + statusCode + ";response=" + response);
                uploadBuilder.printParams();
                JSONObject jsonObject = null;
                Message message = handler.obtainMessage();
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e("RFIDPanKuQingDanActivity", "上传成功，json解析异常");
                }

                // A body that fails to parse gives ret "". "0" and "1002" have their own codes; that
                // or any other ret is posted as a failure (500), which closes both dialogs.
                String ret = jsonObject == null ? "" : jsonObject.optString("ret");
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
                // Any transport failure maps to 500, the generic failure branch in the Handler.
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
                // When all bytes are sent, message 3 switches to the waiting dialog; otherwise
                // message 1 carries both byte counts for the progress bar.
                if (currentBytes == totalBytes) {//进度完成
                    message.what = 3;
                     Logger.e(TAG,"百分百了！！！");
                } else {//进度未完成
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
     * Message codes: 1 is progress, 2 is server ret 0, 3 means all bytes were sent, and 1002 is
     * ret 1002; 500 and any other code fall to default, which closes both dialogs and shows a
     * retry toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    long currentBytes = bundle.getLong("currentBytes");
                    long totalBytes = bundle.getLong("totalBytes");
                    // Example: 512 of 2048 bytes shows "25%/100%". Max and progress are set in
                    // bytes, cast to int.
                    progressDialog.setMessage((currentBytes * 100 / totalBytes) + "%/" + (totalBytes / totalBytes) * 100 + "%");
                    progressDialog.setMax((int) totalBytes);
                    progressDialog.setProgress((int) currentBytes);
                    break;
                case 2:
                    // Success is reported through CfsPlugin before the local cleanup runs.
                    CfsPlugin.returnSuccess();
                    uploadingComplete();
                    break;
                case 3:
                    Logger.e(TAG, "上传完毕，等待后台回调！！！");
                    // A new waiting dialog is created each time; the field keeps the latest one
                    // for the dismiss calls.
                    rxDialogLoading = new RxDialogLoading(RFIDPanKuQingDanActivity.this);
                    rxDialogLoading.setCancelable(false);
                    rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
                    rxDialogLoading.show();
                    break;
                case 1002:
                    progressDialog.dismiss();
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，系统未维护此业务类型的配置管理");
                    break;
                default:
                    progressDialog.dismiss();
                    if (rxDialogLoading != null) {
                        rxDialogLoading.dismiss();
                    }
                    RxToast.error("上传失败，可能网络状态不好,请重试！");
                    break;
            }

        }
    };

    /**
     * 上传完成后的操作
     */
    private void uploadingComplete() {
        // Closes both dialogs, then deletes every RFID entry of the task and its photo folder
        // under PAPERS_PATH, so none of the task's local data remains after a successful upload.
        if (rxDialogLoading != null) {
            rxDialogLoading.dismiss();
        }
        progressDialog.dismiss();
        List<RFIDEntry> list = sqlManager.queryAllRFIDEntryByTaskNum(taskNo);
        sqlManager.deleteMultRFIDEntry(list);
        //删除该任务的文件夹
        File2Utils.getInstance().deleteFolderFile(File2Utils.PAPERS_PATH + taskNo + "/", true);
        Intent returnIntent = new Intent();
        // RESULT_OK with an empty Intent tells the caller that the upload finished.
        setResult(Activity.RESULT_OK, returnIntent);
        try {
            //断开蓝牙
            RFIDUtils.getInstance().disconnect();
            // If disconnect throws IOException, removePairDevice is skipped, but the activity
            // still finishes.
            removePairDevice();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * If the adapter is off, turns it on and waits 3 seconds on the calling thread, which here is
     * the main thread through the Handler. It then removes the bond of every paired device, and
     * does nothing when the device has no Bluetooth adapter.
     */
    private static void removePairDevice() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {   //蓝牙没打开就打开蓝牙
            mBluetoothAdapter.enable();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                unpairDevice(device);
            }
        }

    }

    private static void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is looked up by reflection at run time; any failure is logged, and the
            // loop continues with the next device.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            com.tencent.mm.sdk.platformtools.Log.e(TAG, e.getMessage());
        }
    }
}
