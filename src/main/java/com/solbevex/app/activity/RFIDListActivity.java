/*
 * Scans nearby RFID tags for the record whose id arrives in the "data" bundle, and lets the user
 * pick one tag to bind. onCreate starts a read through RFIDUtils with myCallReceive, which
 * collects distinct tag strings into rfidList, and starts a two-second CountDownTimer. When the
 * timer finishes, handle stops reading, closes the loading dialog and shows rfidList in a new
 * adapter whose clicks open BindRFIDActivity with the id and the tag. The footer can rerun the
 * scan, or drop every bonded Bluetooth device and move to BluetoothDevicesListActivity, while the
 * search box filters through whichever adapter is current.
 */
package com.solbevex.app.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.activity.function.BluetoothDevicesListActivity;
import com.solbevex.app.adapter.RFIDListAdapter;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.SharedPreferencesID;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import zmrfid.zmalib.ZMDevice;

public class RFIDListActivity extends Activity {


    private SharedPreferencesID sharedPreferencesID;
    /**
     * Record id from the "data" bundle, passed on unchanged to BindRFIDActivity and
     * BluetoothDevicesListActivity.
     */
    private Long id;
    /**
     * Distinct tags read so far. myCallReceive fills it, and it reaches the screen only when
     * handle builds a new adapter over it.
     */
    private ArrayList<String> rfidList = new ArrayList<>();
    private View footerView;
    private RFIDListAdapter adapter;
    private ListView lv_rfid_list;
    private TextView tv_desc, tv, tv_title;
    private ImageButton btn_back;
    private EditText et_search;
    private ImageView iv_close, iv_search;
    private LinearLayout ll_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_lits);

        sharedPreferencesID = new SharedPreferencesID(this, "xiaohonghua");
        // The launching intent must carry a "data" bundle; a missing "id" key reads as 0.
        id = getIntent().getBundleExtra("data").getLong("id");


        initData();

        initView();

        // initEvent must follow initView, because it attaches listeners to the adapter, footer and
        // views that initView creates.
        initEvent();
        startReadRFID();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Starts one scan session: reading begins, the two-second timer starts and a cancelable
     * loading dialog is shown. The session ends when the timer sends 0x124 to handle, which
     * dismisses the dialog stored here.
     */
    private void startReadRFID() {
        RFIDUtils.getInstance().readRFIDData(this, myCallReceive);
        countDownTimer.start();
        rxDialogLoading = new RxDialogLoading(this);
        rxDialogLoading.setCancelable(true);
        rxDialogLoading.setLoadingText("正在扫描RFID，请不要退出，耐心等待...");
        rxDialogLoading.show();
    }

    private void initData() {
        Long id = getIntent().getBundleExtra("data").getLong("id");
    }

    private void initView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_rfid_lists_footer, null);
        lv_rfid_list = (ListView) findViewById(R.id.lv_rfid_list);
        // This adapter is not set on the list, which gets an adapter only when handle builds one.
        // Until the first session ends, the list shows only the footer.
        adapter = new RFIDListAdapter(rfidList, this);
        // 添加页脚
        lv_rfid_list.addFooterView(footerView);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv = (TextView) findViewById(R.id.tv);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择RFID");
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setTextColor(Color.parseColor("#FFFFFF"));

        // Shows the device name stored under "deviceName" in the preferences store opened in
        // onCreate.
        tv_desc.setText("当前链接的蓝牙:" + sharedPreferencesID.reStoreData("deviceName") + "自动盘点中......");
    }

    private void initEvent() {
        // Attached to the initView adapter only; the adapters built in handle get their own
        // listener that opens BindRFIDActivity.
        adapter.setOnSelectRFIDListener(new RFIDListAdapter.OnSelectRFIDListener() {
            @Override
            public void onClick(View v, String rfid) {
            }
        });

        footerView.findViewById(R.id.tv_refreash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new session. Tags already in rfidList are kept, so the list only grows.
                startReadRFID();
            }
        });


        footerView.findViewById(R.id.tv_change_bluetooth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If disconnect throws IOException, removePairDevice is skipped, but the screen
                // still moves on to device selection.
                try {
                    RFIDUtils.getInstance().disconnect();
                    removePairDevice();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Passes the id on in a "data" bundle, the same shape this activity reads.
                // finish() keeps back navigation from returning to the disconnected scan.
                Intent intent = new Intent(RFIDListActivity.this, BluetoothDevicesListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                intent.putExtra("data", bundle);
                startActivity(intent);
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.addTextChangedListener(watcher);

    }

    /**
     * Turns Bluetooth on if it is off, then removes the bond of every paired device. After
     * enable() it sleeps 3000 ms on the calling thread so the radio can come up before
     * getBondedDevices is read. A null default adapter (no Bluetooth) skips everything.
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
     * removeBond is hidden from the public BluetoothDevice API, so it is found and invoked by
     * reflection. Any failure is logged with its message, and removePairDevice goes on to the next
     * device.
     */
    private static void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            com.tencent.mm.sdk.platformtools.Log.e("ThreadUtil", e.getMessage());
        }
    }

    //回调接口
    public ZMDevice.myCallReceive myCallReceive = new ZMDevice.myCallReceive() {
        @Override
        public void receive(int icmd, String strdat) {
            Log.e("icmd>>>>>>>", strdat);

            if (icmd == 34) {
                Log.e(">>>>>>>", icmd + "");
                // Linear duplicate check. With rfidList ["A"], a read of "A" sets flag to false
                // and is dropped, while a read of "B" is appended. An empty list takes the else
                // branch and adds directly.
                if (rfidList.size() > 0) {
                    boolean flag = true;
                    for (int i = 0; i < rfidList.size(); i++) {
                        if (rfidList.get(i).equals(strdat)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        rfidList.add(strdat);
                    }
                } else {
                    rfidList.add(strdat);
                }
            }

        }
    };


    /**
     * Both cases replace the adapter with a new one over rfidList, so the list shows every tag
     * collected up to that moment.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Rebuilds the list without stopping the reader or closing the dialog.
                case 0x123:
                    adapter = new RFIDListAdapter(rfidList, RFIDListActivity.this);
                    lv_rfid_list.setAdapter(adapter);

                    adapter.setOnSelectRFIDListener(new RFIDListAdapter.OnSelectRFIDListener() {
                        @Override
                        public void onClick(View v, String rfid) {
                            Toast.makeText(RFIDListActivity.this, rfid, Toast.LENGTH_SHORT).show();
                            Intent toBindRFID = new Intent(RFIDListActivity.this, BindRFIDActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", id);
                            bundle.putString("rfid", rfid);
                            toBindRFID.putExtra("data", bundle);
                            startActivity(toBindRFID);

                        }
                    });
                    break;
                // Session end, sent by countDownTimer: reading stops and the dialog from
                // startReadRFID closes before the results are shown.
                case 0x124:
                    RFIDUtils.getInstance().stopReadData(RFIDListActivity.this);
                    rxDialogLoading.dismiss();
                    adapter = new RFIDListAdapter(rfidList, RFIDListActivity.this);
                    lv_rfid_list.setAdapter(adapter);
                    adapter.setOnSelectRFIDListener(new RFIDListAdapter.OnSelectRFIDListener() {
                        @Override
                        public void onClick(View v, String rfid) {
                            Toast.makeText(RFIDListActivity.this, rfid, Toast.LENGTH_SHORT).show();
                            Intent toBindRFID = new Intent(RFIDListActivity.this, BindRFIDActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", id);
                            bundle.putString("rfid", rfid);
                            toBindRFID.putExtra("data", bundle);
                            startActivity(toBindRFID);

                        }
                    });
                    break;
            }
        }
    };


    private RxDialogLoading rxDialogLoading;
    /**
     * 2000 ms in total with 1000 ms ticks. onTick does nothing, so the timer's only effect is the
     * 0x124 message when it finishes.
     */
    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            handle.sendEmptyMessage(0x124);

        }
    };

    private String condition;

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

}
