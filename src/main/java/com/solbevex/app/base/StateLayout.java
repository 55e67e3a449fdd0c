package com.solbevex.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solbevex.app.R;

/**
 * A page that shows one of its states at a time: loading, failed, empty or the content.
 * The content comes from getContentView or, when that returns null, is inflated from
 * getContentViewLayoutId. Both are called from the constructor. A new page shows the loading
 * state. A click on the fail view (id failView) or the empty view (id emptyView) goes to
 * emptyViewOrfailViewOnClick.
 */
public abstract class StateLayout extends FrameLayout {

    private View loadingView;
    private View failView;
    private View emptyView;
    private View contentView;

    public StateLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        loadingView = inflater.inflate(R.layout.page_loading, this, false);
        failView = inflater.inflate(R.layout.page_fail, this, false);
        emptyView = inflater.inflate(R.layout.page_empty, this, false);

        contentView = getContentView();
        if (contentView == null) {
            contentView = inflater.inflate(getContentViewLayoutId(), this, false);
        }

        OnClickListener retryListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyViewOrfailViewOnClick();
            }
        };
        failView.setOnClickListener(retryListener);
        emptyView.setOnClickListener(retryListener);

        addView(contentView);
        addView(loadingView);
        addView(failView);
        addView(emptyView);

        showLoadingView();
    }

    /**
     * 获取内容View，返回null时使用getContentViewLayoutId加载
     */
    public abstract View getContentView();

    /**
     * 内容布局id
     */
    public abstract int getContentViewLayoutId();

    /**
     * 空界面或失败界面的点击
     */
    protected abstract void emptyViewOrfailViewOnClick();

    /**
     * 显示内容
     */
    public void showContentView() {
        showView(contentView);
    }

    /**
     * 显示加载失败
     */
    public void showFailView() {
        showView(failView);
    }

    /**
     * 显示加载中
     */
    public void showLoadingView() {
        showView(loadingView);
    }

    private void showView(View view) {
        contentView.setVisibility(view == contentView ? VISIBLE : GONE);
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        failView.setVisibility(view == failView ? VISIBLE : GONE);
        emptyView.setVisibility(view == emptyView ? VISIBLE : GONE);
    }
}
