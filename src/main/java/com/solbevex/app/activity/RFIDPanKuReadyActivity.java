package com.solbevex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.SharedPreferencesID;
import com.solbevex.app.utils.Utils;

/**
 * RFID盘库准备：the screen before the RFID stocktaking of a task starts (CfsPlugin "RFIDLibrary"
 * opens it, request 3, while the task's isStart is 0). It shows the task, its number of cars and
 * the reader, and "开始盘库" goes on like the other RFID screens: to the Bluetooth reader list
 * (route 1) when no reader is connected, otherwise to the stocktaking screen (RFIDPanKuActivity,
 * or RFIDPanKuQingDanActivity once the task has started), each with the Bundle "taskNum".
 * <p>
 * Intent: Bundle "data" {taskNum}.
 */
public class RFIDPanKuReadyActivity extends Activity {
    private static final String TAG = "RFIDPanKuReadyActivity";
    private String taskNo;
    private SQLManager sqlManager;
    private Utils utils;
    private ImageButton btn_back;
    private Button btn_start;
    private TextView tv_task_num, tv_car_count, tv_bluetooth_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_panku_ready);
        sqlManager = new SQLManager(this);
        utils = new Utils();
        taskNo = getIntent().getBundleExtra("data").getString("taskNum");
        Logger.e(TAG, "准备RFID盘库，任务编号：" + taskNo);

        checkBlePermission();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader may have been connected or dropped on another screen.
        showBluetoothState();
    }

    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_start = (Button) findViewById(R.id.btn_start);
        tv_task_num = (TextView) findViewById(R.id.tv_task_num);
        tv_car_count = (TextView) findViewById(R.id.tv_car_count);
        tv_bluetooth_name = (TextView) findViewById(R.id.tv_bluetooth_name);

        tv_task_num.setText("任务编号：" + taskNo);
        tv_car_count.setText("待盘车辆：" + sqlManager.queryAllRFIDEntryByTaskNum(taskNo).size() + "辆");
    }

    private void showBluetoothState() {
        if (RFIDUtils.currentDevice == null) {
            tv_bluetooth_name.setText("未连接RFID读写器，开始后请先选择蓝牙设备");
        } else {
            SharedPreferencesID sharedPreferencesID = new SharedPreferencesID(this, "xiaohonghua");
            tv_bluetooth_name.setText("当前链接的蓝牙:" + sharedPreferencesID.reStoreData("deviceName"));
        }
    }

    private void initEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utils.isFastClick()) {
                    startPanKu();
                }
            }
        });
    }

    /**
     * Goes on to the reader list or the stocktaking screen and closes this one.
     */
    private void startPanKu() {
        Bundle bundle = new Bundle();
        bundle.putString("taskNum", taskNo);
        Intent intent;
        if (RFIDUtils.currentDevice == null) {
            //没有连接设备，先进入蓝牙列表连接读写器
            intent = new Intent(this, BluetoothDevicesListActivity.class);
            intent.putExtra("route", 1);
        } else {
            //查询当前要操作的任务状态
            TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNo);
            if (taskInfoEntry.getIsStart() == 0) {//订单没有开始盘库,先进入盘库页面
                intent = new Intent(this, RFIDPanKuActivity.class);
            } else {//盘库已经开始,直接进入盘库清单页面
                intent = new Intent(this, RFIDPanKuQingDanActivity.class);
            }
        }
        intent.putExtra("taskNum", bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Bluetooth scanning needs the location permission (request code 1); the answer is only
     * logged.
     */
    private void checkBlePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.e(TAG, "同意申请");
            } else {
                Logger.e(TAG, "拒绝申请");
            }
        }
    }
}
