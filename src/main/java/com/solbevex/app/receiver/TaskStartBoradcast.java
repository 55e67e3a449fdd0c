package com.solbevex.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbevex.app.service.LocationServcie;

/**
 * 开启任务定位。
 * <p>
 * CfsPlugin "startTaskLocation" registers it for com.solbevex.app.taskstartservice and sends
 * that broadcast with the task's "start_code". It hands the code to LocationServcie (starting the
 * service if it is not running), which then also reports its fixes for that task.
 */
public class TaskStartBoradcast extends BroadcastReceiver {

    private final Activity activity;

    public TaskStartBoradcast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String startCode = intent.getStringExtra("start_code");
        Intent service = new Intent(activity, LocationServcie.class);
        service.setAction("com.solbevex.app.service");
        service.putExtra("start_code", startCode);
        activity.startService(service);
    }
}
