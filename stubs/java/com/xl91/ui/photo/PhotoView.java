/*
 * Stand-in for the xl91 UI library's photo.PhotoView: the same zoomable image view as the
 * com.bm.library PhotoView stand-in (two fingers zoom, one pans, a double tap fits again).
 */
package com.xl91.ui.photo;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.bm.library.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
