/*
 * Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout: a FrameLayout around one
 * scrolling child that turns a pull past the child's top into onRefresh and a pull past its bottom
 * into onLoadMore. The content follows the finger while pulling; there is no header or footer art.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and pull-up-to-load-more container.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    /**
     * How far (in dp) the finger must travel past the end of the content to trigger a callback.
     */
    private static final int TRIGGER_DP = 60;

    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    /**
     * True from onLoadMore until finishLoadmore(); no new load-more starts meanwhile.
     */
    private boolean loadingMore = false;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /**
     * 1 while pulling down at the top, -1 while pulling up at the bottom, 0 when not pulling.
     */
    private int pullDirection = 0;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Turns pull-down-to-refresh on or off. Pull-up-to-load-more stays on.
     */
    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Ends the current load-more, so the next pull-up can start another.
     */
    public void finishLoadmore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = getContent();
                if (content == null || listener == null) {
                    break;
                }
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    pullDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && !loadingMore && !content.canScrollVertically(1)) {
                    pullDirection = -1;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullDirection == 0) {
            return super.onTouchEvent(event);
        }
        View content = getContent();
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only movement in the pull's own direction moves the content, damped by half.
                float offset = pullDirection > 0 ? Math.max(dy, 0) : Math.min(dy, 0);
                content.setTranslationY(offset / 2);
                return true;
            case MotionEvent.ACTION_UP:
                content.setTranslationY(0);
                int direction = pullDirection;
                pullDirection = 0;
                if (direction > 0 && dy >= triggerDistance) {
                    listener.onRefresh(this);
                } else if (direction < 0 && -dy >= triggerDistance) {
                    loadingMore = true;
                    listener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                pullDirection = 0;
                return true;
        }
        return true;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
