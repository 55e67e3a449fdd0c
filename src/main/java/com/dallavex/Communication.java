/*
 * Opens a Bluetooth RFCOMM connection to one remote device in the constructor and offers polling
 * send and receive calls over its streams. The socket and both streams are static, so every
 * instance shares them, while the connection state belongs to each instance and is set to
 * connected by the ReadWriteThread constructor. Each public I/O method first checks that state
 * under the instance lock and copies the thread reference, then calls that object's read or write
 * outside the lock. Destroy closes everything and returns the state to none.
 */
package com.dallavex;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

public class Communication {
	private static final String TAG = "ComShell"; //蓝牙打印的标签
	private static final boolean D = true;   // 设为调试模式
	public static boolean bErrorProcess = false;
	
	/**
	 * Used as the service record UUID for both the secure and insecure socket variants below.
	 */
	public static UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");  // UUID
	
	
	private ReadWriteThread mReadWriteThread;      //蓝牙连接后的读写检测线程
	    
	private static BluetoothDevice mBluetoothDevice = null;        //远程蓝牙设备
	public static BluetoothSocket mSocket = null;   	     				//端口打开后产生的Socket

	/**
	 * Set true once the connected socket yields an output stream; Destroy clears it.
	 */
	public boolean bCcOk = false;



	/**
	 * Stays at the default 0 (STATE_NONE) when the adapter is missing or off, so every send and
	 * receive returns early.
	 */
	private int mState;                     	 // 连接的状态
	private static OutputStream outStream = null;    // 输出流
	private static InputStream inStream = null;      // 输入流
	
	
	// 这几个是蓝牙的状态，被用在蓝牙连接中
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	
	
	BluetoothAdapter btAdapt = null;

	/**
	 * 构造方法 连接到指定的蓝牙设备
	 * @param bt 蓝牙设备
	 */
	@SuppressLint("NewApi")
	public Communication(BluetoothDevice bt) throws IOException {
		btAdapt = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, or with the adapter not switched on, the constructor returns without a
		// socket and without an error.
		if(btAdapt == null){
			
		}
		else
		{
			if(btAdapt.getState() != BluetoothAdapter.STATE_ON)
			{

			}
			else
			{
				mBluetoothDevice = bt;
				mState = STATE_NONE;
				
				
				int currentApiVersion = Build.VERSION.SDK_INT;
				if (mBluetoothDevice != null){
					// Below API level 10 only the authenticated RFCOMM socket is available; later
					// levels use the insecure variant, which doesn't require an authenticated link
					// key.
					if(currentApiVersion<Build.VERSION_CODES.GINGERBREAD)
					{
						mSocket = mBluetoothDevice
								.createRfcommSocketToServiceRecord(SPP_UUID);
					}
					else
					{
						mSocket = mBluetoothDevice
								.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					}

					// connect blocks until the link is up or throws an IOException, which leaves
					// the constructor before any stream is set up.
					mSocket.connect();

					inStream = mSocket.getInputStream();
					outStream = mSocket.getOutputStream();
					
					if (outStream == null) {
						bCcOk = false;
						Log.w(TAG, "In Connect outStream == null");
					} else {
						bCcOk = true;
						Log.w(TAG, "In Connect outStream != null");
					}
					if (mReadWriteThread != null) {
						mReadWriteThread.cancel();
						mReadWriteThread = null;
					}
					// Constructing the thread is what marks this instance connected; run isn't
					// overridden, so the started thread itself does no work and all reads happen
					// on the caller's thread.
					mReadWriteThread = new ReadWriteThread(mSocket);
					mReadWriteThread.start();
				}
			}
		}
	}

	public void Destroy() {
		bCcOk = false;
		CloseRes();
	}

	
	ReadWriteThread r;
	/**
	 * Polls for up to timeOut ms and returns a map whose recvBuffLen is always -1; only when bytes
	 * arrive are nReadBytes and the whole 1024-byte outData added, of which just the first
	 * nReadBytes are valid.
	 */
	public HashMap<String, Object> ReceiveMessage(int timeOut) throws IOException {
		byte[] outData;
		int nReadBytes;

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("recvBuffLen", -1);

		if (mSocket == null) {
			Log.w("test", "In ReceiveMessage,mSocket = null");
		} else {
			byte[] rData = new byte[1024];
			// 同步一下
			synchronized (this) {
				// Copying the thread reference under the lock lets the slow read run without
				// holding it.
				if (mState != STATE_CONNECTED)
					return hm;
				r = mReadWriteThread;
			}
			nReadBytes = r.read(rData, timeOut);
			if (nReadBytes > 0) {
				outData = rData;
				hm.put("nReadBytes", nReadBytes);
				hm.put("outData", outData);
			}			
		}
		return hm;
	}

	/**
	 * Reads one length-prefixed packet into a buffer of nLen bytes and returns nReadBytes and
	 * outData only for a complete packet with the expected first byte; otherwise the map is empty.
	 */
	public HashMap<String, Object> ReceiveMessage(int nLen, int timeOut) {
		HashMap<String, Object> hm = new HashMap<String, Object>();


		if (mSocket == null) {
			Log.w("test", "In ReceiveMessage,mSocket = null");
		} else if (nLen < 0) {
			Log.w(TAG, "ReceiveMessage nLen < 0");
		} else {
			byte[] rData = new byte[nLen];
			byte[] tData = new byte[nLen];
			int nReadBytes = 0;
			int rLen = 0;
			// 同步一下
			synchronized (this) {
				if (mState != STATE_CONNECTED)
					return hm;
				r = mReadWriteThread;
			}
			// 先读7字节的包头，第6、7字节为后续数据长度
			int nReadBytes1 = r.read(tData, 7, timeOut);
			if(nReadBytes1 == 7)
			{
				// Header bytes 5 and 6 form a big-endian body length: for example 0x01 and 0x02
				// give 1*256+2 = 258, which needs an nLen of at least 265.
				int slen = tData[5] & 0xFF;
				int blen = tData[6] & 0xFF;
				rLen = slen*256+blen;
				System.arraycopy(tData, 0, rData, 0, nReadBytes1);
				// A body that can't fit after the 7-byte header is drained from the stream instead
				// of being read.
				if (rLen > nLen - nReadBytes1) {
					Log.w(TAG, "ReceiveMessage data length exceeds nLen");
					ClearBuff();
					return hm;
				}
				// The body is read into the start of tData and then placed after the header in
				// rData; a timeout can return fewer than rLen bytes.
				int nReadBytes2 = r.read(tData, rLen, timeOut);
				System.arraycopy(tData, 0, rData, nReadBytes1, nReadBytes2);
				nReadBytes = nReadBytes1 + nReadBytes2;
			}
			// A whole packet (header and body) counts, also one shorter than nLen, such as an
			// error status.
			if (nReadBytes == 7 + rLen || nReadBytes > 1296) {
				if(rData[0] == (byte)0XAA || rData[0] == (byte)0XAA || rData[0] == (byte)0XAA)
				{
					hm.put("nReadBytes", nReadBytes);
					hm.put("outData", rData);
				}
				else{
					Log.w(TAG, "数据头不是AAAAAA,清缓冲区");	
					ClearBuff();
				}
			}
		}
		return hm;
	}

	/**
	 * Discards at most 1024 bytes that are already buffered, without waiting; read errors are
	 * logged and swallowed.
	 */
	public void ClearBuff() {
		byte[] rData = new byte[1024];
		try {
			// 同步一下
			synchronized (this) {
				if (mState != STATE_CONNECTED)
					return;
				r = mReadWriteThread;
			}
			r.read(rData);
		} catch (Exception e) {
			Log.w(TAG, "zz Socket read data failed!");
		}
	}
	

	/**
	 * Sends the first len bytes and flushes; when not connected the call returns without sending
	 * or throwing.
	 */
	public void SendMessage(byte[] message, int len) throws IOException {
		// 同步一下
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mReadWriteThread;
		}
		r.write(message, len);
	}

	/**
	 * 线程的读写类，这个是真正的读写类。
	 * 
	 */
	private class ReadWriteThread extends Thread {
		public ReadWriteThread(BluetoothSocket socket) {
			mState = STATE_CONNECTED;
		}

		/**
		 * Returns 0 at once when nothing is buffered, and -1 if no input stream was ever opened.
		 */
		public int read(byte[] buffer) throws IOException {
			int bytes = 0;
			if (inStream == null) {
				return -1;
			}
			if (inStream.available() > 0) {
				Log.w(TAG, "in read 0");
				bytes += inStream.read(buffer);
			}
			return bytes;
		}

		/**
		 * Polls every 10 ms until timeOut passes, appending each chunk at offSet and capping it to
		 * the space left in buffer.
		 */
		public int read(byte[] buffer, int timeOut) throws IOException {
			int bytes = 0;
			long start = System.currentTimeMillis();
			byte[] tmpBuff = new byte[1024];
			int tmpBytes=0;
			int offSet = 0;
			if (inStream == null) {
				return -1;
			}
			while ((System.currentTimeMillis() - start) < timeOut) {
				if (inStream.available() > 0) {

					tmpBytes = inStream.read(tmpBuff, 0,
							Math.min(tmpBuff.length, buffer.length - offSet));
					// A negative count means the stream has ended.
					if (tmpBytes < 0) {
						break;
					}
					System.arraycopy(tmpBuff, 0, buffer, offSet,tmpBytes);
					offSet += tmpBytes;
					
					bytes += tmpBytes;
				}
				Log.w(TAG, "in read 1 returnBuff is:"
						+ Util.toHexStringNoSpace(buffer, bytes));
				// With a timeout of exactly 10000 ms the loop waits for fixed values at indices 3
				// and 4, or for more than 20 bytes; any other timeout returns on the first bytes
				// received.
				if (timeOut == 10000) {
					if ((buffer[3] == 0x3F) && (buffer[4] == 0x1c)) {
						break;
					}
				} 
				else
				{
					if (bytes > 0) {
						break;
					}
				}
				if (bytes > 20) {
					break;
				}

				// prevent 100% CPU busy loop
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return bytes;
		}

		/**
		 * Keeps polling until exactly len bytes are in buffer or timeOut passes; an IOException
		 * returns the bytes read so far, and a timeOut of 0 or less returns 0 without reading.
		 */
		public int read(byte[] buffer, int len, int timeOut) {
			int bytes = 0;
			long start = System.currentTimeMillis();
			if (inStream == null) {
				return -1;
			}
			while ((bytes != len)
					&& ((System.currentTimeMillis() - start) < timeOut)) {
				try {
					if (inStream.available() > 0) {
						// Reading at most len - bytes keeps the total from passing len, so the
						// loop condition can reach equality.
						bytes += inStream.read(buffer, bytes, len - bytes);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					return bytes;
				}
				// prevent 100% CPU busy loop
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return bytes;
		}

		public void write(byte[] buffer, int len) throws IOException {
			// Without an output stream the write is skipped silently.
			if (outStream != null) {
				outStream.write(buffer, 0, len);
				outStream.flush();	
			}
		}

		public void cancel() {
		}
	}

	/**
	 * Dropping the thread and setting STATE_NONE first makes later I/O calls return early; each
	 * close failure is only logged, so the remaining resources still get closed.
	 */
	private void CloseRes() {
		if (mReadWriteThread != null) {
			mReadWriteThread.cancel();
			mReadWriteThread = null;
		}
		mState = STATE_NONE;
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
