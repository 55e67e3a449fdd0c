/*
 * Stand-in for the Youzan shop SDK's YouzanToken: the login state (access token and one cookie) handed
 * to the SDK and the shop browser.
 */
package com.youzan.androidsdk;

/**
 * Access token plus the cookie key and value that carry the shop login.
 */
public class YouzanToken {
    private String accessToken;
    private String cookieKey;
    private String cookieValue;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
}
