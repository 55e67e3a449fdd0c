package com.solbevex.app.utils;

/**
 * Guards against repeated taps (e.g. submitting a form twice).
 */
public class Utils {
    /** Taps closer together than this, in milliseconds, count as a repeat. */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    /**
     * Whether a tap may go ahead: true when at least MIN_CLICK_DELAY_TIME has passed since the
     * last allowed tap on this instance (which the call then records), false for a fast repeat.
     */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
