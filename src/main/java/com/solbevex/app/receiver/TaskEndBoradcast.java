package com.solbevex.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbevex.app.service.LocationServcie;

/**
 * 结束任务定位。
 * <p>
 * CfsPlugin "endTaskLocation" registers it for com.solbevex.app.taskendservice and sends that
 * broadcast with the task's "cancle_code". It hands the code to LocationServcie, which stops
 * reporting for that task (its plain location reports for the mobile go on).
 */
public class TaskEndBoradcast extends BroadcastReceiver {

    private final Activity activity;

    public TaskEndBoradcast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String cancleCode = intent.getStringExtra("cancle_code");
        Intent service = new Intent(activity, LocationServcie.class);
        service.setAction("com.solbevex.app.service");
        service.putExtra("cancle_code", cancleCode);
        activity.startService(service);
    }
}
