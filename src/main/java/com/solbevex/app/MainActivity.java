package com.solbevex.app;

import android.content.Intent;
import android.os.Bundle;

import com.solbevex.app.newworkflow.service.DeleteTaskService;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova main activity: loads the web front (config.xml's content) whose plugins do the jobs.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
        startService(new Intent(this, DeleteTaskService.class));
    }
}
