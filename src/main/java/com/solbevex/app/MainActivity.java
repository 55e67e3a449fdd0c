package com.solbevex.app;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova main activity: loads the web front (config.xml's content) whose plugins do the jobs.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
