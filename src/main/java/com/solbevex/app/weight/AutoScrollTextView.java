package com.solbevex.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Single-line marquee: the text runs from the right edge to the left and starts over once it has
 * left the view. Call setText, then init, then startScroll; stopScroll freezes it where it is.
 */
public class AutoScrollTextView extends TextView {

    /** Pixels moved per frame. */
    private static final float STEP = 2f;

    private float viewWidth;
    /** Left edge of the text, relative to the view. */
    private float textX;
    private boolean isStarting = false;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the run width: the view's width, or the screen width when the view has not been
     * laid out yet. The text starts at the right edge.
     */
    public void init(WindowManager windowManager) {
        viewWidth = getWidth();
        if (viewWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;
        }
        textX = viewWidth;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Vertically centred baseline.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, textX, y, paint);
        if (!isStarting) {
            return;
        }
        textX -= STEP;
        if (textX < -textWidth) {
            textX = viewWidth > 0 ? viewWidth : getWidth();
        }
        invalidate();
    }
}
