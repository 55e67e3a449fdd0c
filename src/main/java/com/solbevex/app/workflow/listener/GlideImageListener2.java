package com.solbevex.app.workflow.listener;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * For pictures loaded from a resource id (the fixed video and voice pictures): once loaded, the
 * picture is centred and scaled to fit, and the ImageView's height is set to the picture's aspect
 * ratio at the view's width. This also undoes the MATRIX scale type a recycled photo row may have
 * left on the view. Glide then sets the drawable as usual.
 */
public class GlideImageListener2 implements RequestListener<Integer, GlideDrawable> {

    private static final String TAG = "GlideImageListener2";
    private final ImageView imageView;

    public GlideImageListener2(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
        Log.e(TAG, "图片加载失败：" + e);
        // false: Glide shows the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int drawableWidth = resource.getIntrinsicWidth();
        int drawableHeight = resource.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return false;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        if (viewWidth <= 0) {
            // Not laid out yet: keep the picture's own size.
            viewWidth = drawableWidth;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.height = Math.round((float) viewWidth * drawableHeight / drawableWidth)
                    + imageView.getPaddingTop() + imageView.getPaddingBottom();
            imageView.setLayoutParams(params);
        }
        return false;
    }
}
