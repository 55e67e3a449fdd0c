/*
 * Hashes inBytes with MD5 and returns the 16-byte digest; if the platform has no MD5 provider it
 * logs the error and returns an empty array.
 */
package com.dallavex;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5lib {
	public static byte[] ToMD5(byte[] inBytes, byte[] outBytes)
			throws NoSuchAlgorithmException {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(inBytes);
			outBytes = md5.digest();		
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5\ufffd\ufffd\ufffd\ufffd", e.getMessage());
			outBytes = new byte[0];
		}
		return outBytes;
	}
}
