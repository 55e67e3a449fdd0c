package com.solbevex.app.workflow.wxcamera.I;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, rounded to 0, 90, 180 or 270 degrees. rememberOrientation
 * keeps the current value (taken at the shutter press) for getRememberedNormalOrientation.
 * Listens only between enable and disable.
 */
public class CameraOrientationListener extends OrientationEventListener {

    private int mCurrentNormalOrientation;
    private int mRememberedNormalOrientation;

    public CameraOrientationListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Flat on a table the device reports no orientation; the last value is kept.
        if (orientation != ORIENTATION_UNKNOWN) {
            mCurrentNormalOrientation = normalize(orientation);
        }
    }

    /**
     * Rounds to the nearest quarter turn: 44 gives 0, 45 gives 90, 350 gives 0.
     */
    private int normalize(int degrees) {
        return ((degrees + 45) / 90 * 90) % 360;
    }

    public void rememberOrientation() {
        mRememberedNormalOrientation = mCurrentNormalOrientation;
    }

    public int getRememberedNormalOrientation() {
        return mRememberedNormalOrientation;
    }
}
