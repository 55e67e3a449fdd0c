/*
 * Stand-in for the UTDID SDK's AESUtils (com.ta.utdid2.android.utils.AESUtils): AES encryption of a
 * string under a string key, returned as uppercase hex.
 */
package com.ta.utdid2.android.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding. The key is the UTF-8 bytes of the key string, cut or zero-padded to
 * 16 bytes; the content is encrypted as UTF-8. An 8-character content gives one block, i.e. 32
 * hex digits.
 */
public class AESUtils {

    public static String encrypt(String key, String content) throws Exception {
        byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return hex.toString();
    }
}
