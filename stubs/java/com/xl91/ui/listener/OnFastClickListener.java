/*
 * Stand-in for the xl91 UI library's OnFastClickListener: a click listener that ignores repeated
 * clicks arriving too soon after the one it accepted.
 */
package com.xl91.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onFastClick unless it comes within MIN_INTERVAL_MS of the last accepted
 * click.
 */
public abstract class OnFastClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onFastClick(v);
    }

    /**
     * An accepted click.
     */
    protected abstract void onFastClick(View v);
}
