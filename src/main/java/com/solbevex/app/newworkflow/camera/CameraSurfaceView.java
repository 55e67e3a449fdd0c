package com.solbevex.app.newworkflow.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview surface of the photo screens. Its holder is handed to CameraInterface, which shows the
 * camera preview on it.
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The holder of this view's surface; it exists as soon as the view does.
     */
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
