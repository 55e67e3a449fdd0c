/*
 * Starts the app the way Android does, through WebFront, and checks what a fresh start leaves in
 * place: the application instance, its DAO session, the launch page in the web view and each named
 * Cordova plugin. A second test switches the shadowed active network and sends the connectivity
 * broadcast by hand, expecting the disconnection toast only when the network is gone.
 */
package com.solbevex.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheLaunchPageAndThePlugins() throws Exception {
        WebFront front = new WebFront();
        // assertSame checks identity, so getNewInstance must return the application Robolectric
        // built from the manifest, not a fresh object.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getNewInstance());
        assertNotNull(MyApplication.getNewInstance().getDaoSession());
        assertEquals("https://localhost/index.html", shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        for (String service : new String[]{"CfsPlugin", "CtrlPlugin", "SqlPlugin", "TestPlugin", "StocktakingPlugin", "ZxingPlugin"}) {
            assertNotNull(service, front.appView.getPluginManager().getPlugin(service));
        }
    }

    @Test
    public void theStartedAppTellsWhenTheNetworkIsLost() throws Exception {
        WebFront front = new WebFront();
        ConnectivityManager connectivity = (ConnectivityManager) front.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changing the shadow alone notifies no receiver, hence the explicit broadcast; idle then
        // runs what the receiver queued on the main looper before the toast is counted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        front.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        front.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络连接已断开，请重新连接", ShadowToast.getTextOfLatestToast());

        // The toast record is cleared so the connected case can be checked as showing no toast at
        // all.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        front.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        front.idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
