/*
 * Stand-in for the AudioWaveView library's AudioWaveView: draws the level list that a recorder or
 * player fills (newest on the right) as vertical bars around the middle line, redrawing while
 * started.
 */
package com.shuyu.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.piterwilson.audio.MP3RadioStreamPlayer;

import java.util.ArrayList;

/**
 * Waveform view. getRecList() is the list to hand to the recorder or player; startView() and
 * stopView() start and stop the redrawing.
 */
public class AudioWaveView extends View {
    private static final long FRAME_INTERVAL_MS = 50;

    private final ArrayList<Short> recList = new ArrayList<>();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private MP3RadioStreamPlayer player;
    private boolean running = false;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The list does not change while the attached player is paused, so nothing is redrawn.
            if (player == null || !player.isPause()) {
                invalidate();
            }
            postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStrokeWidth(Math.max(1f, density / 2));
        linePaint.setColor(Color.argb(128, 255, 255, 255));
    }

    /**
     * The list of levels (0..32767) this view draws; recorders and players add to it.
     */
    public ArrayList<Short> getRecList() {
        return recList;
    }

    /**
     * Attaches the player that fills the list; the picture holds still while it is paused.
     */
    public void setBaseRecorder(MP3RadioStreamPlayer player) {
        this.player = player;
    }

    public void startView() {
        if (!running) {
            running = true;
            postDelayed(redraw, FRAME_INTERVAL_MS);
        }
    }

    public void stopView() {
        running = false;
        removeCallbacks(redraw);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, width, middle, linePaint);
        int count = recList.size();
        if (count == 0) {
            return;
        }
        // One bar per dp, the newest at the right edge.
        float step = getResources().getDisplayMetrics().density;
        float x = width;
        for (int i = count - 1; i >= 0 && x >= 0; i--) {
            float half = recList.get(i) / 32767f * middle;
            canvas.drawLine(x, middle - half, x, middle + half, wavePaint);
            x -= step;
        }
    }
}
