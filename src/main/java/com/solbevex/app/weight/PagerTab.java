package com.solbevex.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip for a ViewPager: one equally wide tab per page, titled with the adapter's page
 * title, and an indicator line under the current tab that follows the swipe. A tab click selects
 * its page. The tab TextViews are public in tabs, so their titles can be changed later.
 */
public class PagerTab extends LinearLayout {

    /** One TextView per page, in page order. */
    public List<TextView> tabs = new ArrayList<>();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private int selectedTextColor;
    private int normalTextColor;
    private int currentPosition = 0;
    private float currentOffset = 0f;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.pager_tab_indicator_height);
        indicatorPaint.setColor(getResources().getColor(R.color.main_color));
        selectedTextColor = getResources().getColor(R.color.main_color);
        normalTextColor = getResources().getColor(R.color.noSelectColor);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * @param selectedColor text colour of the current tab
     * @param normalColor   text colour of the other tabs
     */
    public void setTabTextColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
        updateTabColors();
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentOffset = 0f;

        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.pager_tab_text_size));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        updateTabColors();
    }

    /**
     * The pager's page events are passed on to this listener after the strip has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    private void updateTabColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentPosition ? selectedTextColor : normalTextColor);
        }
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            updateTabColors();
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                currentPosition = viewPager.getCurrentItem();
                currentOffset = 0f;
                updateTabColors();
                invalidate();
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty() || currentPosition >= tabs.size()) {
            return;
        }
        View current = tabs.get(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Slides toward the next tab as the page is swiped.
        if (currentOffset > 0f && currentPosition + 1 < tabs.size()) {
            View next = tabs.get(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
