/*
 * Stand-in for the RxTools library's RxToast: plain android.widget.Toast messages on the running
 * application's context (nothing in the app initialises RxTools, so the context is taken from
 * MyApplication).
 */
package com.vondear.rxtools.view;

import android.widget.Toast;

import com.solbevex.app.MyApplication;

/**
 * Short toasts for errors, successes and plain messages. Call on the main thread.
 */
public class RxToast {

    public static void error(String message) {
        show(message);
    }

    public static void success(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }

    private static void show(String message) {
        Toast.makeText(MyApplication.getNewInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
