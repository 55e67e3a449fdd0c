/*
 * Shows the stocktaking list for one task as two tabs, not yet stocktaked and stocktaked, with a
 * search box above them. When the "task_num" extra is empty, the first launch seeds the local
 * database with three sample entries, and the task number falls back to the same fixed value those
 * entries carry. Tab counts arrive as EventBus events of type 4 and 5, and every search edit goes
 * out as a type 100 event. Each tab's fragment gets its initData call lazily the first time its
 * page is scrolled. setLayoutResId must run before initView, because initView finds every child
 * view through mView.
 */
package com.solbevex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.adapter.PanKuQingDanAdapter;
import com.solbevex.app.base.BaseFragment;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.event.PanKuEvent;
import com.solbevex.app.fragment.IsStocktakingFragment;
import com.solbevex.app.fragment.NoStocktakingFragment;
import com.solbevex.app.manager.PermissionManager;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.presenter.PanKuQingDanPresenter;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.Utils;
import com.solbevex.app.weight.PagerTab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 盘库清单
 */

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class StocktakingActivity extends MVPBaseActivity implements View.OnClickListener {
    private final String TAG = StocktakingActivity.class.getSimpleName();

    private View mView;
    private String taskNum; //订单任务号
    private PagerTab pagerTab;
    private ViewPager viewPager;
    /**
     * The order matters: index 0 is the not-stocktaked page and index 1 the stocktaked page, which
     * onEvent's tab indexes and the position == 1 check in onPageSelected depend on.
     */
    private ArrayList<Fragment> fragments;
    private PanKuQingDanAdapter adapter;

    /**
     * Holds the index of the page selected last, written in onPageSelected.
     */
    private int PHOTO_STATE = 0;

    /**
     * Positions whose fragment has already had initData called from onPageScrolled, so that call
     * happens at most once per page.
     */
    private ArrayList<Integer> positionList = new ArrayList<>(); //已初始化过数据的页签位置

    private SQLManager sqlManager;
    private RelativeLayout rootView;
    private ImageView iv_search, iv_close;
    private EditText etSearch;
    private TextView tv;
    private Utils utils;

    /**
     * Returns the number resolved in initData, which is null until initData has run.
     */
    public String getTaskNum() {
        return taskNum;
    }

    @Override
    protected MVPBasePresenter createPresenter() {
        return new PanKuQingDanPresenter();
    }

    @Override
    protected View setLayoutResId() {
        // With a null root, the layout_ attributes on the XML root are ignored. The view is kept
        // in mView so initView can look up its children.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_stocktaking, null, false);
        return mView;
    }

    @Override
    protected void initData() {
        utils = new Utils();
        // Paired with the unregister call in onDestroy. EventBus throws if the same instance
        // registers twice, so initData must run only once per activity.
        EventBus.getDefault().register(this);
        sqlManager = new SQLManager(context);
        Intent intent = getIntent();
        // The cast expects the extra to be a String; any other CharSequence type would throw
        // ClassCastException here.
        taskNum = (String) intent.getCharSequenceExtra("task_num");
        if (!TextUtils.isEmpty(taskNum)) {
            Logger.e(TAG, "是h5带订单号：" + taskNum + "过来,交由fragment去查询数据库并初始化");
        } else {
            // The flag defaults to true, so seeding happens once per install and is switched off
            // right after the insert.
            boolean isFirst = SPUtils.getSharedBoolean(context, "is_first", true);
            if (isFirst) {
                ArrayList<PanKuQingDanEntry> list = new ArrayList<>();
                // i runs 1 to 3. Each entry gets i as text in two places and a number ending in 10
                // - i, so the three entries end in 9, 8 and 7.
                for (int i = 1; i <= 3; i++) {
                    list.add(new PanKuQingDanEntry(null, i + "", "RW1513676599460199"
                            , i + "", "7583950752748596" + (10 - i), "{\"车架号\":\"LSV2E80Z5HN053232\",\"品牌\":\"斯柯达\",\"车型\":\"SVW6476FFD\",\"颜色\":\"未提供\"}", 0
                            , null, null, null, "测试4S店", "测试员", "13000000000"));
                }
                sqlManager.insertMultPanKu(list);

                SPUtils.setSharedBoolean(context, "is_first", false);
            }
            // Set on every launch without an extra, including after seeding has been skipped, so
            // the fallback number always equals the task value in the seeded rows.
            taskNum = "RW1513676599460199";
        }
    }

    @Override
    protected void initView() {
        PermissionManager checkCameraPermission = new PermissionManager(this);
        checkCameraPermission.initAllPermission();

        setToolbarTitle(true, "盘库清单");
        setToolbarNavigationIcon(R.mipmap.back_icon);
        setToolbarNavigation(true);

        rootView = mView.findViewById(R.id.root_rl);
        pagerTab = mView.findViewById(R.id.pager_tab);
        viewPager = mView.findViewById(R.id.view_pager);
        tv = mView.findViewById(R.id.tv);
        iv_close = mView.findViewById(R.id.iv_close);
        iv_search = mView.findViewById(R.id.iv_search);
        etSearch = mView.findViewById(R.id.et_search);

        etSearch.addTextChangedListener(watcher);

        pagerTab.setIndicatorColor(getResources().getColor(R.color.main_color));
        pagerTab.setTabTextColor(getResources().getColor(R.color.main_color), getResources().getColor(R.color.noSelectColor));

        fragments = new ArrayList<>();
        fragments.add(new NoStocktakingFragment());
        fragments.add(new IsStocktakingFragment());

        adapter = new PanKuQingDanAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 2, equal to the fragment count, keeps both fragments alive, so neither is
        // destroyed during swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerTab.setViewPager(viewPager);

        pagerTab.setOnPageChangeListener(mOnPageChangeListener);
        iv_close.setOnClickListener(this);
    }

    /**
     * Only types 4 and 5 update the tab labels; type 100, which this activity posts itself, falls
     * through the switch. With the default posting thread mode this runs on the poster's thread,
     * so count events must be posted from the main thread. Example: a type 4 message "3" sets the
     * first tab to "未盘库(3辆)".
     */
    @Subscribe
    public void onEvent(PanKuEvent msg) {
        switch (msg.getMsg_type()) {

            case 4://未盘库数量
                pagerTab.tabs.get(0).setText("未盘库(" + msg.getMsg() + "辆)");
                break;
            case 5://已盘库数量
                pagerTab.tabs.get(1).setText("已盘库(" + msg.getMsg() + "辆)");
                break;
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The reported position is the leftmost visible page, so a drag from page 0 to page 1
            // reports 0 until the new page is fully in view. The cast requires every entry in
            // fragments to extend BaseFragment.
            if (!positionList.contains(position)) {
                positionList.add(position);

                BaseFragment fragment = (BaseFragment) fragments.get(position);
                fragment.initData();

            }
        }

        @Override
        public void onPageSelected(int position) {
            PHOTO_STATE = position;
            // Runs on every selection and queries entries of this task with flag 1. Landing on
            // page 1 with at least one match adds 24 px of bottom padding, which stays in place
            // after returning to page 0.
            List<PanKuQingDanEntry> isPhotoDatas = sqlManager.queryPanKuQingDanIsPhotoByQueryBuilder(taskNum, 1);
            if (position == 1 && isPhotoDatas.size() != 0) {
                rootView.setPadding(0, 0, 0, 24);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The field is cleared only when utils.isFastClick() returns true.
                if (utils.isFastClick()) {
                    hideSoftKeyboard(iv_close);
                    Logger.e(TAG, "清空");
                }
                break;
        }
    }

    /**
     * Message code that afterTextChanged checks for and removes from mHandler.
     */
    private final int RC_SEARCH = 0x001;
    private final int INTERVAL = 900; //模拟输入的间隔
    /**
     * Besides hiding the keyboard, this clears the search text and posts an empty-query type 100
     * event. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open. Calling
     * setText("") also runs the watcher, whose afterTextChanged posts its own empty type 100
     * event, so one clear produces two events.
     */
    protected void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        etSearch.setText("");
        EventBus.getDefault().post(new PanKuEvent(100, ""));
    }

    private Handler mHandler = new Handler() { //模拟输入的Handler
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RC_SEARCH:
                    break;
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change shows the hint and search icon first; afterTextChanged then sets the
            // final visibility from the text.
            tv.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            //根据输入框里面的值是否为空，更换图标
            if (TextUtils.isEmpty(s)) {
                tv.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.VISIBLE);
                iv_close.setVisibility(View.INVISIBLE);
            } else {
                tv.setVisibility(View.INVISIBLE);
                iv_search.setVisibility(View.INVISIBLE);
                iv_close.setVisibility(View.VISIBLE);
            }
            //取消尚未处理的搜索消息，直接发送搜索事件
            if (mHandler.hasMessages(RC_SEARCH))
                mHandler.removeMessages(RC_SEARCH);
            // Posts the whole current text on every edit with no delay, so subscribers see each
            // intermediate query.
            EventBus.getDefault().post(new PanKuEvent(100, s.toString()));
        }
    };
}
