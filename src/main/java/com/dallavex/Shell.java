/*
 * Drives a card reader over a Bluetooth link through a Communication object and turns the raw
 * replies into card text, photo files and a photo decode string. Every command follows one
 * pattern: sendCommand builds a 10-byte frame, cc.ReceiveMessage fills hashData, GetDataFromHash
 * copies the reply out, and byte 9 of the reply is checked before any payload is used. Read
 * results pass between calls through files (wz.txt, zp.wlt, zp2.wlt, zw.txt) and fields, so order
 * matters: Init before ReadCard or the one-argument GetPic, GetPNOStr before ReadCardInfo or
 * GetCardInfoBytes, and those before the two-argument GetPic. Each file is deleted once it has
 * been consumed.
 */
package com.dallavex;

import ToBmp.Wlt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
* @brief 身份证阅读器外壳类
*/
public class Shell {
	/**
	 * Row lookup table for MakeCode: row n = seconds % 7 gives, for each of the first seven key
	 * bytes, which of the eight time-mark bytes is XORed into it.
	 */
	private static final byte[][] lxTable = { { 1, 2, 4, 3, 6, 5, 0, 7 }, { 4, 2, 1, 6, 5, 0, 3, 7 },
            { 2, 5, 4, 6, 0, 3, 1, 7 }, { 5, 1, 0, 4, 2, 6, 3, 7 },
            { 3, 5, 1, 0, 6, 2, 4, 7 }, { 5, 0, 2, 3, 4, 6, 1, 7 },
            { 6, 3, 5, 2, 1, 4, 0, 7 } };
	private boolean bInit = false;
	private byte pNo[] = new byte[32]; ////macno串存储
    private byte pCmdB[] = new byte[36]; ////正常数据头
    private byte pCmdD[] = new byte[1280]; ////数据缓冲区
	/**
	 * Filled from the reply parsed by GetPNO and GetPNOStr, then packed into the 8-byte value that
	 * ReadCardInfo and GetCardInfoBytes pass to MakeCode.
	 */
	public long gRq; ////任务书编号日期
    public long gBh; ////任务书编号
    public byte[] samid = new byte[8]; ////samid
    /**
     * Static, so it is shared by all instances; assigned only in Init, and ReadCard and
     * GetPic(String) use it, so they need Init to have run first.
     */
    private static Files ioFile = null; ////文件操作对象
    
	/**
	 * Replaced wholesale by each ReceiveMessage call; the reply maps "outData" to the bytes and
	 * "nReadBytes" to their count.
	 */
	private HashMap<String, Object> hashData = new HashMap<String, Object>();
	/**
	 * Filled only by ReadCardWithFinger with the same 256 text bytes written to wz.txt.
	 */
	public byte[] wzTxt = new byte[256]; ////文字信息串解码后存储
	
	/**
	 * Native entry point bound to the library loaded in the static block below.
	 */
	public native int unpack(byte[] Wlt_Data, byte[] Lic, int pic_type);   ////解WLT照片

	/**
	 * Written by ReadCardInfo and GetCardInfoBytes through MakeCode, and read back by
	 * GetPic(String, String) via GetTmpStr.
	 */
	public static String tmpStr = "";        //照片头码

    /**
     * Stays null when the Communication constructor throws; Register reports this, and every
     * command method dereferences it.
     */
    private Communication cc;
    private BluetoothDevice mDevice;
    private Context context;

    static {
        try {
            // Loads the native library behind the unpack method declared above. Nothing here
            // calls unpack, so a missing library (an Error, not an Exception) is only printed too.
            System.loadLibrary("Wlt");
            System.out.println("load wlt ok");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public Shell(Context context, BluetoothDevice device) throws IOException {
        mDevice = device;
        this.context = context;
        Common.Init(context);
        // Construction failures are only printed, so a Shell is still returned; callers test
        // Register before sending commands.
        try {
            cc = new Communication(mDevice);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * @return 是否发送成功
	 */
    private boolean SendEndSynCmd() throws IOException, InterruptedException {
		// Sends nothing; EndCommunication just passes this true on.
		return true;
	}
    
    public void Destroy() throws IOException {
		cc.Destroy();
	}
    
    /**
     * Copies the first nReadBytes bytes of "outData" into an exact-size array; if the copy throws,
     * the trace is printed and a zero-filled array of that size is returned.
     */
    private byte[] GetDataFromHash(HashMap<String, Object> hashData) {
    	byte[] tmpData = new byte[GetBytesFromHash(hashData)];
    	try {
			Util.memcpy(tmpData, 0, (byte[])hashData.get("outData"), 
					0, GetBytesFromHash(hashData));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return tmpData;
    }
    
    private int GetBytesFromHash(HashMap<String, Object> hashData) {
    	// String.valueOf lets the count be stored as any type whose text is a decimal number; a
    	// missing key becomes "null" and parseInt throws NumberFormatException.
    	return Integer.parseInt(String.valueOf(hashData.get("nReadBytes")));
    }
    
    public boolean Register() throws Exception {
    	return cc != null;
	}
    
	/**
	 * @return 是否启动成功
	 */
    public globalEnum Init() throws IOException, InterruptedException {
    	// Always reports success; creating the shared Files object is all the setup done here.
    	ioFile = new Files(context);
    	bInit = true;
    	return globalEnum.INITIAL_SUCCESS;
    }
    
    /**
     * Packs the low 32 bits little-endian, e.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}; higher
     * bits are dropped.
     */
    private static byte[] intToByte(long i) {
        byte[] ret = new byte[4];
        ret[0] = (byte) (i & 0xff);
        ret[1] = (byte) ((i & 0xff00) >> 8);
        ret[2] = (byte) ((i & 0xff0000) >> 16);
        ret[3] = (byte) ((i & 0xff000000) >> 24);
        return ret;
    }
    
    public boolean EndCommunication() throws IOException, InterruptedException {
    	return SendEndSynCmd();
    }

    /**
     * Builds a fixed frame: five header bytes, a two-byte length, the two-byte command, and one
     * parity byte. The return value is 0 in every path and send errors are only logged, so callers
     * learn of failure from the receive step.
     */
    private int sendCommand(int cmd, int len) {
        int nRet = 0;
        byte[] sendBuf = new byte[256];
        int nSize = 0;

        sendBuf[0] = (byte) 0xaa;
        sendBuf[1] = (byte) 0xaa;
        sendBuf[2] = (byte) 0xaa;
        sendBuf[3] = (byte) 0x96;
        sendBuf[4] = (byte) 0x69;

        //  计算长度
        sendBuf[7] = (byte) ((cmd >> 8) & 0xff);
        sendBuf[8] = (byte) (cmd & 0xff);
        // The length counts the two command bytes plus the parity byte, so bytes 5..6 are always
        // 0x00 0x03.
        nSize += 3;
        sendBuf[5] = (byte) (0 & 0xff);
        sendBuf[6] = (byte) ((nSize) & 0xff);

        //  计算校验
        byte byParity = 0;
        // XORs bytes 6..9 while byte 9 is still 0, so parity covers length-low and both command
        // bytes; for 0x2001 it is 0x03^0x20^0x01 = 0x22.
        for (int i = 0; i < 4; i++) {
            byParity ^= sendBuf[i + 6];
        }
        nSize += 7;
        sendBuf[9] = byParity;

        sendBuf[nSize] = 0;

        try {
            // Every caller passes len 10, matching the header, length, command and parity bytes
            // 0..9.
            cc.SendMessage(sendBuf, len);
        } catch (IOException e) {
            Log.w("sendCommand", "sendCommand SendMessage error:" + e);
            e.printStackTrace();
        }

        return nRet;
    }

	/**
	 * Same request and parsing as GetPNOStr, but waits a fixed 300 ms before the receive call and
	 * only updates gRq and gBh.
	 */
	private boolean GetPNO() throws IOException, InterruptedException {
        short[] PNO = new short[16];

        sendCommand(0x12FF, 10);
        Thread.sleep(300);

        hashData.clear();
        hashData = cc.ReceiveMessage(27);
		if (hashData.size() == 0) {
			Util.writeLogToSD("SearchCard ReceiveMessage len is 0");
			return false;
		}
		byte[] data = GetDataFromHash(hashData);
        int len = data.length;


        if (len > 0) {
            // -112 and (byte) 0x90 are the same byte value; any other status byte at offset 9
            // rejects the reply.
            if (data[9] != -112 && data[9] != (byte) 0x90) return false;
            
            Log.w("GetPNO", "macno data is:" + Util.toHexStringWithSpace(data, len));
            // Widens the 16 payload bytes at offsets 10..25 to unsigned values 0..255 so the
            // arithmetic below does not sign-extend.
            for (int j = 0; j < 16; j++) {
				if (data[j + 10] < 0)
					PNO[j] = (short) (data[j + 10] + 256);
				else
					PNO[j] = (short) data[j + 10];
            }

            short Type = (short)(PNO[1] * 256 + PNO[0]);
            short Area = (short)(PNO[3] * 256 + PNO[2]);
            // Each 32-bit field is little-endian, e.g. payload bytes 0x10 0x27 0x00 0x00 at
            // indexes 4..7 give rq = 16 + 39*256 = 10000.
            long rq = PNO[4] + PNO[5] * 256L + PNO[6] * 256L * 256L + PNO[7] * 256L * 256L * 256L;
            long bh = PNO[8] + PNO[9] * 256L + PNO[10] * 256L * 256L + PNO[11] * 256L * 256L * 256L;
            long Mac = PNO[12] + PNO[13] * 256L + PNO[14] * 256L * 256L + PNO[15] * 256L * 256L * 256L;
            
            gRq = rq;
            gBh = bh;
            
			return true;
		}
		return false;
	}

    /**
     * Returns "" when no reply arrives within 3000 ms or the status byte at offset 9 is not 0x90;
     * on success it also stores rq and bh in gRq and gBh.
     */
    public String GetPNOStr() {
        short[] PNO = new short[16];
        String strPNO = "";

        sendCommand(0x12FF, 10);

        hashData.clear();
        hashData = cc.ReceiveMessage(27, 3000);
        if (hashData.size() == 0)
            return strPNO;

        byte[] data = GetDataFromHash(hashData);
        int len = data.length;

        if (len > 0) {
            if (data[9] != -112 && data[9] != (byte) 0x90) return strPNO;
            Log.w("ComShell", "macno data is:" + Util.toHexStringWithSpace(data, len));

            for (int j = 0; j < 16; j++) {
                if (data[j + 10] < 0)
                    PNO[j] = (short) (data[j + 10] + 256);
                else
                    PNO[j] = (short) data[j + 10];
            }

            short Type = (short)(PNO[1] * 256 + PNO[0]);
            short Area = (short)(PNO[3] * 256 + PNO[2]);
            long rq = PNO[4] + PNO[5] * 256L + PNO[6] * 256L * 256L + PNO[7] * 256L * 256L * 256L;
            long bh = PNO[8] + PNO[9] * 256L + PNO[10] * 256L * 256L + PNO[11] * 256L * 256L * 256L;
            long Mac = PNO[12] + PNO[13] * 256L + PNO[14] * 256L * 256L + PNO[15] * 256L * 256L * 256L;

            gRq = rq;
            gBh = bh;

            // Zero-pads each field, e.g. Type 5, Area 3, rq 10000, bh 42 give
            // "05.03-00010000-0000000042".
            strPNO = String.format("%1$02d.%2$02d-%3$08d-%4$010d", Type, Area, rq, bh);
        }
        return strPNO;
    }

	/**
	 * @return 搜索卡结果
	 */
	public boolean SearchCard() {
        // Clears the receive buffer first so leftover bytes from an earlier reply are not read as
        // this 15-byte reply; a card counts as found only when byte 9 is 0x9F.
        boolean bFound = false;
        cc.ClearBuff();
        sendCommand(0x2001, 10);
        hashData.clear();
        hashData = cc.ReceiveMessage(15, 600);
        if (hashData.size() == 0)
			return bFound;

        byte[] data = GetDataFromHash(hashData);
        int len = data.length;
        if (len > 0) {
			if (data[9] == -97 || data[9] == (byte) 0x9F) {
				bFound = true;
			} else {
                Util.writeLogToSD("SearchCard 33");
            }
			return bFound;
		}else {
            Util.writeLogToSD("SearchCard 44");
        }
		return bFound;
	}

	/**
	 * @return 选卡结果
	 */
	public boolean SelectCard() {
        // Expects a 19-byte reply within 600 ms and succeeds only when byte 9 is 0x90.
        boolean bResult = false;
        sendCommand(0x2002, 10);

        hashData.clear();
        hashData = cc.ReceiveMessage(19, 600);

        if (hashData.size() != 0) {
			if (GetDataFromHash(hashData).length > 0) {
				byte[] data = GetDataFromHash(hashData);
				if (data[9] == -112 || data[9] == (byte) 0x90) {
                    bResult = true;
                }
			}
		}
		return bResult;
	}

    /**
     * 读新地址模块
     * @return 读取结果
     */
    public boolean ReadNewAddr(byte[] mNewAddr) {
        boolean bResult = false;
        sendCommand(0x3003, 10);
        hashData.clear();
        // On success the 70 bytes after the status byte are copied out, so mNewAddr must hold at
        // least 70 bytes.
        hashData = cc.ReceiveMessage(81, 500);
        if (hashData.size() != 0) {
            if (GetDataFromHash(hashData).length > 0) {
                byte[] data = GetDataFromHash(hashData);
                Log.w("ComShell", "ReadNewAddr return buf is:" + Util.toHexStringWithSpace(data, GetDataFromHash(hashData).length));
                if (data[9] == -112 || data[9] == (byte) 0x90) {
                    System.arraycopy(data, 10, mNewAddr, 0, 70);
                    bResult = true;
                }
            }
        }

        return bResult;
    }

	/**
	 * @return 读卡结果
	 */
	public globalEnum ReadCard() {
		// Expects a 1295-byte reply within 3000 ms: 256 text bytes at offsets 14..269 and 1024
		// photo bytes at 270..1293. An empty reply gives CONNECT_ERROR and a bad status or write
		// failure gives D_ERROR.
		byte[] TextData = new byte[256];
        byte[] WltData = new byte[1024];

        sendCommand(0x3001, 10);

        hashData.clear();
        hashData = cc.ReceiveMessage(1295, 3000);

        if (hashData.size() == 0) {
            return globalEnum.CONNECT_ERROR;
        }

        if (GetDataFromHash(hashData).length > 0) {
            byte[] data = GetDataFromHash(hashData);
            if (data[9] != -112 && data[9] != (byte) 0x90) {
                Log.w("ComShell", "ReadCard error 00");
                return globalEnum.D_ERROR;
            }

            System.arraycopy(data, 14, TextData, 0, 256);
            System.arraycopy(data, 270, WltData, 0, 1024);

            try {
                ioFile.WriteByteToFile("wz.txt", TextData, 0, 256, false);
                ioFile.WriteByteToFile("zp.wlt", WltData, 0, 1024, false);
                // The whole reply is also kept in zp2.wlt because GetPic(String) decodes from that
                // file rather than from zp.wlt.
                ioFile.WriteByteToFile("zp2.wlt", data, 0, 1295, false);
            } catch (IOException e) {
                e.printStackTrace();
                return globalEnum.D_ERROR;
            }
        } else {
            Log.w("ComShell", "ReadCard error 11");
            return globalEnum.D_ERROR;
        }

        return globalEnum.GetDataSuccess;
	}

    /**
     * Like ReadCard but with a 2321-byte reply in which text and photo sit two bytes later, at 16
     * and 272, followed by a 1024-byte fingerprint at 1296..2319.
     */
    public boolean ReadCardWithFinger() {
        byte[] TextData = new byte[256];
        byte[] WltData = new byte[1024];
        byte[] FingerData = new byte[1024];
        Files ioFile = new Files(context);
        // Removes any fingerprint left by an earlier read, so GetFingerData cannot hand out stale
        // data when this reply carries none.
        ioFile.DeleteFile("zw.txt");
        sendCommand(0x3010, 10); ////指纹读

        hashData.clear();
        hashData = cc.ReceiveMessage(2321, 2700);

        if (hashData.size() == 0) {
            return false;
        }

        int lenTest = GetDataFromHash(hashData).length;
        Log.w("ComShell", "ReadALL len:" + lenTest);
        if (GetDataFromHash(hashData).length > 0) {
            byte[] data = GetDataFromHash(hashData);
            if (data[9] != -112 && data[9] != (byte) 0x90) {
                Log.w("ComShell", "ReadCard error 00");
                return false;
            }

            System.arraycopy(data, 16, TextData, 0, 256);
            System.arraycopy(data, 16, wzTxt, 0, 256);
            System.arraycopy(data, 272, WltData, 0, 1024);
            // The fingerprint is copied and saved only when the full 2321 bytes arrived; a shorter
            // reply still saves text and photo.
            if (lenTest == 2321) {
                System.arraycopy(data, 1296, FingerData, 0, 1024);
            }

            try {
                ioFile.WriteByteToFile("wz.txt", TextData, 0, 256, false);
                ioFile.WriteByteToFile("zp.wlt", WltData, 0, 1024, false);
                ioFile.WriteByteToFile("zp2.wlt", data, 0, 1295, false);
                if(lenTest == 2321) {
                    ioFile.WriteByteToFile("zw.txt", FingerData, 0, 1024, false);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Log.w("ComShell", "ReadCard error 11");
            return false;
        }

        Log.w("ComShell", "ReadCard ok");

        return true;
    }

    public boolean GetFingerData(byte[] fingerData) throws IOException {
        boolean bFinger = false;
        Files ioFile = new Files(context);
        // Deletes zw.txt after a successful read so each fingerprint is returned once; fingerData
        // must be large enough for the 1024 bytes ReadCardWithFinger saves.
        if (ioFile.IsExist("zw.txt")) {
            int Len = ioFile.ReadByteToBuf("zw.txt", fingerData);
            if (Len > 0) {
                ioFile.DeleteFile("zw.txt");
                bFinger = true;
            }
        }


        return bFinger;
    }

	public String ReadCardInfo() throws IOException {
        Files ioFile = new Files(context);
		byte[] CardInfo = new byte[256];

        String informarion = "";
        // Reads the text saved by ReadCard or ReadCardWithFinger and deletes the file, so a second
        // call without a new read returns the failure message.
        int Len = ioFile.ReadByteToBuf("wz.txt", CardInfo);
        if (Len > 0) {
            ioFile.DeleteFile("wz.txt");
            if (pNo != null) {
                String No = new String(pNo);
                // Recomputes the photo decode string from gRq and gBh, so GetPNOStr must have run
                // for them to hold the reader's values.
                tmpStr = MakeCode(GetSID(gRq, gBh));
            }

            informarion = String.format("姓名：%s 性别：%s 民族：%s 出生日期：%s 住址：%s 身份证号：%s 签发机关：%s 有效期：%s-%s",
                    GetName(CardInfo), GetGender(CardInfo), GetNational(CardInfo), GetBirthday(CardInfo),
                    GetAddress(CardInfo), GetIndentityCard(CardInfo), GetIssued(CardInfo),
                    GetStartDate(CardInfo), GetEndDate(CardInfo));
        } else {
            informarion = "读取身份证信息文件失败！";
            return informarion;
        }

        return informarion;
	}
	
	/**
	 * Masks each nibble with 0xf after the shift, so negative bytes such as (byte)0xAB still give
	 * "ab".
	 */
	static String toHexStringNoSpace(byte b) {
		char[] buffer={Character.forDigit((byte)(b>>4&0xf), 16),
				Character.forDigit((byte)(b&0xf), 16)};
		return new String(buffer);
	}
	
	/**
	 * Reads exactly len bytes, e.g. {0x0A, (byte)0xFF} with len 2 gives "0AFF".
	 */
	public static String HexToString(byte[] b, int len) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			buffer.append(toHexStringNoSpace(b[i]));
		}
		return buffer.toString().toUpperCase();
	}

	public static byte[] GetSID(String str) {
		byte[] sid = new byte[8];
		// Takes characters 4..11 as an 8-digit rq and 12..21 as a 10-digit bh, so str must be at
		// least 22 characters and both spans all digits, or substring and parseInt throw.
		String srq = str.substring(4, 4 + 8);
		String sbh = str.substring(srq.length() + 4, srq.length() + 14);

		int rq = Integer.parseInt(srq);
		int bh = Integer.parseInt(sbh);
		
		byte[] brq = intToByte(rq);
		byte[] bbh = intToByte(bh);
		System.arraycopy(brq, 0, sid, 0, 4);
		System.arraycopy(bbh, 0, sid, 4, 4);
		
		return sid;
	}
    /**
     * Produces rq's four little-endian bytes followed by bh's, e.g. rq 10000 and bh 42 give 10 27
     * 00 00 2A 00 00 00.
     */
    public static byte[] GetSID(long rq, long bh) {
        byte[] sid = new byte[8];

        Log.w("GetSID", "rq is:" + rq);
        Log.w("GetSID", "bh is:" + bh);
        byte[] brq = intToByte(rq);
        byte[] bbh = intToByte(bh);
        System.arraycopy(brq, 0, sid, 0, 4);
        System.arraycopy(bbh, 0, sid, 4, 4);

        return sid;
    }
	/**
	 * Modifies buf in place and returns its 8 bytes as 16 upper-case hex characters; buf must be
	 * at least 8 bytes.
	 */
	public static String MakeCode(byte[] buf) throws IOException {
        byte[] mark = new byte[8];
        int i,n,day,timer,sec;

        Time t = new Time();
        t.setToNow();
        int curYear = t.year;
        int curMonth = t.month + 1;
        int curDay = t.monthDay;
        int curHour = t.hour;
        int curMinute = t.minute;
        int curSecond = t.second;

        // Packs the current date as the decimal number yyyymmdd and the time as hhmmss, e.g.
        // 13:45:30 gives timer 134530.
        day = (curYear*100+curMonth)*100+curDay;
        timer = (curHour*100+curMinute)*100+curSecond;
        sec= curSecond;
        // mark holds day little-endian in bytes 0..3 and the low three bytes of timer in 4..6;
        // byte 7 stays 0.
        mark[0] = (byte)( day & 255);
        mark[1] = (byte)(( day >> 8) & 255);
        mark[2] = (byte)(( day >> 16) & 255);
        mark[3] = (byte)(( day >> 24) & 255);
        mark[4] = (byte)( timer & 255);
        mark[5] = (byte)(( timer >> 8) & 255);
        mark[6] = (byte)(( timer >> 16) & 255);
        mark[7] = 0;
        // Adds the current second to key byte 3, which the loop below then leaves out of the XOR.
        buf[3] = (byte)(buf[3]+sec);
        // Only the first seven entries of the chosen row are read, so the last column is never
        // used.
        n = sec % 7;
        for (i = 0; i<7; i++)
        {
            // For second 30, n = 2 and row {2,5,4,6,0,3,1} XORs mark[2], mark[5], mark[4] into
            // buf[0..2] and mark[6], mark[0], mark[3], mark[1] into buf[4..7].
            if (i<3) buf[i] ^= mark[lxTable[n][i]];
            else buf[i+1] ^= mark[lxTable[n][i]];
        }
        
        return HexToString(buf, 8);
	}
	
	/**
	 *  照片解码
     * @param dirPath 照片路径
     * @return 解码结果
     */
	public int GetPic(String dirPath,String SqPath) throws IOException {
		
		// Paths are joined by plain concatenation, so dirPath and SqPath must end with a
		// separator; the result is whatever Wlt.GetBmp returns.
		Wlt wlt = new Wlt();
		String filename = dirPath + "zp.wlt";
		String sq1 = SqPath+"Termb.Lic";
		
        int WltRet;
        String TmpStr = "";

        try {
            // tmpStr is empty until ReadCardInfo or GetCardInfoBytes has run in this process.
            TmpStr = GetTmpStr();
			} catch (IOException e) {
			e.printStackTrace();
		}

		Log.w("GetPic", "filename is:" + filename);
		Log.w("GetPic", "sq is:" + sq1);
        Log.w("GetPic", "TmpStr is:" + TmpStr);

        WltRet = wlt.GetBmp(filename, TmpStr, sq1);

		return WltRet;
	}
	/**
	 * Returns -6 when zp2.wlt is missing or empty, -1 when IDCReaderSDK.Init returns nonzero, and
	 * otherwise the unpack result.
	 */
	public int GetPic(String dirPath) throws IOException {
		new Wlt();
		byte[] wltBuff = new byte[1384];

		String filename = dirPath + "zp2.wlt";
		// Reads through the static ioFile, so Init must have run; the file is deleted before
		// decoding, so each saved reply is decoded once.
		int nlen = ioFile.ReadByteToBuf("zp2.wlt", wltBuff);
		if (nlen > 0) {
			ioFile.DeleteFile("zp2.wlt");

			// licence data placeholder
			byte[] LICData = new byte[12];

			int iRet = -1;
			int initRet = IDCReaderSDK.Init();
			if (initRet == 0) {
				iRet = IDCReaderSDK.unpack(wltBuff, LICData);
			}

			return iRet;
		}

		return -6;
	}

	private String GetTmpStr() throws IOException{
        return tmpStr;
	}

	/**
	 * Same read, delete and tmpStr update as ReadCardInfo, but returns the raw 256 text bytes, or
	 * an empty array when wz.txt has no data.
	 */
	public byte[] GetCardInfoBytes() throws IOException{
		Files ioFile = new Files(context);
        byte[] CardInfo = new byte[256];
		int Len = ioFile.ReadByteToBuf("wz.txt", CardInfo);
		if (Len > 0) {
            ioFile.DeleteFile("wz.txt");
            if (pNo != null) {
                String No = new String(pNo);
                tmpStr = MakeCode(GetSID(gRq, gBh));
            }
		} else {
            CardInfo = new byte[0];
        }

        return CardInfo;
	}

    /**
     * 获取名字
     * @param data 文本数据
     * @return 名字
     */
	public String GetName(byte[] data) throws UnsupportedEncodingException {
		// The text block is UTF-16LE with fixed slots: name 0..29, gender 30..31, nation 32..35,
		// birth 36..51, address 52..121, ID number 122..157, issuer 158..187, start 188..203, end
		// 204..219.
		byte[] mName = new byte[30];
		Util.memcpy(mName, 0, data, 0, 30);

		return new String(mName, "UTF-16LE");
	}

    /**
     * 获取性别
     * @param data 文本数组
     * @return 性别
     */
	public String GetGender(byte[] data) throws UnsupportedEncodingException {
		byte[] mGender = new byte[2];
		Util.memcpy(mGender, 0, data, 30, 2);

		String sGender = new String(mGender, "UTF-16LE");
		// The single character must be a digit or Integer.valueOf throws NumberFormatException;
		// "1" maps to male and every other digit to female.
		int gender = Integer.valueOf(sGender);
        String gen = "男";
        if (gender == 1) {gen = "男";}
        else {gen = "女";}

		return gen;
	}

    /**
     * 获取民族
     * @param data 文本数组
     * @return 民族
     */
	public String GetNational(byte[] data) throws UnsupportedEncodingException {
		byte[] mNational = new byte[4];
		Util.memcpy(mNational, 0, data, 32, 4);

		// Two characters such as "01" are parsed as an integer and looked up in
		// GetNationalFromCode.
		String sNational = new String(mNational, "UTF-16LE");
		return GetNationalFromCode(sNational);
	}

    /**
     * 获取生日
     * @param data 文本数组
     * @return 生日
     */
	public String GetBirthday(byte[] data) throws UnsupportedEncodingException {
		byte[] mBirthday = new byte[16];
		Util.memcpy(mBirthday, 0, data, 36, 16);

		String sBirthday = new String(mBirthday, "UTF-16LE");

		// Eight characters yyyymmdd become year, month and day parts, e.g. "19900102" gives
		// "1990年01月02日".
		return String.format("%s年%s月%s日", sBirthday.substring(0, 4), sBirthday.substring(4, 6), sBirthday.substring(6, 8));
	}

    /**
     * 获取地址
     * @param data 文本数组
     * @return 地址
     */
	public String GetAddress(byte[] data) throws UnsupportedEncodingException {
		byte[] mAddress = new byte[70];
		Util.memcpy(mAddress, 0, data, 52, 70);

        return new String(mAddress, "UTF-16LE");
	}

    /**
     * 获取身份证号
     * @param data 文本数组
     * @return 身份证号
     */
	public String GetIndentityCard(byte[] data) throws UnsupportedEncodingException {
		byte[] mIndentityCard = new byte[36];
		Util.memcpy(mIndentityCard, 0, data, 122, 36);

		return new String(mIndentityCard, "UTF-16LE");
	}

    /**
     * 获取签证机关
     * @param data 文本数组
     * @return 签证机关
     */
	public String GetIssued(byte[] data) throws UnsupportedEncodingException {
		byte[] mIssued = new byte[30];
		Util.memcpy(mIssued, 0, data, 158, 30);

		return new String(mIssued, "UTF-16LE");
	}

    /**
     * 获取起始日期
     * @param data 文本数组
     * @return 起始日期
     */
	public String GetStartDate(byte[] data) throws UnsupportedEncodingException {
		byte[] mStartDate = new byte[16];
		Util.memcpy(mStartDate, 0, data, 188, 16);

        String sStartDate = new String(mStartDate, "UTF-16LE");
		sStartDate = String.format("%s年%s月%s日", sStartDate.substring(0, 4),
                sStartDate.substring(4, 6), sStartDate.substring(6, 8));

		return sStartDate;
	}

    /**
     * 获取终止日期
     * @param data 文本数组
     * @return 终止日期
     */
	public String GetEndDate(byte[] data) throws UnsupportedEncodingException {
		byte[] mEndDate = new byte[16];
		Util.memcpy(mEndDate, 0, data, 204, 16);

		String sEndDate = new String(mEndDate, "UTF-16LE");
		String mEnd = "";
		String strTem = sEndDate.substring(0, 4);
        if (sEndDate.length() < 5) {
            mEnd = strTem;
        } else {
            // Unlike GetStartDate, this uses dots: "20301231" gives "2030.12.31".
            mEnd = String.format("%s.%s.%s",
                    sEndDate.substring(0, 4), sEndDate.substring(4, 6), sEndDate.substring(6, 8));
        }

		Log.w("777", "mEnd is:" + mEnd);
		return mEnd;
	}
	
	/**
	 * 获取民族
     * @param	 NationId 民族Id
     * @return   民族
	 */
	private String GetNationalFromCode(String NationId) {
        String nation = "";
        // Leading zeros are accepted ("08" gives 8); codes outside 1..56 fall to the default, and
        // non-numeric text throws NumberFormatException.
        Integer iNation = Integer.valueOf(NationId);
        switch (iNation) {
            case  1: nation = "汉族"; break;
            case  2: nation = "蒙古族"; break;
            case  3: nation = "回族"; break;
            case  4: nation = "藏族"; break;
            case  5: nation = "维吾尔族"; break;
            case  6: nation = "苗族"; break;
            case  7: nation = "彝族"; break;
            case  8: nation = "壮族"; break;
            case  9: nation = "布依族"; break;
            case 10: nation = "朝鲜族"; break;
            case 11: nation = "满族"; break;
            case 12: nation = "侗族"; break;
            case 13: nation = "瑶族"; break;
            case 14: nation = "白族"; break;
            case 15: nation = "土家族"; break;
            case 16: nation = "哈尼族"; break;
            case 17: nation = "哈萨克族"; break;
            case 18: nation = "傣族"; break;
            case 19: nation = "黎族"; break;
            case 20: nation = "傈僳族"; break;
            case 21: nation = "佤族"; break;
            case 22: nation = "畲族"; break;
            case 23: nation = "高山族"; break;
            case 24: nation = "拉祜族"; break;
            case 25: nation = "水族"; break;
            case 26: nation = "东乡族"; break;
            case 27: nation = "纳西族"; break;
            case 28: nation = "景颇族"; break;
            case 29: nation = "柯尔克孜族"; break;
            case 30: nation = "土族"; break;
            case 31: nation = "达斡尔族"; break;
            case 32: nation = "仫佬族"; break;
            case 33: nation = "羌族"; break;
            case 34: nation = "布朗族"; break;
            case 35: nation = "撒拉族"; break;
            case 36: nation = "毛难族"; break;
            case 37: nation = "仡佬族"; break;
            case 38: nation = "锡伯族"; break;
            case 39: nation = "阿昌族"; break;
            case 40: nation = "普米族"; break;
            case 41: nation = "塔吉克族"; break;
            case 42: nation = "怒族"; break;
            case 43: nation = "乌孜别克族"; break;
            case 44: nation = "俄罗斯族"; break;
            case 45: nation = "鄂温克族"; break;
            case 46: nation = "崩龙族"; break;
            case 47: nation = "保安族"; break;
            case 48: nation = "裕固族"; break;
            case 49: nation = "京族"; break;
            case 50: nation = "塔塔尔族"; break;
            case 51: nation = "独龙族"; break;
            case 52: nation = "鄂伦春族"; break;
            case 53: nation = "赫哲族"; break;
            case 54: nation = "门巴族"; break;
            case 55: nation = "珞巴族"; break;
            case 56: nation = "基诺族"; break;
            default: nation = "其他"; break;
        }

        return nation;
	}
}
