/*
 * Builds and checks the fixed-layout frames exchanged with a card reader. Each frame starts with
 * the same six-byte preamble. Bytes 6–7 hold a length equal to the frame size minus 8, and later
 * bytes hold codes and payload. The last byte is the XOR of every byte from index 6 up to it.
 * Builders return new arrays. Parsers check the header, verify the XOR and copy the payload out,
 * returning an empty array on any mismatch, so callers test the length rather than null.
 */
package com.dallavex;

public class Command
{
	// 获得PNO指令
	public static byte[] GetPNoCommand()
	{
		// Bytes 6 and 8 stay zero. A length of 3 means 11 bytes in total, and byte 10 = 0x03 ^
		// 0x15 = 0x16 is the XOR over bytes 6–9.
		byte[] pNoCmd = new byte[11];
		pNoCmd[0] = (byte) 0xAA;
		pNoCmd[1] = (byte) 0xAA;
		pNoCmd[2] = (byte) 0xAA;
		pNoCmd[3] = (byte) 0xAA;
		pNoCmd[4] = (byte) 0x9A;
		pNoCmd[5] = (byte) 0xA9;
		pNoCmd[7] = (byte) 0x03;
		pNoCmd[9] = (byte) 0x15;
		pNoCmd[10] = (byte) 0x16;

		return pNoCmd;
	}

	// 获得 读卡开始指令
	public static byte[] GetStartSynchronizedCommand()
	{
		// The start and end frames differ only in byte 9 (0x30 or 0x31), so their check bytes are
		// 0x03 ^ 0x01 ^ 0x30 = 0x32 and 0x33.
		byte[] synchronizedCmd = new byte[11];
		synchronizedCmd[0] = (byte) 0xAA;
		synchronizedCmd[1] = (byte) 0xAA;
		synchronizedCmd[2] = (byte) 0xAA;
		synchronizedCmd[3] = (byte) 0xAA;
		synchronizedCmd[4] = (byte) 0x9A;
		synchronizedCmd[5] = (byte) 0xA9;
		synchronizedCmd[7] = (byte) 0x03;
		synchronizedCmd[8] = (byte) 0x01;
		synchronizedCmd[9] = (byte) 0x30;
		synchronizedCmd[10] = (byte) 0x32;

		return synchronizedCmd;
	}

	// 获得 读卡结束指令
	public static byte[] GetEndSynchronizedCommand()
	{
		byte[] synchronizedCmd = new byte[11];
		synchronizedCmd[0] = (byte) 0xAA;
		synchronizedCmd[1] = (byte) 0xAA;
		synchronizedCmd[2] = (byte) 0xAA;
		synchronizedCmd[3] = (byte) 0xAA;
		synchronizedCmd[4] = (byte) 0x9A;
		synchronizedCmd[5] = (byte) 0xA9;
		synchronizedCmd[7] = (byte) 0x03;
		synchronizedCmd[8] = (byte) 0x01;
		synchronizedCmd[9] = (byte) 0x31;
		synchronizedCmd[10] = (byte) 0x33;

		return synchronizedCmd;
	}

	// 获得 PNO数据
	public static byte[] ReturnPNOValue(byte[] value)
	{
		// Checks only the first 9 header bytes, with byte 8 expected to be zero. The length 0x22
		// implies a 42-byte frame: 9 header bytes, a 32-byte payload copied from offset 9, and the
		// check byte.
		byte[] tmpData = new byte[9];
		tmpData[0] = (byte) 0xAA;
		tmpData[1] = (byte) 0xAA;
		tmpData[2] = (byte) 0xAA;
		tmpData[3] = (byte) 0xAA;
		tmpData[4] = (byte) 0x9A;
		tmpData[5] = (byte) 0xA9;
		tmpData[7] = (byte) 0x22;
		byte tmpCHK = 0;
		byte[] rData = new byte[32];
		// The value array must hold at least 41 bytes, or the 32-byte copy from offset 9 runs past
		// its end.
		if (Util.memcmp(tmpData, value, 9) == 0)
		{
			for (int i = 6; i < value.length - 1; i++)
			{
				tmpCHK ^= value[i];
			}
			if (tmpCHK == value[value.length - 1])
			{
				Util.memcpy(rData, 0, value, 9, 32);
				return rData;
			}
		}
		rData = new byte[0];
		return rData;
	}

	// 获得M
	public static byte[] GetMCommand(byte[] data)
	{
		byte[] command;
		// Only a 36-byte payload is accepted: 10 header bytes, 36 data bytes and 1 check byte make
		// 47, matching the length 0x27 = 39 = 47 - 8.
		if (data.length == 36)
		{
			byte[] tmpData = new byte[10];
			tmpData[0] = (byte) 0xAA;
			tmpData[1] = (byte) 0xAA;
			tmpData[2] = (byte) 0xAA;
			tmpData[3] = (byte) 0xAA;
			tmpData[4] = (byte) 0x9A;
			tmpData[5] = (byte) 0xA9;
			tmpData[7] = (byte) 0x27;
			tmpData[8] = (byte) 0x01;
			tmpData[9] = (byte) 0x06;
			command = new byte[47];
			Util.memcpy(command, 0, tmpData, 0, tmpData.length);
			Util.memcpy(command, tmpData.length, data, 0, data.length);
			byte tmpCHK = 0;
			for (int i = 6; i < command.length - 1; i++)
			{
				tmpCHK ^= command[i];
			}
			command[command.length - 1] = tmpCHK;
			return command;
		}
		command = new byte[0];
		return command;
	}

	/**
	 * Accepts the 10-byte acknowledgement that GetResponseCommand(true) builds. It compares the
	 * first 9 bytes and takes the input's last byte, whatever its position, as the check byte
	 * 0x02.
	 */
	public static boolean ValidateSendResult(byte[] value)
	{
		byte[] tmpValue = new byte[10];
		tmpValue[0] = (byte) 0xAA;
		tmpValue[1] = (byte) 0xAA;
		tmpValue[2] = (byte) 0xAA;
		tmpValue[3] = (byte) 0xAA;
		tmpValue[4] = (byte) 0x9A;
		tmpValue[5] = (byte) 0xA9;
		tmpValue[7] = (byte) 0x02;
		tmpValue[9] = (byte) 0x02;
		return Util.memcmp(value, tmpValue, 9) == 0 && value[value.length - 1] == tmpValue[tmpValue.length - 1];
	}

	// 获得I
	public static byte[] GetIValue(byte[] value)
	{
		// Expects a 47-byte reply whose byte 9 is 0x07 and whose XOR check matches; the 36 bytes
		// from offset 10 are returned.
		byte[] tmpValue = new byte[10];
		tmpValue[0] = (byte) 0xAA;
		tmpValue[1] = (byte) 0xAA;
		tmpValue[2] = (byte) 0xAA;
		tmpValue[3] = (byte) 0xAA;
		tmpValue[4] = (byte) 0x9A;
		tmpValue[5] = (byte) 0xA9;
		tmpValue[7] = (byte) 0x27;
		tmpValue[9] = (byte) 0x07;
		tmpValue[8] = (byte) 0x01;
		byte tmpCHK;
		byte[] data = new byte[36];
		if (value.length == 47 && Util.memcmp(value, tmpValue, 10) == 0)
		{
			tmpCHK = 0;
			for (int i = 6; i < value.length - 1; i++)
			{
				tmpCHK ^= value[i];
			}
			if (value[value.length - 1] == tmpCHK)
			{
				Util.memcpy(data, 0, value, 10, data.length);
				return data;
			}
		}
		data = new byte[0];
		return data;
	}

	// 获得H指令
	public static byte[] GetHCommand(byte[] data)
	{
		// Same framing as GetMCommand, with code 0x08 in byte 9 instead of 0x06.
		byte[] command;
		if (data.length == 36)
		{
			byte[] tmpData = new byte[10];
			tmpData[0] = (byte) 0xAA;
			tmpData[1] = (byte) 0xAA;
			tmpData[2] = (byte) 0xAA;
			tmpData[3] = (byte) 0xAA;
			tmpData[4] = (byte) 0x9A;
			tmpData[5] = (byte) 0xA9;
			tmpData[7] = (byte) 0x27;
			tmpData[8] = (byte) 0x01;
			tmpData[9] = (byte) 0x08;
			command = new byte[47];
			Util.memcpy(command, 0, tmpData, 0, tmpData.length);
			Util.memcpy(command, tmpData.length, data, 0, data.length);
			byte tmpCHK = 0;
			for (int i = 6; i < command.length - 1; i++)
			{
				tmpCHK ^= command[i];
			}
			command[command.length - 1] = tmpCHK;
			return command;
		}
		command = new byte[0];
		return command;
	}

	// 获得D
	public static byte[] GetDValue(byte[] value)
	{
		// Reads bytes 6–7 as a big-endian length through their hex text, so 0x05 0x03 gives 1283.
		// Only frames of 1283 + 8 = 1291 bytes are accepted.
		byte[] dataBytes = new byte[2];
		Util.memcpy(dataBytes, 0, value, 6, 2);
		int dataLen = Integer.parseInt(Util.toHexStringNoSpace(dataBytes, 2), 16);
		byte[] bs;
		if (dataLen == 1283)
		{
			bs = new byte[1280];
			if (dataLen - 3 == value.length - 11)
			{
				byte tmpCHK = 0;
				// The XOR here includes the check byte itself, so a correct frame yields zero
				// rather than a value to compare against.
				for (int i = 6; i < value.length; i++)
				{
					tmpCHK ^= value[i];
				}
				if (tmpCHK == 0)
				{
					Util.memcpy(bs, 0, value, 10, bs.length);
					return bs;
				}
			}
		}
		bs = new byte[0];
		return bs;
	}

	// 验证 搜索卡片指令
	public static boolean ValidFindCardCommand(byte[] value)
	{
		// The expected check byte is computed rather than written in: 0x03 ^ 0x01 ^ 0x0C = 0x0E.
		// The input must hold at least 11 bytes.
		boolean result = true;
		byte[] tmpData = new byte[11];
		tmpData[0] = (byte) 0xAA;
		tmpData[1] = (byte) 0xAA;
		tmpData[2] = (byte) 0xAA;
		tmpData[3] = (byte) 0xAA;
		tmpData[4] = (byte) 0x9A;
		tmpData[5] = (byte) 0xA9;
		tmpData[7] = (byte) 0x03;
		tmpData[8] = (byte) 0x01;
		tmpData[9] = (byte) 0x0C;
		byte tmpCHK = 0;
		for (int i = 6; i < tmpData.length - 1; i++)
		{
			tmpCHK ^= tmpData[i];
		}
		tmpData[tmpData.length - 1] = tmpCHK;
		if (Util.memcmp(value, tmpData, tmpData.length - 1) != 0 || value[10] != tmpData[tmpData.length - 1])
		{
			result = false;
		}
		return result;
	}

	// 获得返回指令
	public static byte[] GetResponseCommand(boolean state)
	{
		// true gives an acknowledgement with byte 8 = 0 and check 0x02; false sets byte 8 to 0x01,
		// giving check 0x03.
		byte[] bs;
		if (state)
		{
			bs = new byte[10];
			bs[0] = (byte) 0xAA;
			bs[1] = (byte) 0xAA;
			bs[2] = (byte) 0xAA;
			bs[3] = (byte) 0xAA;
			bs[4] = (byte) 0x9A;
			bs[5] = (byte) 0xA9;
			bs[7] = (byte) 0x02;
			bs[9] = (byte) 0x02;
		}
		else
		{
			bs = new byte[10];
			bs[0] = (byte) 0xAA;
			bs[1] = (byte) 0xAA;
			bs[2] = (byte) 0xAA;
			bs[3] = (byte) 0xAA;
			bs[4] = (byte) 0x9A;
			bs[5] = (byte) 0xA9;
			bs[7] = (byte) 0x02;
			bs[8] = (byte) 0x01;
			bs[9] = (byte) 0x03;
		}
		return bs;
	}
}
