/*
 * Stand-in for the Youzan shop SDK's YouzanSDK: the shop service is not rebuilt; it keeps the synced
 * login token and drops its cookie on logout.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Keeps the current shop login token for the app.
 */
public class YouzanSDK {
    private static YouzanToken token;

    /**
     * Stores the token as the current login.
     */
    public static void sync(Context context, YouzanToken youzanToken) {
        token = youzanToken;
    }

    /**
     * Forgets the current login and expires its cookie on the shop's domain.
     */
    public static void userLogout(Context context) {
        if (token != null && token.getCookieKey() != null) {
            CookieManager.getInstance().setCookie("https://youzan.com",
                    token.getCookieKey() + "=; Max-Age=0; Domain=.youzan.com; Path=/");
        }
        token = null;
    }
}
