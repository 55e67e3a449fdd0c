/*
 * Lists Bluetooth devices reported by RFIDUtils, pairs with or connects to the one tapped, and on
 * success offers to open an RFID screen chosen by the "route" extra. onCreate reads the extras,
 * then starts a scan that reports back through the handle Handler. Codes 1 and 2 refresh the list,
 * 3 means connected, 4 means failed and 291 clears the list. foundDevices is swapped for the
 * RFIDUtils list on refresh, so the adapter, the item clicks and the clear step all act on that
 * shared list.
 */
package com.solbevex.app.activity.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solbevex.app.R;
import com.solbevex.app.activity.RFIDListActivity;
import com.solbevex.app.activity.RFIDPanKuActivity;
import com.solbevex.app.activity.RFIDPanKuQingDanActivity;
import com.solbevex.app.adapter.DeviceListAdapter;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.RFIDUtils;
import com.solbevex.app.utils.SharedPreferencesID;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import zmrfid.zmalib.ZMDevice;

public class BluetoothDevicesListActivity extends Activity {
    private static final String TAG = "BluetoothDevicesListActivity";
    private ListView lv_bluetooth_devices;
    public ZMDevice currentDevice = null;
    private BluetoothDevice btDev;
    private DeviceListAdapter adapter = null;
    /**
     * After messages 1 to 3 this field points at the same list object as rfidUtils.foundDevices,
     * so the clear for code 291 empties that list too.
     */
    List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private ImageButton btn_back;
    private ImageButton btn_refresh;
    private RFIDUtils rfidUtils;
    private SharedPreferencesID sharedPreferencesID;
    private RxDialogLoading rxDialogLoading;
    private SQLManager sqlManager;
    /**
     * With any other value the "立即扫描" button closes the dialog without opening a screen.
     */
    private int route = 0;//路径 0为RFIDList,1为盘库

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_devices_list);
        sqlManager = new SQLManager(this);
        rfidUtils = RFIDUtils.getInstance();
        // id stays null without a "data" bundle. Route 0 then fails on success, because the id is
        // unboxed into putLong.
        if (getIntent().getBundleExtra("data") != null) {
            id = getIntent().getBundleExtra("data").getLong("id");
        }
        // The task number is nested in a Bundle extra named "taskNum", the same shape this
        // activity forwards later.
        if (getIntent().getBundleExtra("taskNum") != null) {
            taskNo = getIntent().getBundleExtra("taskNum").getString("taskNum");
        }
        route = getIntent().getIntExtra("route", 0);
        sharedPreferencesID = new SharedPreferencesID(this, "xiaohonghua");
        initData();
        initView();
        // Must follow initView, since it sets listeners on views that initView looks up.
        initEvent();
    }

    private void initData() {
        rfidUtils.scan(this, handle);
    }

    private void initView() {
        lv_bluetooth_devices = (ListView) findViewById(R.id.lv_bluetooth_devices);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
    }

    private void linkDevices(BluetoothDevice btDev) {
        // A new loading dialog is shown on each call, even when no branch below acts. It is
        // dismissed only by codes 3 and 4 or by the user cancelling it.
        rxDialogLoading = new RxDialogLoading(this);
        rxDialogLoading.setCancelable(true);
        rxDialogLoading.setLoadingText("正在绑定RFID设备，请不要退出，耐心等待...");
        rxDialogLoading.show();
        if (foundDevices.size() > 0) {
            Boolean returnValue = false;
            // createBond is reached by reflection. Its return value is ignored and failures are
            // only printed. This branch starts pairing but does not call connect.
            if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
                Method createBondMethod = null;
                try {
                    createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    Boolean bondResult = (Boolean) createBondMethod.invoke(btDev);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "开始配对");
            } else if (rfidUtils.currentDevice == null) {
                rfidUtils.connect(btDev);
            }
        }
    }

    private void initEvent() {
        lv_bluetooth_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (foundDevices.size() > 0) {

                    // position indexes foundDevices directly, which matches the rows because every
                    // adapter is built from that same list.
                    btDev = foundDevices.get(position);
                    linkDevices(btDev);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rfidUtils.refresh();
            }
        });
    }

    /**
     * Handles result codes from RFIDUtils on the thread that created this Handler. Codes 3 and 4
     * dismiss rxDialogLoading, so they assume linkDevices has already created it.
     */
    public Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2: {
                    foundDevices = rfidUtils.foundDevices;
                    adapter = new DeviceListAdapter(BluetoothDevicesListActivity.this, foundDevices);
                    lv_bluetooth_devices.setAdapter(adapter);
                    break;
                }
                case 3: { // 连接成功
                    foundDevices = rfidUtils.foundDevices;
                    adapter = new DeviceListAdapter(BluetoothDevicesListActivity.this, foundDevices);
                    lv_bluetooth_devices.setAdapter(adapter);
                    // The device name comes from the message's data bundle and is saved under
                    // "deviceName".
                    String deviceName = msg.getData().getString("deviceName");
                    rxDialogLoading.dismiss();

                    sharedPreferencesID.savaData("deviceName", deviceName);
                    new AlertDialog.Builder(BluetoothDevicesListActivity.this)
                            .setTitle("连接成功")
                            .setMessage("已成功连接蓝牙" + deviceName + "是否立即扫描RFID")
                            .setNegativeButton("稍后再扫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton("立即扫描", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (route == 0) {
                                        Intent toRFIDList = new Intent(BluetoothDevicesListActivity.this, RFIDListActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("id", id);
                                        toRFIDList.putExtra("data", bundle);
                                        startActivity(toRFIDList);
                                        finish();
                                    } else if (route == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("taskNum", taskNo);
                                        //查询当前要操作的任务状态
                                        int isStart = sqlManager.queryTaskInfoEntryByTaskNo(taskNo).getIsStart();
                                        Intent toRFIDList;
                                        if (isStart == 0) {//订单没有开始盘库,先进入盘库页面
                                            toRFIDList = new Intent(BluetoothDevicesListActivity.this, RFIDPanKuActivity.class);
                                        } else {//盘库已经开始,直接进入盘库清单页面
                                            toRFIDList = new Intent(BluetoothDevicesListActivity.this, RFIDPanKuQingDanActivity.class);
                                        }
                                        toRFIDList.putExtra("taskNum", bundle);
                                        startActivity(toRFIDList);
                                        finish();
                                    }
                                }
                            })
                            .create()
                            .show();
                    break;
                }
                case 4: // 连接失败
                    rxDialogLoading.dismiss();
                    new AlertDialog.Builder(BluetoothDevicesListActivity.this)
                            .setTitle("连接失败")
                            .setMessage("蓝牙连接失败")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            })
                            .setPositiveButton("重连", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Retries with btDev, the device tapped last.
                                    linkDevices(btDev); // 重新配对
                                }
                            })
                            .create()
                            .show();
                    break;
                case 291: { // 清空设备列表
                    foundDevices.clear();
                    adapter = new DeviceListAdapter(BluetoothDevicesListActivity.this, foundDevices);
                    lv_bluetooth_devices.setAdapter(adapter);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * A Long rather than a long, so it can stay null when the "data" extra is absent.
     */
    private Long id;
    private String taskNo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the finish() calls after a successful connection.
        rfidUtils.unBond(this);
    }
}
