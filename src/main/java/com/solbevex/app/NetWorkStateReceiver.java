/*
 * Broadcast receiver that shows a long toast when NetWorkUtil reports no network.
 */
package com.solbevex.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solbevex.app.utils.NetWorkUtil;

public class NetWorkStateReceiver extends BroadcastReceiver {


    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A type of -1 is treated as disconnected; any other value shows nothing.
        int mType = NetWorkUtil.GetNetype(context);
        if (mType==-1){
            Toast.makeText(context,"网络连接已断开，请重新连接",Toast.LENGTH_LONG).show();
        }
    }


}
