package com.dallavex;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * C-style byte buffer helpers and hex text for the reader protocol.
 */
public class Util
{
	private static final String TAG = "dallavex";

	/**
	 * Copies n bytes from src at sOff to dst at dOff.
	 */
	public static void memcpy(byte[] dst, int dOff, byte[] src, int sOff, int n)
	{
		System.arraycopy(src, sOff, dst, dOff, n);
	}

	/**
	 * Sets the first n bytes of buf to val.
	 */
	public static void memset(byte[] buf, int val, int n)
	{
		for (int i = 0; i < n; i++)
		{
			buf[i] = (byte) val;
		}
	}

	/**
	 * Compares the first n bytes of a and b.
	 *
	 * @return 0 if they are equal, 1 if they differ (never negative: callers test == 1 for a
	 *         mismatch)
	 */
	public static int memcmp(byte[] a, byte[] b, int n)
	{
		for (int i = 0; i < n; i++)
		{
			if (a[i] != b[i])
			{
				return 1;
			}
		}
		return 0;
	}

	/**
	 * The first len bytes of b as upper-case hex pairs, e.g. "0A1B".
	 */
	public static String toHexStringNoSpace(byte[] b, int len)
	{
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++)
		{
			sb.append(toHexStringNoSpace(b[i]));
		}
		return sb.toString();
	}

	/**
	 * One byte as an upper-case hex pair, e.g. (byte) 0xF8 gives "F8".
	 */
	public static String toHexStringNoSpace(byte b)
	{
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * The first len bytes of b as upper-case hex pairs separated by spaces, e.g. "0A 1B".
	 */
	public static String toHexStringWithSpace(byte[] b, int len)
	{
		StringBuilder sb = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			sb.append(toHexStringNoSpace(b[i]));
		}
		return sb.toString();
	}

	/**
	 * Turns len hex digit characters (ASCII, either case) of in into len / 2 bytes in out, e.g.
	 * the 72 characters of IDRegister.lic into 36 bytes.
	 *
	 * @return the number of bytes written, or -1 if a character is not a hex digit
	 */
	public static int BCDtoHex(byte[] in, int len, byte[] out)
	{
		int n = 0;
		for (int i = 0; i + 1 < len; i += 2)
		{
			int hi = Character.digit((char) (in[i] & 0xFF), 16);
			int lo = Character.digit((char) (in[i + 1] & 0xFF), 16);
			if (hi < 0 || lo < 0)
			{
				return -1;
			}
			out[n++] = (byte) ((hi << 4) | lo);
		}
		return n;
	}

	/**
	 * The unsigned value (0..255) of b.
	 */
	public static int HexToInt(byte b)
	{
		return b & 0xFF;
	}

	/**
	 * Logs msg and appends it, with a time stamp, to sdseslib/log.txt on the external storage (the
	 * folder BluetoothActivity keeps the reader's files in). A failed write is only logged.
	 */
	public static void writeLogToSD(String msg)
	{
		Log.w(TAG, msg);
		File dir = new File(Environment.getExternalStorageDirectory(), "sdseslib");
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + msg + "\n";
		FileOutputStream out = null;
		try
		{
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, "log.txt"), true);
			out.write(line.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			Log.w(TAG, "writeLogToSD failed: " + e.getMessage());
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
