/*
 * Encrypts or decrypts a caller's buffer in place with AES in ECB mode and no padding, one 16-byte
 * block at a time, keyed by the first 16 bytes of the supplied key. Encryption walks the blocks
 * from the end of the data toward the start. When the length is not a multiple of 16, it then
 * encrypts an extra block at offset 0 that overlaps the previous one. Decryption undoes this by
 * handling offset 0 first and then the remaining blocks. A block that fails is logged and left as
 * it was, so no exception reaches the caller.
 */
package com.dallavex;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESlib
{
	private static final String TAG = "AES\ufffd\u04fd\ufffd\ufffd\ufffd";

	// 加密
	private static byte[] encrypt(byte[] raw, byte[] content) throws Exception
	{
		// Only the first 16 bytes of raw become the key, so the 32-byte key buffers used by
		// callers give an AES-128 key.
		byte[] tmpRaw = new byte[16];
		Util.memcpy(tmpRaw, 0, raw, 0, 16);
		SecretKeySpec skeySpec = new SecretKeySpec(tmpRaw, "AES");
		// With NoPadding the input length must be a multiple of 16; both public methods always
		// pass exactly one 16-byte block.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(content);
	}

	// 解密
	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception
	{
		byte[] tmpRaw = new byte[16];
		Util.memcpy(tmpRaw, 0, raw, 0, 16);
		SecretKeySpec skeySpec = new SecretKeySpec(tmpRaw, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	/**
	 * Example with data_len 20: the loop encrypts the block at offset 4, ends with i at -12, and
	 * the tail step then encrypts the overlapping block at offset 0.
	 */
	public static void My_Encrypt_Func(byte[] pData, int data_len, byte[] key) throws Exception
	{
		int i;
		byte[] tmpData = new byte[16];
		for (i = data_len - 16; i >= 0; i -= 16)
		{
			Util.memset(tmpData, 0, 16);
			Util.memcpy(tmpData, 0, pData, i, 16);
			try
			{
				tmpData = encrypt(key, tmpData);
				Util.memcpy(pData, i, tmpData, 0, 16);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
		// When data_len is a multiple of 16 the loop ends with i at exactly -16, so this step runs
		// only for a trailing partial block.
		if (i > -16)
		{
			Util.memset(tmpData, 0, 16);
			Util.memcpy(tmpData, 0, pData, 0, 16);
			try
			{
				tmpData = encrypt(key, tmpData);
				Util.memcpy(pData, 0, tmpData, 0, 16);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Reverses My_Encrypt_Func. With data_len 20, encryption processed offset 4 and then 0, so
	 * decryption does 0 first and then 4; with data_len 32 it does 0 then 16.
	 */
	public static void My_DeEncrypt_Func(byte[] pData, int data_len, byte[] key) throws Exception
	{
		int i;
		byte[] tmpData = new byte[16];
		Util.memset(tmpData, 0, 16);
		Util.memcpy(tmpData, 0, pData, 0, 16);
		try
		{
			tmpData = decrypt(key, tmpData);
			Util.memcpy(pData, 0, tmpData, 0, 16);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		// The loop stops before 0 because offset 0 was already decrypted above.
		for (i = data_len - 16; i > 0; i -= 16)
		{
			Util.memset(tmpData, 0, 16);
			Util.memcpy(tmpData, 0, pData, i, 16);
			try
			{
				tmpData = decrypt(key, tmpData);
				Util.memcpy(pData, i, tmpData, 0, 16);
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
