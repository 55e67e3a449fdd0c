package com.dallavex;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the reader's work files (wz.txt, zp.wlt, zp2.wlt, zw.txt, IDRegister.lic) by
 * name in the context's files directory.
 */
public class Files
{
	private final File dir;

	public Files(Context context)
	{
		dir = context.getFilesDir();
	}

	/**
	 * Reads the file name into buf, at most buf.length bytes.
	 *
	 * @return the number of bytes read, or -1 if the file does not exist
	 */
	public int ReadByteToBuf(String name, byte[] buf) throws IOException
	{
		File file = new File(dir, name);
		if (!file.isFile())
		{
			return -1;
		}
		FileInputStream in = new FileInputStream(file);
		try
		{
			int total = 0;
			while (total < buf.length)
			{
				int n = in.read(buf, total, buf.length - total);
				if (n < 0)
				{
					break;
				}
				total += n;
			}
			return total;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Writes len bytes of data from offset off to the file name, appended or replacing it.
	 */
	public void WriteByteToFile(String name, byte[] data, int off, int len, boolean append) throws IOException
	{
		FileOutputStream out = new FileOutputStream(new File(dir, name), append);
		try
		{
			out.write(data, off, len);
			out.flush();
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes text (UTF-8) to the file name, appended or replacing it.
	 */
	public void WriteStringToFile(String name, String text, boolean append) throws IOException
	{
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		WriteByteToFile(name, data, 0, data.length, append);
	}

	/**
	 * Deletes the file name if it exists.
	 */
	public boolean DeleteFile(String name)
	{
		return new File(dir, name).delete();
	}

	public boolean IsExist(String name)
	{
		return new File(dir, name).exists();
	}
}
