package com.solbevex.app.workflow.wxcamera.v;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solbevex.app.R;

/**
 * Shutter button of the small-video recorder. A tap reports onClick; holding it reports
 * onLongClick (recording starts) and the button grows, with a progress arc around it showing
 * the recorded time out of the maximum; lifting reports onLift. When the progress reaches the
 * maximum, onOver is reported instead and the later lift is ignored. Progress is in the same unit
 * as setMax and setMini (milliseconds).
 */
public class RecordedButton extends View {

    /** How much the outer circle grows while recording, and how much the inner one shrinks. */
    private static final float OUTER_SCALE = 1.3f;
    private static final float INNER_SCALE = 0.6f;
    private static final long ANIM_DURATION = 150;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float progressWidth;
    private final RectF oval = new RectF();

    private int max;
    private int mini;
    private float progress;
    /** 0 = normal, 1 = fully grown (recording). */
    private float expandFraction;
    private ValueAnimator animator;

    private boolean isLongPress;
    private boolean isOver;
    private OnGestureListener onGestureListener;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongPress = true;
            animateTo(1f);
            if (onGestureListener != null) {
                onGestureListener.onLongClick();
            }
        }
    };

    public interface OnGestureListener {
        void onLongClick();

        void onClick();

        void onLift();

        void onOver();
    }

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setColor(getResources().getColor(R.color.recorded_outer));
        innerPaint.setColor(getResources().getColor(R.color.recorded_inner));
        progressWidth = getResources().getDimension(R.dimen.recorded_progress_width);
        progressPaint.setColor(getResources().getColor(R.color.recorded_progress));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    /**
     * 最长录制时间
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 最短录制时间
     */
    public void setMini(int mini) {
        this.mini = mini;
    }

    /**
     * Sets the recorded time. Reaching the maximum during a long press reports onOver once.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (isLongPress && !isOver && max > 0 && progress >= max) {
            isOver = true;
            if (onGestureListener != null) {
                onGestureListener.onOver();
            }
        }
        invalidate();
    }

    /**
     * Shrinks the button back to its normal state.
     */
    public void closeButton() {
        animateTo(0f);
    }

    /**
     * Whether the recorded time is still below the minimum.
     */
    public boolean isLessThanTheShortestTime() {
        return progress < mini;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isLongPress = false;
                isOver = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (isLongPress) {
                    isLongPress = false;
                    if (!isOver) {
                        closeButton();
                        if (onGestureListener != null) {
                            onGestureListener.onLift();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && onGestureListener != null) {
                    onGestureListener.onClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(expandFraction, target).setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expandFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The grown outer circle (and the arc on it) must still fit in the view.
        float maxRadius = Math.min(cx, cy) - progressWidth / 2f;
        float normalOuter = maxRadius / OUTER_SCALE;
        float outerRadius = normalOuter * (1f + (OUTER_SCALE - 1f) * expandFraction);
        float innerRadius = normalOuter * 0.75f * (1f - (1f - INNER_SCALE) * expandFraction);

        canvas.drawCircle(cx, cy, outerRadius, outerPaint);
        canvas.drawCircle(cx, cy, innerRadius, innerPaint);

        if (isLongPress && max > 0 && progress > 0) {
            oval.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
