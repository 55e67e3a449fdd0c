package com.solbevex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.mvp.base.MVPBasePresenter;

/**
 * Base of the MVP screens. It owns the toolbar and puts the subclass's content view below it.
 * onCreate runs, in this order: createPresenter (the presenter gets this screen as its view),
 * setLayoutResId (the content view), initView, initData. The presenter's view is detached in
 * onDestroy.
 * The toolbar becomes the support action bar, so these screens need a theme without a window
 * action bar (for example Theme.AppCompat.Light.NoActionBar).
 *
 * @param <V> the view interface the screen implements
 * @param <P> the screen's presenter
 */
public abstract class MVPBaseActivity<V, P extends MVPBasePresenter<V>> extends AppCompatActivity {

    protected Context context;
    protected P mPresenter;

    private Toolbar toolbar;
    private TextView tvToolbarTitle;

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * 加载子类的布局，返回布局View
     */
    protected abstract View setLayoutResId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_mvp_base);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is shown by the centred tv_toolbar_title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }

        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        View contentView = setLayoutResId();
        if (contentView != null) {
            flContent.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        initView();
        initData();
    }

    /**
     * 设置标题
     *
     * @param isShow 是否显示标题
     * @param title  标题文字
     */
    protected void setToolbarTitle(boolean isShow, String title) {
        tvToolbarTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvToolbarTitle.setText(title);
    }

    /**
     * 设置返回按钮图标
     */
    protected void setToolbarNavigationIcon(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * 返回按钮是否可用：可用时点击返回上一页
     */
    protected void setToolbarNavigation(boolean isEnable) {
        if (isEnable) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationOnClickListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
