/*
 * Stand-in for the xl91 UI library's HorizontalDividerItemDecoration: a thin grey line between the
 * rows of a vertical RecyclerView.
 */
package com.xl91.ui.rv_divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1 px divider under every row but the last. Made with new Builder(context).build().
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Draws a 1 px light grey line under each row except the last adapter item; getItemOffsets
     * reserves that pixel and onDraw paints it below each child, across the padded width,
     * following its bottom margin and translation.
     */
    private static final int DIVIDER_COLOR = 0xFFDDDDDD;
    private static final int DIVIDER_HEIGHT = 1;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration() {
        paint.setColor(DIVIDER_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, DIVIDER_HEIGHT);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + DIVIDER_HEIGHT, paint);
        }
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration();
        }
    }
}
