package com.solbevex.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new message replaces the one still showing.
 */
public class ToastUtils {
    private final Context context;
    private Toast toast;

    public ToastUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
