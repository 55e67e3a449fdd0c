package com.solbevex.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.solbevex.app.newworkflow.service.DeleteTaskService;
import com.solbevex.app.plugin.CfsPlugin;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova main activity: loads the web front (config.xml's content) whose plugins do the jobs.
 */
public class MainActivity extends CordovaActivity {
    private final NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        startService(new Intent(this, DeleteTaskService.class));
        // Android 7+ delivers CONNECTIVITY_ACTION only to receivers registered at run time.
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(netWorkStateReceiver);
        super.onDestroy();
    }

    /**
     * Back closes the web activity only when the web front has allowed it (CfsPlugin "isFinish" 1).
     */
    @Override
    public void onBackPressed() {
        if (CfsPlugin.ISFINISH == 1) {
            super.onBackPressed();
        }
    }
}
