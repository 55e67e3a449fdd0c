package com.solbevex.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of request messages.
 */
public class HttpRequestUtil {

    /**
     * The signature of a message: HMAC-SHA256 of the UTF-8 text under the UTF-8 key, in
     * android.util.Base64 DEFAULT form, which ends with a newline (CfsPlugin.postPushParms cuts
     * that last character off).
     */
    public static String msgSign(String plain, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
