/*
 * Base for fragments whose view is a MyStateLayout that hands its content view and layout id back
 * to the subclass and routes taps on the fail or empty view to disposeFailViewOnClickListener.
 * onCreateView stores the activity as context, builds that layout, binds ButterKnife to it, then
 * calls initView, initData and initListener in that order before returning it. The fragment is
 * registered with the default EventBus from onCreate to onDestroy. Helper methods show toasts and
 * state views or query SQLManager for PanKuQingDanEntry lists.
 */
package com.solbevex.app.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.solbevex.app.R;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.manager.SQLManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 规范
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    /**
     * Set only in onCreateView, so showToast and the query helpers need the view to have been
     * created first.
     */
    protected Activity context;
    protected StateLayout stateLayout;
    /*-----------------------------抽象方法------------------------------*/
    /*获取布局文件View控件*/
    protected abstract View getContentView();
    /*获取子类的布局文件*/
    protected abstract int getContentViewLayoutId();
    /*获取Title*/
    public abstract CharSequence getTitle();
    /*处理空界面或失败界面的点击*/
    protected abstract void disposeFailViewOnClickListener();
    /*获取数据*/
    public abstract void initData();
    /*初始化控件*/
    protected abstract void initView();
    /*初始化监听事件*/
    public abstract void initListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is destroyed and rebuilt. EventBus rejects a subscriber class that has no
        // @Subscribe method.
        EventBus.getDefault().register(this);// EventBus 注册
    }

    /**________________________________隐藏软键盘___________________________________*/
    protected void hideSoftKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
        im.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        stateLayout = new MyStateLayout(context);

        // Binding against stateLayout makes the subclass's annotated views resolve inside it, so
        // initView and the steps after it can use those fields.
        ButterKnife.bind(this,stateLayout);

        initView();
        initData();
        initListener();
        return stateLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // EventBus 注销
    }

    /**________________________________工具方法___________________________________*/
    /**
     *showLoadingView 显示数据加载中
     * showFailView 显示数据加载失败
     */
    protected void showFailView(){
        stateLayout.showFailView();
    }

    protected void showLoadingView(){
        stateLayout.showLoadingView();
    }

    /**
     * 吐司方法
     */
    protected void showToast(String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     *  根据条件查询,符合条件的对象
     */
    private List<PanKuQingDanEntry> danEntries;
    protected List<PanKuQingDanEntry> queryCarVINByQueryBuilder(String taskNum,int isPhoto,String carVIN){
        return new SQLManager(context).queryCarVINByQueryBuilder(taskNum,isPhoto,carVIN);
    }
    /*
    根据拍照状态 查询任务中符合条件的对象
     */
    protected List<PanKuQingDanEntry> queryPhotoStateResult(String taskNum,int state) {
        SQLManager sqlManager = new SQLManager(context);
        // Only states 0 and 1 run a query. Any other state returns whatever the previous call left
        // in danEntries, or a new empty list if there was none, so the result is never null.
        if(state==0){
            danEntries = sqlManager.queryPanKuQingDanIsPhotoByQueryBuilder(taskNum, 0);
        }else if(state==1){
            danEntries = sqlManager.queryPanKuQingDanIsPhotoByQueryBuilder(taskNum, 1);
        }
        if(danEntries!=null){
            return danEntries;
        }else{
            danEntries = new ArrayList<PanKuQingDanEntry>();
            return danEntries;
        }
    }
    @Override
    public void onClick(View v) {
        // Both failView and emptyView lead to the same retry hook, and any other id reaching here
        // only logs an error.
        switch (v.getId()){
            case R.id.failView:
            case R.id.emptyView:
                disposeFailViewOnClickListener();
                break;
            default:
                Log.e("BaseFragment","点击事件错误！！！");
                break;
        }
    }
    /**---------------------------构建stateLayout内部类------------------------------------------*/
    private class MyStateLayout extends StateLayout{

        public MyStateLayout(Context context) {
            super(context);
        }


        /*获取子类的View*/
        @Override
        public View getContentView() {
            return BaseFragment.this.getContentView();
        }

        @Override
        public int getContentViewLayoutId() {
            return BaseFragment.this.getContentViewLayoutId();
        }

        /*空界面或失败界面点击的回调*/
        @Override
        protected void emptyViewOrfailViewOnClick() {
            disposeFailViewOnClickListener();
        }
    }
}
