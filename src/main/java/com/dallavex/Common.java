package com.dallavex;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Random;

public class Common
{
	/**
	 * Set only by Init; the constructor ignores its argument.
	 */
	private static Context context;

	public Common(Context context)
	{
	}

	public static void Init(Context ct)
	{
		context = ct;
		ioFile = new Files(context);
	}

	/**
	 * Stays null until Init runs, so any register, handshake or data call made before Init fails
	 * when it touches the file helper.
	 */
	private static Files ioFile = null;

	private static byte[] X = new byte[32];

	private static byte[] M = new byte[32];

	private static byte[] I = new byte[32];

	private static byte[] H = new byte[32];

	/**
	 * Keeps a copy of the last frame A built by GetCmdA.
	 */
	private static byte[] m_glbBackA = new byte[36];

	/**
	 * Receives the 1024-byte image part in GetData; only that prefix is written.
	 */
	private static byte[] BMPDATA = new byte[40000];

	private final static byte[] m_glbTestX = { (byte) 0xF8, (byte) 0x77, (byte) 0x35, (byte) 0xCD, (byte) 0xC3, (byte) 0xD5, (byte) 0xB0, (byte) 0x33, (byte) 0xFC, (byte) 0x62, (byte) 0xA9,
			(byte) 0x8B, (byte) 0xA7, (byte) 0xFD, (byte) 0xF2, (byte) 0x04 };

	// 获得长度为16的随机Byte[]
	private static void GetR(byte[] key)
	{
		Random rand = new SecureRandom();
		for (int i = 0; i < 16; i++)
		{
			key[i] = (byte) (rand.nextInt() % 256);
		}
	}

	// 获得X
	private static globalEnum GetX(byte[] X) throws Exception
	{
		// The license holds 72 hex characters, which decode to a 36-byte packet; the buffer has 76
		// bytes so index 72 can take a terminator.
		byte[] cbuf = new byte[76];
		int nRet;
		byte[] Data = new byte[36];
		byte[] RY = new byte[32];
		byte[] Kr = new byte[32];

		nRet = ioFile.ReadByteToBuf("IDRegister.lic", cbuf);

		if (nRet != 72)
		{
			return globalEnum.GetXError_ReadFileError;
		}
		cbuf[nRet] = 0;
		nRet = Util.BCDtoHex(cbuf, nRet, Data);


		if (nRet != 36)
		{
			return globalEnum.GetXError_BCDError;
		}

		// Bytes 16 and 35 are the high and low parts of the 16-byte key offset into the
		// random-gene table, matching how GetEnc writes them; offsets above 4672 are rejected.
		int nK = Util.HexToInt(Data[16]) * 256 + Util.HexToInt(Data[35]);

		if (nK > 4672)
		{
			return globalEnum.GetXError;
		}

		// Data[17] 必须是 Data[34] 的按位取反
		byte temp1 = (Data[34]);
		byte temp2 = (Data[17]);
		// Both OR and XOR are all ones only when byte 17 is the bitwise complement of byte 34, for
		// example 0x3C and 0xC3.
		if ((temp1 | temp2) != -1 || (temp1 ^ temp2) != -1)
		{
			return globalEnum.GetXError2;
		}

		int nF = Util.HexToInt(Data[34]);
		// Row nF of the spread table gives the packet position of each of the 32 cipher bytes.
		// Positions above 15 are shifted by 2 so that bytes 16 and 17, which hold header fields,
		// are skipped.
		for (int i = 0; i < 32; i++)
		{
			int n = SpreadGene.m_glbArraySpreadGene[nF][i];
			if (n > 15)
			{
				n += 2;
			}
			RY[i] = Data[n];
		}
		Util.memset(Kr, 0, 32);
		Util.memcpy(Kr, 0, RandomGene.m_glbArrayRandomGene, nK, 16);
		// The outer layer is removed with the table key, which gives the random value in the first
		// half and X, encrypted under it, in the second. The second half is then decrypted with
		// the first half as its key.
		AESlib.My_DeEncrypt_Func(RY, 32, Kr);

		byte[] tmpRY = new byte[16];
		Util.memcpy(tmpRY, 0, RY, 16, 16);
		AESlib.My_DeEncrypt_Func(tmpRY, 16, RY);
		Util.memcpy(RY, 16, tmpRY, 0, 16);

		for (int i = 0; i < 16; i++)
		{
			X[i] = RY[i + 16];
		}
		return globalEnum.GetXSuccess;
	}

	// 发送时传参，data, X, return A(数据报)
	private static globalEnum GetEnc(byte[] pInData, byte[] pInRand, byte[] pOutValue) throws Exception
	{
		// Layout of the 36-byte output: the 32 cipher bytes are scattered over positions 0–15 and
		// 18–33, bytes 16 and 35 hold the key offset, byte 34 holds nF and byte 17 holds its
		// complement.
		byte[] Ka = new byte[32];
		byte[] X = new byte[32];
		byte[] M = new byte[32];
		Random rand = new SecureRandom();

		Util.memcpy(X, 0, pInData, 0, 16);
		Util.memcpy(M, 0, pInRand, 0, 16);
		byte[] A = pOutValue;
		// After this, M is the random value in bytes 0–15 followed by X encrypted under it in
		// bytes 16–31.
		AESlib.My_Encrypt_Func(X, 16, M);
		for (int i = 0; i < 16; i++)
		{
			M[i + 16] = X[i];
		}

		int tmp = rand.nextInt();
		// Gives an offset from 576 to 4671, always inside the 4672 limit that GetX and GetDnc
		// enforce.
		int nK = Math.abs(tmp) % 4096;
		nK += 576;
		Util.memset(Ka, 0, 32);
		Util.memcpy(Ka, 0, RandomGene.m_glbArrayRandomGene, nK, 16);
		AESlib.My_Encrypt_Func(M, 32, Ka);
		int tmp_1 = rand.nextInt();
		int nF = Math.abs(tmp_1) % 256;
		for (int i = 0; i < 32; i++)
		{
			int n = SpreadGene.m_glbArraySpreadGene[nF][i];
			if (n > 15)
			{
				n += 2;
			}
			A[n] = M[i];
		}
		A[16] = (byte) (nK / 256);
		A[35] = (byte) (nK % 256);
		A[34] = (byte) nF;
		A[17] = (byte) (nF ^ 0xFF);

		return globalEnum.GetEncSuccess;
	}

	// 验证返回值是否是有效数据，并解出数据和随机数
	private static globalEnum GetDnc(byte[] pInValue, byte[] pOutData, byte[] pOutRand) throws Exception
	{
		// The inverse layout differs from GetEnc. Here the second half of the unwrapped bytes is
		// the key and the first half is decrypted with it. pOutData receives the decrypted first
		// half, and pOutRand receives the second half unchanged.
		byte[] RY = new byte[32];
		byte[] Kr = new byte[32];
		byte[] Data = new byte[36];

		Util.memcpy(Data, 0, pInValue, 0, 36);

		byte[] X = pOutData;
		byte[] M = pOutRand;
		int nK = Util.HexToInt(Data[16]) * 256 + Util.HexToInt(Data[35]);
		if (nK > 4672)
		{
			return globalEnum.GetDncError;
		}
		byte temp1 = (Data[34]);
		byte temp2 = (Data[17]);
		if ((temp1 | temp2) != -1 || (temp1 ^ temp2) != -1)
		{
			return globalEnum.GetDncError;
		}

		int nF = Integer.parseInt(Util.toHexStringNoSpace(Data[34]), 16);

		for (int i = 0; i < 32; i++)
		{
			int n = SpreadGene.m_glbArraySpreadGene[nF][i];
			if (n > 15)
			{
				n += 2;
			}
			RY[i] = Data[n];
		}
		Util.memset(Kr, 0, 32);
		Util.memcpy(Kr, 0, RandomGene.m_glbArrayRandomGene, nK, 16);

		AESlib.My_DeEncrypt_Func(RY, 32, Kr);

		byte[] randKey = new byte[16];
		Util.memcpy(randKey, 0, RY, 16, 16);
		AESlib.My_DeEncrypt_Func(RY, 16, randKey);

		for (int i = 0; i < 16; i++)
		{
			X[i] = RY[i];
			M[i] = RY[i + 16];
		}

		Util.memcpy(pOutData, 0, RY, 0, 16);
		Util.memcpy(pOutRand, 0, RY, 16, 16);

		return globalEnum.GetDncSuccess;
	}

	// 生成注册文件
	public static globalEnum RegisterBTDevice(byte[] pNo) throws Exception
	{
		byte[] ckey = new byte[16];
		byte[] R = new byte[32];
		byte[] Value = new byte[36];
		byte[] sValue = new byte[76];

		if (pNo != null)
		{
			// The MD5 of the device number is the 16-byte identity X that gets wrapped and stored.
			Util.memcpy(ckey, 0, MD5lib.ToMD5(pNo, ckey), 0, 16); // 用此法获得MD5
			Util.memcpy(X, 0, ckey, 0, ckey.length);
			// From here X refers to the 16-byte ckey array instead of the 32-byte field.
			X = ckey;
			GetR(R);

			globalEnum ge = GetEnc(X, R, Value);
			if (ge == globalEnum.GetEncSuccess)
			{
				Util.memset(sValue, 0, 76);
				// Each byte becomes two lowercase hex digits and the text is uppercased when
				// written, so 0xAB is stored as "AB" and 36 bytes fill 72 characters.
				for (int i = 0; i < 36; i++)
				{
					sValue[(i * 2)] = (byte) String.format("%02x", Value[i]).getBytes()[0];
					sValue[(i * 2 + 1)] = (byte) String.format("%02x", Value[i]).getBytes()[1];
				}
				String hex = new String(sValue, 0, 72);
				ioFile.WriteStringToFile("IDRegister.lic", hex.toUpperCase(), false);
				return globalEnum.RegisterSuccess;
			}
			return globalEnum.Register_GetEnc_Error;
		}
		return globalEnum.RegisterPNOEmpty;
	}

	/**
	 * pCmdA first holds data_len bytes of the device number and is then overwritten with the
	 * 36-byte frame A, so it must hold at least 36 bytes.
	 */
	public static globalEnum GetCmdA(byte[] pCmdA, int data_len) throws Exception
	{
		byte[] XX = new byte[32];
		Util.memset(X, 0, 16);
		globalEnum ge = GetX(X);
		if (ge == globalEnum.GetXSuccess)
		{
			Util.memset(M, 0, 32);
			GetR(M);
			byte[] pNo = new byte[data_len];
			Util.memcpy(pNo, 0, pCmdA, 0, data_len);
			byte[] ckey = new byte[16];
			Util.memcpy(ckey, 0, MD5lib.ToMD5(pNo, ckey), 0, 16);
			Util.memcpy(XX, 0, ckey, 0, ckey.length);


			// 验证XX与X是否相等
			if (Util.memcmp(XX, X, 16) == 1)
			{
				return globalEnum.GetCmdA_XX_X_memcmp_Error;
			}
			ge = GetEnc(X, M, pCmdA);


			if (ge != globalEnum.GetEncSuccess)
			{
				return globalEnum.GetCmdA_GetEnc_Error;
			}
			Util.memcpy(m_glbBackA, 0, pCmdA, 0, 36);
			return globalEnum.GetCmdASuccess;
		}
		return ge;
	}

	// 获得C
	public static globalEnum GetCmdC(byte[] pCmdB) throws Exception
	{
		// pCmdB carries the 36-byte reply in and frame C out. X and M must come from an earlier
		// GetCmdA call.
		byte[] J = new byte[32];
		globalEnum ge = GetDnc(pCmdB, J, I);


		if (ge == globalEnum.GetDncSuccess)
		{
			if (Util.memcmp(J, X, 16) == 1)
			{
				return globalEnum.GetCmdC_J_X_memcmp_Error;
			}

			if (Util.memcmp(I, M, 16) == 0 && Util.memcmp(J, m_glbTestX, 16) != 0)
			{
				return globalEnum.GetCmdC_J_m_glbTestX_memcmp_Error;
			}
			Util.memcpy(H, 0, I, 0, 16);
			AESlib.My_Encrypt_Func(H, 16, M);
			ge = GetEnc(X, H, pCmdB);

			if (ge != globalEnum.GetEncSuccess)
			{
				return globalEnum.GetCmdC_GetEnc_Error;
			}
			return globalEnum.GetCmdC_Success;
		}
		return globalEnum.GetCmdC_GetDnc_Error;
	}

	// 解析信息
	private static globalEnum GetDataBuffer(byte[] pData, byte[] txt, byte[] pic) throws Exception
	{
		// Decrypts the block in place with the session key H. The sum of the selected odd-offset
		// bytes must come to zero, or the block is rejected.
		AESlib.My_DeEncrypt_Func(pData, 1280, H);
		byte[] pTxt = new byte[1280];
		Util.memcpy(pTxt, 0, pData, 0, pTxt.length);
		int nAdd = 0;

		nAdd += Util.HexToInt(pTxt[31]);
		nAdd += Util.HexToInt(pTxt[33]);
		nAdd += Util.HexToInt(pTxt[35]);
		for (int i = 37; i < 52; i += 2)
		{
			nAdd += Util.HexToInt(pTxt[i]);
		}
		for (int i = 123; i < 158; i += 2)
		{
			nAdd += Util.HexToInt(pTxt[i]);
		}
		for (int i = 189; i < 204; i += 2)
		{
			nAdd += Util.HexToInt(pTxt[i]);
		}
		for (int i = 221; i <= 255; i += 2)
		{
			nAdd += Util.HexToInt(pTxt[i]);
		}
		if (nAdd != 0)
		{
			return globalEnum.GetDataBuffer_Validation_Error;
		}
		// The first 256 decrypted bytes are text and the next 1024 are the image.
		Util.memcpy(txt, 0, pData, 0, 256);
		Util.memcpy(pic, 0, pData, 256, 1024);
		return globalEnum.GetDataBufferSuccess;
	}

	// 获得data，文字写入wz.txt，照片写入zp.wlt
	public static globalEnum GetData(byte[] pData) throws Exception
	{
		byte[] txt = new byte[256];
		globalEnum ge = GetDataBuffer(pData, txt, BMPDATA);
		if (ge == globalEnum.GetDataBufferSuccess)
		{
			ioFile.WriteByteToFile("wz.txt", txt, 0, 256, false);
			ioFile.WriteByteToFile("zp.wlt", BMPDATA, 0, 1024, false);
			return globalEnum.GetDataSuccess;
		}
		return ge;
	}
}
