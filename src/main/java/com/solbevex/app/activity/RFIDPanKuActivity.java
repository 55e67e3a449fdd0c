/*
 * Runs an RFID stock check for one task. The task's tag entries are loaded through SQLManager, and
 * each tag the reader reports is matched against the entries still unmatched. A hit marks the
 * entry matched, saves it, hands it to the adapter and advances the ring progress. When progress
 * reaches the total, the handler stops reading and either opens RFIDPanKuQingDanActivity or just
 * closes. onResume reruns initData, initView and initEvent in that order, so state is reloaded
 * from the database each time the screen comes back.
 */
package com.solbevex.app.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.adapter.RFIDIsBondAdapter;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.SharedPreferencesID;
import com.solbevex.app.weight.CompletedView;
import com.umeng.message.UmengMessageCallbackHandlerService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zmrfid.zmalib.ZMDevice;

public class RFIDPanKuActivity extends Activity {
    /**
     * Entries not yet seen. A match removes its entry, so a second read of the same tag is not
     * counted again.
     */
    private List<RFIDEntry> noMatchingList;
    private List<RFIDEntry> isMatchingList;
    private List<RFIDEntry> list;
    private ListView tv_rfid;
    private String taskNo;
    private SQLManager sqlManager;
    private View mHeader;
    private TextView tv_num, tv_change_bluetooth, tv_bluetooth_name;
    /**
     * Start button state: 0 means idle and 1 means reading. initData resets it to 0 on every
     * resume.
     */
    private int flag;
    private TaskInfoEntry taskInfoEntry;
    private ArrayList<String> rfidList = new ArrayList<>();
    private Button btn_panku;
    private RFIDIsBondAdapter adapter;
    private CompletedView mTasksView;
    /**
     * mTotalProgress counts all entries of the task and mProgress counts the matched ones; the
     * check is complete when they are equal.
     */
    private int mProgress, mTotalProgress;
    private ImageButton btn_back;
    /**
     * Taken from the incoming bundle, 0 by default. A non-zero value means the list screen opened
     * this one, so ending just finishes instead of opening that screen.
     */
    private int fromRFIDQingDan;
    private SharedPreferencesID sharedPreferencesID;

    //回调接口
    public ZMDevice.myCallReceive myCallReceive = new ZMDevice.myCallReceive() {
        @Override
        public void receive(int icmd, String strdat) {
            Log.e("icmd>>>>>>>", strdat);
            boolean flag = false;
            // Example: with A and B unmatched, a read of B sets matching to 1 and the remark, adds
            // B to the adapter, saves it and removes it. The removal is followed by break, so the
            // shifted index is never used.
            for (int i = 0; i < noMatchingList.size(); i++) {
                if (noMatchingList.get(i).getRfid().equals(strdat)) {
                    flag = true;
                    noMatchingList.get(i).setMatching(1);
                    noMatchingList.get(i).setNoPhotosRemark("0-RFID盘库正常");
                    adapter.addRFIDEntry(noMatchingList.get(i));
                    sqlManager.updateRFIDEntry(noMatchingList.get(i));
                    noMatchingList.remove(i);
                    break;
                }
            }
            if (flag) {
                // The cap keeps mProgress at or below the total. The empty Message (what 0) only
                // makes the handler refresh the header.
                if (mProgress < mTotalProgress) {

                    mProgress = mProgress + 1;
                    mTasksView.setProgress(mProgress);
                    handler.sendMessage(new Message());
                }
            }

            // Checked on every callback, not only on hits. If the task starts complete (0 entries,
            // or all matched), the first read of any tag ends the check. asynFlag lets 0x123 go
            // out once per instance; initData does not reset it.
            if (mProgress == mTotalProgress) {
                if (!asynFlag) {
                    asynFlag = true;
                    handler.sendEmptyMessage(0x123);
                }
            }
        }
    };
    private boolean asynFlag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message refreshes the header from isMatchingList, the list the adapter was
            // built with.
            if (isMatchingList.size() > 0) {
                mHeader.setVisibility(View.VISIBLE);
                tv_num.setText("已完成(" + isMatchingList.size() + "辆)");
            } else {
                mHeader.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case 0x123:
                    // In the normal flow, the list screen opens for result and this activity
                    // finishes at once; when opened from the list screen, it just finishes.
                    if (fromRFIDQingDan == 0) {
                        RFIDUtils.getInstance().stopReadData(RFIDPanKuActivity.this);
                        Intent toPanKuQingDan = new Intent(RFIDPanKuActivity.this, RFIDPanKuQingDanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskNum", taskNo);
                        toPanKuQingDan.putExtra("taskNum", bundle);
                        startActivityForResult(toPanKuQingDan, 0x123);
                        finish();
                    } else {
                        RFIDUtils.getInstance().stopReadData(RFIDPanKuActivity.this);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before initEvent, which uses btn_panku and mTasksView found there.
        // initData runs first, so the adapter and progress use the reloaded lists.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_panku);
        sharedPreferencesID = new SharedPreferencesID(this, "xiaohonghua");
        tv_rfid = (ListView) findViewById(R.id.tv_rfid);
        // The header is added here, before initView sets the adapter, and it stays hidden until at
        // least one entry is matched.
        mHeader = LayoutInflater.from(this).inflate(R.layout.rfid_panku_list_header, null);
        tv_bluetooth_name = (TextView) findViewById(R.id.tv_bluetooth_name);
        tv_bluetooth_name.setText("当前链接的蓝牙:" + sharedPreferencesID.reStoreData("deviceName") + "自动盘点中......");
        tv_num = (TextView) mHeader.findViewById(R.id.tv_num);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_rfid.addHeaderView(mHeader);
        tv_change_bluetooth = (TextView) findViewById(R.id.tv_change_bluetooth);

    }

    private void initData() {
        sqlManager = new SQLManager(this);
        // The launching intent must carry a "taskNum" bundle, since fromRFIDQingDan is read from
        // it without a check.
        if (getIntent().getBundleExtra("taskNum") != null) {
            taskNo = getIntent().getBundleExtra("taskNum").getString("taskNum");
        }

        //是否从RFID盘库清单过来
        fromRFIDQingDan = getIntent().getBundleExtra("taskNum").getInt("fromRFIDQingDan", 0);
        list = new ArrayList<>();
        isMatchingList = new ArrayList<>();
        noMatchingList = new ArrayList<>();
        isMatchingList = sqlManager.queryAllRFIDEntryByTaskNumAndMatching(1, taskNo);
        noMatchingList = sqlManager.queryAllRFIDEntryByTaskNumAndMatching(0, taskNo);
        // Example: 10 entries with 3 matched gives progress 3 of 10 and leaves 7 in
        // noMatchingList.
        mTotalProgress = sqlManager.queryAllRFIDEntryByTaskNum(taskNo).size();
        mProgress = isMatchingList.size();
        taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNo);
        flag = 0;


    }

    private void initEvent() {
        // The first press marks the task started in the database if it was not, and begins
        // reading. The second press stops reading and, in the normal flow, opens the list screen
        // for result with fromRFIDPanKu set to 1; otherwise it finishes.
        btn_panku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    flag = 1;

                    if (taskInfoEntry.getIsStart() == 0) {
                        //变更字段为正在盘点
                        taskInfoEntry.setIsStart(1);
                        sqlManager.updateTaskInfoEntry(taskInfoEntry);
                    }
                    btn_panku.setText("暂停");
                    RFIDUtils.getInstance().readRFIDData(RFIDPanKuActivity.this, myCallReceive);
                } else {
                    flag = 0;
                    btn_panku.setText("开始");
                    RFIDUtils.getInstance().stopReadData(RFIDPanKuActivity.this);
                    if (fromRFIDQingDan == 0) {
                        Intent toPanKuQingDan = new Intent(RFIDPanKuActivity.this, RFIDPanKuQingDanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskNum", taskNo);
                        //表示从RFIDPanKuActivity
                        bundle.putInt("fromRFIDPanKu", 1);
                        toPanKuQingDan.putExtra("taskNum", bundle);
                        startActivityForResult(toPanKuQingDan, 0x123);
                    } else {
                        finish();
                    }

                }
            }
        });
        mTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_change_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView() {

        adapter = new RFIDIsBondAdapter(this, isMatchingList);

        mTasksView = (CompletedView) findViewById(R.id.tasks_view);
        mTasksView.setmTotalProgress(mTotalProgress); //设置总进度
        mTasksView.setmProgress(mProgress); //设置当前进度
        tv_rfid.setAdapter(adapter);
        if (isMatchingList.size() > 0) {
            mHeader.setVisibility(View.VISIBLE);
            tv_num.setText("已完成(" + isMatchingList.size() + "辆)");
        } else {
            mHeader.setVisibility(View.GONE);
        }
        btn_panku = (Button) findViewById(R.id.btn_panku);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader however the screen closes, since reading may still be running from the
        // button.
        RFIDUtils.getInstance().stopReadData(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the list screen closes this one; any other result keeps it open.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }

    /**
     * Enables an adapter that is off, waits 3000 ms on the calling thread, then removes the bond
     * of every paired device; a null adapter skips it all.
     */
    private static void removePairDevice() {
        //获取BluetoothAdapter
        BluetoothAdapter mBluetoothAdapter =BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            //打开蓝牙
            mBluetoothAdapter.enable();

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (mBluetoothAdapter != null) {
            //获取配对设备列表
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            //遍历配对设备
            for (BluetoothDevice device : bondedDevices) {
                //取消配对
                unpairDevice(device);
            }
        }
    }

    /**
     * Calls the hidden removeBond by reflection. A failure is logged with the exception message
     * and does not stop the caller's loop.
     */
    private static void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            com.tencent.mm.sdk.platformtools.Log.e(UmengMessageCallbackHandlerService.TAG, e.getMessage());
        }
    }
}
