package com.solbevex.app.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zmrfid.zmalib.ZMDevice;

/**
 * The app's one Bluetooth RFID reader (ZMDevice): finding readers, pairing and connecting one,
 * and reading tags with it.
 * <p>
 * scan(activity, handler) lists the Bluetooth devices into foundDevices and reports to the handler:
 * 291 the list was cleared, 1 the paired devices were listed, 2 a newly found device was added,
 * 3 a reader connected (data Bundle "deviceName"), 4 connecting (or pairing) failed. A device that
 * finishes pairing is connected straight away. currentDevice is the connected reader (null while
 * none is) and Addrress its Bluetooth address.
 */
public class RFIDUtils {
    private static final String TAG = "RFIDUtils";

    /** handler message: the device list was cleared. */
    private static final int MSG_CLEAR = 291;
    /** handler message: the paired devices were put into the list. */
    private static final int MSG_BONDED = 1;
    /** handler message: a device found by discovery was added. */
    private static final int MSG_FOUND = 2;
    /** handler message: the reader connected; data "deviceName". */
    private static final int MSG_CONNECTED = 3;
    /** handler message: connecting or pairing failed. */
    private static final int MSG_FAILED = 4;

    private static RFIDUtils instance;

    /** The connected reader, or null when no reader is connected. */
    public static ZMDevice currentDevice = null;

    /** Bluetooth address of the connected reader ("" when none is). */
    public String Addrress = "";

    /**
     * The devices of the current scan: the paired ones first, then those discovered. Each scan or
     * refresh starts a new list.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    /** The screen whose scan is on, and the context the scan's receiver is registered with. */
    private Activity scanActivity;
    private Context appContext;
    private Handler handler;
    private boolean receiverRegistered = false;

    private RFIDUtils() {
    }

    public static synchronized RFIDUtils getInstance() {
        if (instance == null) {
            instance = new RFIDUtils();
        }
        return instance;
    }

    /**
     * Starts listing the Bluetooth devices for activity: results go to handler until
     * unBond(activity). Bluetooth is switched on first when it is off.
     */
    public void scan(Activity activity, Handler handler) {
        this.handler = handler;
        // The newest screen's scan replaces an earlier one that has not ended yet.
        scanActivity = activity;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            appContext = activity.getApplicationContext();
            appContext.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
        startDiscovery();
    }

    /**
     * Lists the devices again from scratch.
     */
    public void refresh() {
        startDiscovery();
    }

    /**
     * Connects the reader on device, away from the main thread. On success currentDevice and
     * Addrress are set and the handler gets 3 with the device's name; otherwise 4.
     */
    public void connect(final BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Discovery slows a Bluetooth connection down.
            adapter.cancelDiscovery();
        }
        new Thread() {
            @Override
            public void run() {
                ZMDevice zmDevice = new ZMDevice(device);
                boolean connected = false;
                try {
                    connected = zmDevice.connect();
                } catch (Exception e) {
                    Logger.e(TAG, "连接RFID设备异常：" + e);
                }
                Message message = new Message();
                if (connected) {
                    currentDevice = zmDevice;
                    Addrress = device.getAddress();
                    message.what = MSG_CONNECTED;
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceName", device.getName());
                    message.setData(bundle);
                    Logger.e(TAG, "RFID设备已连接：" + device.getName());
                } else {
                    message.what = MSG_FAILED;
                    Logger.e(TAG, "RFID设备连接失败：" + device.getName());
                }
                sendMessage(message);
            }
        }.start();
    }

    /**
     * Ends the scan that activity started (nothing, when a newer screen's scan has replaced it):
     * discovery stops and its results are no longer received. The connected reader stays
     * connected.
     */
    public void unBond(Activity activity) {
        if (scanActivity != activity) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            appContext.unregisterReceiver(receiver);
            receiverRegistered = false;
            scanActivity = null;
            handler = null;
        }
    }

    /**
     * Drops the connection to the reader, if one is connected.
     */
    public void disconnect() throws IOException {
        ZMDevice device = currentDevice;
        currentDevice = null;
        Addrress = "";
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * Starts reading tags: every tag read reaches callReceive as (34, tag code) until
     * stopReadData. Without a connected reader nothing is read and activity says so.
     */
    public void readRFIDData(Activity activity, ZMDevice.myCallReceive callReceive) {
        if (currentDevice == null) {
            Toast.makeText(activity, "RFID设备未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        currentDevice.readTags(callReceive);
    }

    /**
     * Stops reading tags.
     */
    public void stopReadData(Activity activity) {
        if (currentDevice != null) {
            currentDevice.stop();
        }
    }

    /**
     * Starts a new list with the paired devices in it, then a new discovery. The list is a new
     * object: the screen clears the list it holds on 291, which must not empty the new one.
     */
    private void startDiscovery() {
        foundDevices = new ArrayList<BluetoothDevice>();
        sendMessage(MSG_CLEAR);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.e(TAG, "设备不支持蓝牙");
            return;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices != null) {
            foundDevices.addAll(bondedDevices);
        }
        sendMessage(MSG_BONDED);
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    private boolean contains(BluetoothDevice device) {
        for (BluetoothDevice found : foundDevices) {
            if (found.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        sendMessage(message);
    }

    private void sendMessage(Message message) {
        Handler target = handler;
        if (target != null) {
            target.sendMessage(message);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (!contains(device)) {
                    foundDevices.add(device);
                    sendMessage(MSG_FOUND);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (state == BluetoothDevice.BOND_BONDED) {
                    // Paired from the device list: connect it as the reader.
                    Logger.e(TAG, "配对成功：" + device.getName());
                    if (currentDevice == null) {
                        connect(device);
                    }
                } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                    Logger.e(TAG, "配对失败：" + device.getName());
                    sendMessage(MSG_FAILED);
                }
            }
        }
    };
}
