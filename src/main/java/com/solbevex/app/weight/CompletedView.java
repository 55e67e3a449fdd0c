/*
 * Draws the ring and fills from the current size on each onDraw, so it scales with whatever size
 * layout gives it. The setters store the value and call postInvalidate, which queues the redraw on
 * the UI thread. Colours and sizes come from resources read once in the constructor.
 */
package com.solbevex.app.weight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solbevex.app.R;

/**
 * Ring progress: a filled circle with a ring around it; the ring's arc, from 12 o'clock
 * clockwise, shows progress out of the total, and the centre shows "progress/total".
 * The setters may be called from any thread.
 */
public class CompletedView extends View {

    private int mTotalProgress = 100;
    private int mProgress = 0;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The ring's thickness in pixels, used for both ring paints and to inset the radius.
     */
    private final float strokeWidth;
    private final RectF oval = new RectF();

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        strokeWidth = res.getDimension(R.dimen.completed_ring_width);

        circlePaint.setColor(res.getColor(R.color.completed_circle));
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint.setColor(res.getColor(R.color.completed_ring_bg));
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        ringPaint.setColor(res.getColor(R.color.completed_ring));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc by half the stroke width past its sweep.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setColor(res.getColor(R.color.completed_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(res.getDimension(R.dimen.completed_text_size));
    }

    /**
     * 设置总进度
     */
    public void setmTotalProgress(int totalProgress) {
        mTotalProgress = totalProgress;
        postInvalidate();
    }

    /**
     * 设置当前进度
     */
    public void setmProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    /**
     * Updates the current progress and redraws; same as setmProgress.
     */
    public void setProgress(int progress) {
        setmProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Keeps the whole stroke inside the shorter side. For example, a 200x100 view with a 10 px
        // stroke gives cx=100, cy=50 and ringRadius=45, so the stroke spans 40 to 50 from the
        // centre.
        float ringRadius = Math.min(cx, cy) - strokeWidth / 2f;
        // A view no larger than the stroke draws nothing, not even the text.
        if (ringRadius <= 0) {
            return;
        }
        // The filled circle reaches the ring's inner edge: 45-5 = 40 in the example above.
        canvas.drawCircle(cx, cy, ringRadius - strokeWidth / 2f, circlePaint);
        canvas.drawCircle(cx, cy, ringRadius, ringBgPaint);

        // Zero or negative values draw no arc, and a zero total also avoids dividing by zero.
        if (mTotalProgress > 0 && mProgress > 0) {
            oval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            // Progress is capped at the total, so 30/120 sweeps 90 degrees and 150/100 a full
            // circle. The start angle of -90 is 12 o'clock.
            float sweep = 360f * Math.min(mProgress, mTotalProgress) / mTotalProgress;
            canvas.drawArc(oval, -90, sweep, false, ringPaint);
        }

        // The text shows the raw values, uncapped, for example "150/100".
        String text = mProgress + "/" + mTotalProgress;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent+descent (ascent is negative) centres the glyphs
        // on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
