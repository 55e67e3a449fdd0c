package com.solbevex.app.workflow.listener;

import android.graphics.Matrix;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * For images loaded from bytes (a decrypted photo or a video frame): once loaded, the image is
 * scaled to the ImageView's width and the view's height is set to keep the image's aspect ratio,
 * so a photo is shown whole in a staggered grid cell. Glide then sets the drawable as usual.
 */
public class GlideImageListener4 implements RequestListener<byte[], GlideDrawable> {

    private static final String TAG = "GlideImageListener4";
    private final ImageView imageView;

    public GlideImageListener4(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
        Log.e(TAG, "图片加载失败：" + e);
        // false: Glide shows the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        int drawableWidth = resource.getIntrinsicWidth();
        int drawableHeight = resource.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return false;
        }
        int padding = imageView.getPaddingLeft() + imageView.getPaddingRight();
        int viewWidth = imageView.getWidth() - padding;
        if (viewWidth <= 0) {
            // Not laid out yet: keep the image's own size.
            viewWidth = drawableWidth;
        }
        float scale = (float) viewWidth / drawableWidth;

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imageView.setImageMatrix(matrix);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.height = Math.round(drawableHeight * scale)
                    + imageView.getPaddingTop() + imageView.getPaddingBottom();
            imageView.setLayoutParams(params);
        }
        return false;
    }
}
