/*
 * Stand-in for the xl91 UI library's DisplayUtil: screen size and dp conversion from the display
 * metrics.
 */
package com.xl91.ui.badgeview;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Display helpers.
 */
public class DisplayUtil {

    /**
     * The screen's width (x) and height (y) in pixels.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
