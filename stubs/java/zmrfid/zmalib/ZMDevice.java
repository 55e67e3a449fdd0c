/*
 * Stand-in for the ZM RFID reader SDK's ZMDevice (a Bluetooth UHF tag reader driven over the
 * vendor's serial protocol). The reader is a device and is not rebuilt: connect() opens no radio
 * link and only marks the reader as connected, and no tags are read from the air. While an
 * inventory is on (readTags until stop or disconnect), a tag handed to the static deliverTag(...)
 * -- by a test, or by whatever drives a run -- reaches the inventory's callback as command 34 on
 * the main thread, the way a real read would.
 */
package zmrfid.zmalib;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * One RFID reader: new ZMDevice(device), connect(), readTags(callback) ... stop(), disconnect().
 */
public class ZMDevice {
    /**
     * Command code of a tag read; strdat is then the tag's code.
     */
    public static final int CMD_TAG = 34;

    /**
     * Receives the reader's replies: icmd is the command code (34 for a tag read), strdat its data.
     */
    public interface myCallReceive {
        void receive(int icmd, String strdat);
    }

    /**
     * The reader whose inventory is on, or null. Only one reader reads at a time.
     */
    private static ZMDevice readingDevice;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BluetoothDevice device;
    private boolean connected = false;
    private myCallReceive callReceive;

    public ZMDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Connects to the reader. The stand-in has no link to open, so it always succeeds.
     */
    public boolean connect() {
        connected = true;
        return true;
    }

    /**
     * Starts an inventory: every tag read goes to callReceive as (34, tag code) until stop() or
     * disconnect(). Does nothing when not connected.
     */
    public void readTags(myCallReceive callReceive) {
        if (!connected) {
            return;
        }
        synchronized (ZMDevice.class) {
            this.callReceive = callReceive;
            readingDevice = this;
        }
    }

    /**
     * Ends the inventory; later tags are not delivered.
     */
    public void stop() {
        synchronized (ZMDevice.class) {
            if (readingDevice == this) {
                readingDevice = null;
            }
            callReceive = null;
        }
    }

    /**
     * Ends any inventory and drops the connection.
     */
    public void disconnect() throws IOException {
        stop();
        connected = false;
    }

    /**
     * Hands the reader a tag, as if it had just read tagCode. Delivered (on the main thread,
     * right away when called there) to the running inventory's callback as command 34.
     *
     * @return false when no inventory is on, so the tag was not read
     */
    public static boolean deliverTag(final String tagCode) {
        final ZMDevice reader;
        synchronized (ZMDevice.class) {
            reader = readingDevice;
        }
        if (reader == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reader.receive(tagCode);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reader.receive(tagCode);
                }
            });
        }
        return true;
    }

    /**
     * Passes a read to the callback if this reader's inventory is still on.
     */
    private void receive(String tagCode) {
        myCallReceive target;
        synchronized (ZMDevice.class) {
            target = readingDevice == this ? callReceive : null;
        }
        if (target != null) {
            target.receive(CMD_TAG, tagCode);
        }
    }
}
