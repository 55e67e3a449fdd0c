/*
 * Stand-in for the Youzan shop SDK's YouzanBrowser (X5 build): a plain android WebView showing the shop
 * pages; the shop service itself is not rebuilt.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

/**
 * A WebView with JavaScript on that keeps page navigation inside itself. The login token becomes
 * a cookie, and sharing hands the current page's title and URL to the subscribed share event.
 */
public class YouzanBrowser extends WebView {
    private AbsShareEvent shareEvent;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /**
     * Sets the token's cookie (key=value) for the shop's domain.
     */
    public void sync(YouzanToken token) {
        if (token.getCookieKey() != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie("https://youzan.com",
                    token.getCookieKey() + "=" + token.getCookieValue() + "; Domain=.youzan.com; Path=/");
        }
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    public void pageGoBack() {
        goBack();
    }

    /**
     * Sends the current page's title and URL (no description or image) to the subscribed share
     * event, if any.
     */
    public void sharePage() {
        if (shareEvent != null) {
            shareEvent.call(getContext(), new GoodsShareModel(getTitle(), "", getUrl(), ""));
        }
    }

    public void subscribe(AbsShareEvent event) {
        this.shareEvent = event;
    }
}
