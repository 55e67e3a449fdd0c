package com.solbevex.app;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheLaunchPageAndThePlugins() throws Exception {
        WebFront front = new WebFront();
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getNewInstance());
        assertNotNull(MyApplication.getNewInstance().getDaoSession());
        assertEquals("https://localhost/index.html", shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        for (String service : new String[]{"CfsPlugin", "CtrlPlugin", "SqlPlugin", "TestPlugin", "StocktakingPlugin", "ZxingPlugin"}) {
            assertNotNull(service, front.appView.getPluginManager().getPlugin(service));
        }
    }
}
