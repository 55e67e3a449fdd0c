/*
 * Lists the entries of one stocktaking task that are stored as photographed (isPhoto 1), lets the
 * user open an entry's photos, retake them or record why a car was not found, and uploads the
 * task's results. The displayed list isPhotoDatas comes from queryPhotoStateResult and may be
 * narrowed by the search text in searchCarVIN; copyisPhotoDatas keeps the last full query so a
 * search can be applied or cleared without reloading. PanKuEvent messages drive it: type 2
 * reloads, type 3 starts a submit, type 100 searches, and after each reload or search it posts
 * type 5 with the row count. Submitting goes checkAllRemark, then a confirm dialog, then
 * startSubmit, whose upload callbacks post messages to handler so the dialogs change on the main
 * thread. A successful upload ends in uploadingComplete, which reports the task status, deletes
 * the task rows and closes the screen.
 */
package com.solbevex.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.activity.CarVINActivity;
import com.solbevex.app.activity.StocktakingActivity;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.adapter.PhotographAdapter;
import com.solbevex.app.base.BaseFragment;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.event.PanKuEvent;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.manager.RemarkDialogManager;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;
import com.vondear.rxtools.RxDeviceTool;
import com.vondear.rxtools.view.RxToast;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment page titled "已盘点" (counted) inside StocktakingActivity; it must be attached to that
 * activity because onAttach casts its context to it.
 */
@SuppressLint("NewApi")
public class IsStocktakingFragment extends BaseFragment {

    private final String TAG = IsStocktakingFragment.class.getSimpleName();
    private RecyclerView mRecyclerview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SuperTextView btn_isStocktaking_submit;

    /**
     * Rows shown by the adapter: the full photographed list, or only the rows that match the
     * current search.
     */
    private List<PanKuQingDanEntry> isPhotoDatas = new ArrayList<>();
    /**
     * Result of the last full query, used as the source when filtering; after each query it is
     * assigned the same list object as isPhotoDatas, not a copy.
     */
    private List<PanKuQingDanEntry> copyisPhotoDatas = new ArrayList<>();
    private PhotographAdapter mAdapter;
    private Utils utils;
    private SQLManager sqlManager;
    /**
     * Task number that every query, the upload and the final delete use; set once in onAttach.
     */
    private String taskNum = "";
    /**
     * Set to true just before startSubmit runs from the confirm dialog.
     */
    boolean isAllRemark = false;
    private ProgressDialog progressDialog;
    private RxDialogLoading rxDialogLoading;
    /**
     * Last search text from a type 100 event; null until the first search, and refresh applies it
     * again on every reload.
     */
    private String searchCarVIN;

    @Override
    public CharSequence getTitle() {
        return "已盘点";
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_is_stocktaking;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity supplies the task number; a host of any other type throws
        // ClassCastException here.
        taskNum = ((StocktakingActivity) context).getTaskNum();
        if (TextUtils.isEmpty(taskNum)) {
            Logger.e(TAG, "获取订单号为空，模拟订单号：RW1513676599460199");
            // An empty task number is replaced with this fixed one, and startSubmit checks for
            // this exact value to choose fixed business fields instead of a database lookup.
            taskNum = "RW1513676599460199";
        }
        Logger.e(TAG, "获取订单号：" + taskNum);
    }

    @Override
    protected void initView() {
        stateLayout.showContentView();
        btn_isStocktaking_submit = stateLayout.findViewById(R.id.btn_isStocktaking_submit);
        mRecyclerview = stateLayout.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = stateLayout.findViewById(R.id.swipeLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setHasFixedSize(true);
        // The user has to pull 300 px before a refresh starts.
        mSwipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    @Override
    public void initData() {
        utils = new Utils();
        sqlManager = new SQLManager(context);
        // The query and the adapter setup are posted to the main looper, so they run after the
        // current work; mAdapter stays null until this runnable has run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //0 未拍照  1已拍照
                isPhotoDatas = queryPhotoStateResult(taskNum, 1);
                // Both fields now point to the same list, so later changes to isPhotoDatas's
                // contents also show up in copyisPhotoDatas.
                copyisPhotoDatas = isPhotoDatas;
                //设置RecycleView
                mAdapter = new PhotographAdapter(R.layout.item_car_photo, isPhotoDatas);
                mRecyclerview.setAdapter(mAdapter);
                //发送消息视所有图片量来
                EventBus.getDefault().post(new PanKuEvent(5, isPhotoDatas.size() + ""));
                mAdapter.setOnRecyclerViewChildClickListener(new OnRecyclerViewChildClickListener() {
                    @Override
                    public void onUnFoundClick(View view, int position) {
                        hideSoftKeyboard(view);
                        unFoundCarVIN(position);
                    }

                    @Override
                    public void onTakePicturesClick(View view, int position) {
                        hideSoftKeyboard(view);
                        // The position is looked up in isPhotoDatas at click time, so it indexes
                        // whatever list is shown at that moment, filtered or not.
                        gotoActivity(context, isPhotoDatas.get(position), CameraPapersActivity.class);
                        Logger.e(TAG, "补拍");
                    }

                    @Override
                    public void onPreviewPhotoClick(View view, int position) {
                        hideSoftKeyboard(view);
                        gotoActivity(context, isPhotoDatas.get(position), CarVINActivity.class);
                        Logger.e(TAG, "要传递的车驾号图片路径：" + isPhotoDatas.get(position).getCarVINphotoPath());
                    }

                    @Override
                    public void onChildClick(View view, int position) {

                    }
                });
            }
        });

    }

    /**
     * 修改备注
     */
    private void remark(final int position) {
        // Opens the edit dialog only for an entry that already has a remark; an entry with no
        // remark gets no dialog.
        final PanKuQingDanEntry panKuQingDanEntry = isPhotoDatas.get(position);
        if (!TextUtils.isEmpty(panKuQingDanEntry.getNoPhotosRemark())) {
            final RemarkDialogManager remarkDialogManager = new RemarkDialogManager(context);
            remarkDialogManager.showRemarkDialog();
            remarkDialogManager.getEt_remak().setText(panKuQingDanEntry.getNoPhotosRemark());
            remarkDialogManager.setOnDialogClickListener(new RemarkDialogManager.OnDialogClickListener() {
                @Override
                public void onOkClick(String remark) {
                    if (TextUtils.isEmpty(remark)) {
                        showToast("备注不能为空");
                    } else {
                        // An unchanged remark only hides the keyboard; a new one is trimmed, saved
                        // with isPhoto set to 1, and a type 2 event makes the list reload.
                        if (remark.equals(panKuQingDanEntry.getNoPhotosRemark())) {
                            hideSoftKeyboard(getView());
                        } else {
                            PanKuQingDanEntry panKuQingDanEntry1 = isPhotoDatas.get(position);
                            panKuQingDanEntry1.setIsPhoto(1);
                            panKuQingDanEntry1.setNoPhotosRemark(remark.trim());
                            sqlManager.updatePanKuQingDanEntry(panKuQingDanEntry1);
                            EventBus.getDefault().post(new PanKuEvent(2));
                        }
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }


    /**
     * Reasons offered in the not-found dialog; the index of each reason also sets the number in
     * the saved remark.
     */
    private String[] hobbies = {"私移", "私售", "正常售出"};
    /**
     * Choice confirmed with the positive button; hobbySingleIndextemp holds the choice still
     * pending while the dialog is open.
     */
    private int hobbySingleIndex = 0;
    private int hobbySingleIndextemp = 0;
    /**
     * Remark being built by the not-found dialog, shared by its callbacks and reset to empty after
     * a save or a cancel.
     */
    private String remark = "";

    /**
     * 未找到车驾号
     */
    private void unFoundCarVIN(final int position) {
        final PanKuQingDanEntry panKuQingDanEntry = isPhotoDatas.get(position);
        // -1 opens the dialog with nothing checked; otherwise the last reason found inside the
        // stored remark is checked in advance.
        int selectNum = -1;
        remark = panKuQingDanEntry.getNoPhotosRemark();
        for (int i = 0; i < hobbies.length; i++) {
            if (remark.contains(hobbies[i])) {
                selectNum = i;
            }
        }
        final AlertDialog.Builder singleChoicebuilder = new AlertDialog.Builder(context);
        singleChoicebuilder.setTitle("这一次，为什么车辆未找着？");
        singleChoicebuilder.setSingleChoiceItems(hobbies, selectNum, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping a reason builds the remark as its 1-based index, a dash and the text,
                // e.g. which 1 gives "2-私售".
                remark = (which + 1) + "-" + hobbies[which];
                Logger.e(TAG, "选择了备注：" + remark);
                hobbySingleIndextemp = which;
            }
        });
        singleChoicebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no reason was tapped, remark still holds the entry's old remark, so
                // confirming saves that old text again.
                hobbySingleIndex = hobbySingleIndextemp;
                if (isPhotoDatas.size() > 0 && isPhotoDatas != null) {
                    if (TextUtils.isEmpty(remark.trim())) {
                        RxToast.error("请选择备注项！");
                        remark = "";
                        // An empty remark shows an error and reopens the same builder as a new
                        // dialog, so the user must pick a reason or choose "我再找找".
                        singleChoicebuilder.show();
                    } else {
                        panKuQingDanEntry.setIsPhoto(1);
                        Logger.e(TAG, "存备注：" + remark);
                        panKuQingDanEntry.setNoPhotosRemark(remark);
                        new SQLManager(context).updatePanKuQingDanEntry(panKuQingDanEntry);
                        // The row is removed from the shown list and the adapter is told which
                        // position went, so the other rows keep their places without a full
                        // rebind.
                        isPhotoDatas.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        EventBus.getDefault().post(new PanKuEvent(2));
                        remark = "";
                    }
                }
            }
        });
        singleChoicebuilder.setNegativeButton("我再找找", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling throws away the pending choice and restores the last confirmed one.
                hobbySingleIndextemp = hobbySingleIndex;
                remark = "";
                Logger.e(TAG, which + "  取消");
            }
        });
        // The dialog cannot be dismissed with back or an outside tap, so each exit goes through
        // one of the two buttons.
        singleChoicebuilder.setCancelable(false);
        singleChoicebuilder.show();
    }

    @Override
    public void initListener() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Load-more and the load animation are set only if the adapter already exists, which
        // depends on the runnable posted in initData having run.
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            });
            mAdapter.openLoadAnimation(4);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter != null) {
                    // Load-more is turned off while the list reloads; refresh turns it back on
                    // when its delayed runnable runs.
                    mAdapter.setEnableLoadMore(false);
                    refresh();
                }
            }
        });


//        检查，提交按钮
        btn_isStocktaking_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // utils.isFastClick gates the submit, so a tap is only passed on when that check
                // lets it through.
                if (utils.isFastClick()) {
                    postServer();
                }
            }
        });
    }

    private void refresh() {
        // Reloads after one second on a new Handler: it stops the spinner, queries the
        // photographed rows again, applies the saved search and hands the result to the adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                //0 未拍照  1已拍照
                isPhotoDatas = queryPhotoStateResult(taskNum, 1);
                copyisPhotoDatas = isPhotoDatas;
                //根据搜索内容 拿去相应的已盘点数据
                if (searchCarVIN != null) {
                    List<PanKuQingDanEntry> temp = new ArrayList<>();
                    for (int i = 0; i < copyisPhotoDatas.size(); i++) {
                        if (copyisPhotoDatas.get(i).getCarVIN().indexOf(searchCarVIN) != -1) {
                            temp.add(copyisPhotoDatas.get(i));
                        }
                    }
                    isPhotoDatas = temp;
                }

                // setNewData replaces the adapter's list with the shown list, so the adapter and
                // isPhotoDatas point to the same rows.
                mAdapter.setNewData(isPhotoDatas);
                mAdapter.loadMoreComplete();
                //发送消息视所有图片量来
                EventBus.getDefault().post(new PanKuEvent(5, isPhotoDatas.size() + ""));
                Logger.e(TAG, "刷新成功");
            }
        }, 1000);
    }

    private void loadMore() {
        mRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }


    @Override
    protected void disposeFailViewOnClickListener() {

    }

    /**
     * 跳转界面
     */
    private void gotoActivity(Context context, PanKuQingDanEntry data, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        Bundle bundle = new Bundle();
        // The entry goes to the next screen as a Parcelable under the key "PanKuQingDanEntry".
        bundle.putParcelable("PanKuQingDanEntry", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Subscribe
    public void onEvent(PanKuEvent msg) {
        // Handles three event types; any other type, including the type 5 this fragment posts, is
        // ignored here.
        switch (msg.getMsg_type()) {
            case 3:
                postServer();
                Logger.e(TAG, "event 提交照片到服务器上");
                break;
            case 100:
                Logger.e(TAG, "搜索已盘库的数据" + msg.getMsg());
                searchQueryCarVINSQL(1, msg.getMsg());
                break;
            // Type 2 shows the refresh spinner first, then runs the same delayed reload as a
            // pull-to-refresh.
            case 2:
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
                break;
        }
    }


    /**
     * 搜索按车驾号查询
     *
     * @param isPhoto 0  未拍照  1已拍照
     */
    private void searchQueryCarVINSQL(int isPhoto, String carVIN) {

        searchCarVIN = carVIN;
        //判断搜索内容是否空，空就显示提交按钮
        if (searchCarVIN.isEmpty()) {
            btn_isStocktaking_submit.setVisibility(View.VISIBLE);
        } else {
            btn_isStocktaking_submit.setVisibility(View.GONE);
        }
        // Empty or blank text goes back to the last full query, with no new database read.
        if (TextUtils.isEmpty(carVIN.trim())) {
            Logger.e(TAG, "搜索车驾号-车驾号为空，查所有已盘点数据");
            isPhotoDatas = copyisPhotoDatas;
        } else {
            List<PanKuQingDanEntry> temp = new ArrayList<>();

            for (int i = 0; i < copyisPhotoDatas.size(); i++) {
                if (copyisPhotoDatas.get(i).getCarVIN().indexOf(carVIN) != -1) {//indexOf查询的子串在字符串内不存在，则返回-1
                    temp.add(copyisPhotoDatas.get(i));
                }
            }
            isPhotoDatas = temp;
            for (PanKuQingDanEntry noPhotoData : isPhotoDatas) {
                Logger.e(TAG, "根据需要搜索的车驾号：" + carVIN + "，查询有：" + noPhotoData.toString());
            }
        }
        // The adapter is updated after a 10 ms delay, and the row count of the filtered list is
        // then posted as a type 5 event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置RecycleView
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setNewData(isPhotoDatas);
                mAdapter.loadMoreComplete();
                //发送消息视所有图片量来
                EventBus.getDefault().post(new PanKuEvent(5, isPhotoDatas.size() + ""));
                Logger.e(TAG, "搜索车驾号-刷新成功");
            }
        }, 10);

    }

    /**
     * 提交服务器
     */
    private void postServer() {
        checkAllRemark();
    }


    /**
     * 开始上传
     */
    private void startSubmit() {
        // The progress dialog cannot be cancelled and hides the count text, so only the percentage
        // set by handler shows.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在上传，请勿离开或退出...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格
        progressDialog.setProgressNumberFormat("");  //设置ProgressDialog 标题数字格式不显示 如1/100
        progressDialog.show();
        UploadBuilder uploadBuilder = MyApplication.getNewInstance().getMyOkHttp().upload();
        uploadBuilder.url(Api.HOST + Api.UPLOAD_FILE);
        Logger.e(TAG, "盘库上传接口：" + Api.UPLOAD_FILE);

        //主要字段 手机唯一标识序列号
        String serialNumber = RxDeviceTool.getUniqueSerialNumber();
        if (!TextUtils.isEmpty(serialNumber)) {
            uploadBuilder.addParam("equipmentCode", serialNumber);
        } else {
            uploadBuilder.addParam("equipmentCode", "手机唯一标识序列号为空，无法识别！");
        }

        //  addParam()业务类型，businessName，businessCode，orderCode
        if (taskNum.equals("RW1513676599460199"))//模拟
        {
            uploadBuilder.addParam("businessName", "汽车盘库");
            uploadBuilder.addParam("businessCode", "1");
            Logger.e(TAG, "模拟订单号：" + taskNum);
            uploadBuilder.addParam("orderCode", taskNum);
        } else//实际订单号
        {
            TaskInfoEntry taskInfoEntry = sqlManager.queryTaskInfoEntryByTaskNo(taskNum);
            uploadBuilder.addParam("businessName", taskInfoEntry.getBusiType());
            Logger.e(TAG, "上传参数 业务类型名称:" + taskInfoEntry.getBusiType());
            uploadBuilder.addParam("businessCode", taskInfoEntry.getBusiCode());
            Logger.e(TAG, "上传参数 业务类型编码:" + taskInfoEntry.getBusiCode());
            uploadBuilder.addParam("orderCode", taskNum);
            Logger.e(TAG, "上传参数 订单编号:" + taskNum);
        }

        //操作key:value
        List<PanKuQingDanEntry> noStocktakingAndNoRemarkDatas = queryPhotoStateResult(taskNum, 0);

        List<PanKuQingDanEntry> isStocktakingAndRemarkDatas = queryPhotoStateResult(taskNum, 1);
        int isStocktakingSize = isStocktakingAndRemarkDatas.size();
        int noStocktakingSize = noStocktakingAndNoRemarkDatas.size();
        for (int i = 0; i < isStocktakingSize; i++) {
            PanKuQingDanEntry entry = isStocktakingAndRemarkDatas.get(i);
            //车架号 与 车驾号id
            //所有车驾号都已盘点，才上传车驾号与车驾号id
            if (noStocktakingSize == 0) {
                String carIdAndCar = entry.getCarVIN() + "&" + entry.getCarVINid();
                uploadBuilder.addParam(entry.getSortNo(), carIdAndCar);
                Logger.e(TAG, entry.getSortNo() + ":拼接车驾号&车驾号id给后台成功~！" + carIdAndCar);
            } else {
                Logger.e(TAG, (i + 1) + ":拼接车驾号&车驾号id给后台失~败~！");
            }


            //备注 只有在所有车驾号都已盘点时，才上传有备注的车驾号的备注
            if (noStocktakingSize == 0 && !TextUtils.isEmpty(entry.getNoPhotosRemark())) {
                Logger.e(TAG, "备注上传参数：key:ismust" + entry.getSortNo() + "value:" + entry.getNoPhotosRemark());
                uploadBuilder.addParam("ismust" + entry.getSortNo(), entry.getNoPhotosRemark());
            } else {
                Logger.e(TAG, "没写备注的车驾号是" + entry.getCarVIN());
            }
        }

        //添加文件 COMMONPHOTO+序号
        int num = 0;    //计数
        // Files are taken from isPhotoDatas, the shown list, so the file fields follow the current
        // filter.
        for (int i = 0; i < isPhotoDatas.size(); i++) {
            //添加照片
            String flowFilePath = isPhotoDatas.get(i).getPhotoPath();
            String carVINphotoPath = isPhotoDatas.get(i).getCarVINphotoPath();
            String remark = isPhotoDatas.get(i).getNoPhotosRemark();
            num += 1;
            // A row is skipped unless both its photo path and its VIN photo path are set; only the
            // photo path file is attached, and only if it exists on disk.
            if (TextUtils.isEmpty(flowFilePath) || TextUtils.isEmpty(carVINphotoPath)) {//判断拍照照片和车驾号照片，有一个为空，则不加添这个key和value
                Logger.e(TAG, "第" + num + "个没有照片，写了备注的:" + remark);
            } else {
                File file = new File(flowFilePath);
                if (file.exists()) {
                    String parameter = "COMMONPHOTO" + isPhotoDatas.get(i).getSortNo();
                    uploadBuilder.addFile(parameter, file);
                    Logger.e(TAG, "文件上传key:" + parameter + "  value:" + flowFilePath);
                }
            }
        }


        //标签
        uploadBuilder.tag(this);

        //开始回调
        uploadBuilder.enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e(TAG, "onSuccess:statusCode=" + statusCode + ";response=" + response);
                uploadBuilder.printParams();  //打印参数
                Message message = handler.obtainMessage();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "上传成功，json解析异常");
                }
                // An unparsable body yields "", which like any other ret is reported as a failure
                // (500), so the dialogs close.
                String ret = jsonObject == null ? "" : jsonObject.optString("ret");
                switch (ret) {
                    case "0":
                        message.what = 2;
                        handler.sendMessage(message);
                        break;
                    case "1002":
                        message.what = 1002;
                        handler.sendMessage(message);
                        break;
                    default:
                        message.what = 500;
                        handler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e(TAG, "onFailure:statusCode=" + statusCode + ";error_msg=" + error_msg);
                Message message = handler.obtainMessage();
                message.what = 500;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                Log.e(TAG, "onProgress=" + currentBytes + "/" + totalBytes);
                Message message = handler.obtainMessage();
                // When the bytes sent reach the total, message 3 shows the waiting dialog; before
                // that, message 1 carries both counts in a Bundle for the percentage.
                if (currentBytes == totalBytes) {//百分百
                    message.what = 3;
                    Logger.e(TAG, "百分百了！！！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentBytes", currentBytes);
                    bundle.putLong("totalBytes", totalBytes);
                    message.setData(bundle);
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 检查上传前，判断没盘点是否都填写了备注
     */
    private void checkAllRemark() {
        int noRemarkSum = 0;
        List<PanKuQingDanEntry> noStocktakingAndNoRemarkDatas = queryPhotoStateResult(taskNum, 0);
        // Error when the task has no unphotographed rows and the shown list is empty; with a
        // search active the shown list may be empty even if the task has photographed rows.
        if (noStocktakingAndNoRemarkDatas.size() == 0 && isPhotoDatas.size() == 0) {
            RxToast.error("您没有需要盘点的车驾号，无须提交！");
        } else {
            if (noStocktakingAndNoRemarkDatas.size() > 0) {
                for (int i = 0; i < noStocktakingAndNoRemarkDatas.size(); i++) {
                    // Only unphotographed rows without a remark count; a row with a remark may
                    // stay unphotographed and still pass.
                    if (TextUtils.isEmpty(noStocktakingAndNoRemarkDatas.get(i).getNoPhotosRemark())) {
                        noRemarkSum++;
                    }
                }
            }
            // Any missing remark blocks the upload, and confirming the dialog switches the
            // ViewPager to page 0.
            if (noRemarkSum > 0) {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage("您还有" + noRemarkSum + "辆车未盘，请向4s店确认车辆原因并备注！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The page switch goes through the same isFastClick check as the
                                // submit button.
                                if (utils.isFastClick()) {
                                    ((ViewPager) getActivity().findViewById(R.id.view_pager)).setCurrentItem(0);
                                    Logger.e(TAG, "ksksks");
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle("确认提交")
                        .setMessage("是否确认提交本次盘库结果？我们将会与4s店核实本次盘库照片与结果，请不要走远。\n建议在连接wifi的时候上传")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The upload starts only from this positive button.
                                isAllRemark = true;
                                startSubmit();
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
            Logger.e(TAG, "未备注的总共有：" + noRemarkSum + "条");
        }
    }


    /**
     * 上传完毕
     */
    private void uploadingComplete() {
        if (rxDialogLoading != null) {
            rxDialogLoading.dismiss();
        }
        progressDialog.dismiss();
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
        RxToast.success("上传成功！");
        //及时通知给主页用户订单状态
        List<PanKuQingDanEntry> result = queryPhotoStateResult(taskNum, 0);
        if (result.size() == 0) {
            CfsPlugin.returnFromCollection(taskNum, "0");
        } else {
            CfsPlugin.returnFromCollection(taskNum, "1");
        }
        // Rows are deleted for the shown list and this task number, and then the host activity is
        // closed.
        sqlManager.deleteMultTaskNum(isPhotoDatas, taskNum);
        context.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(null);
    }

    /**
     * Handler created on the main thread that turns upload callback results into UI changes: 1
     * progress, 3 wait dialog, 2 success, 1002 unsupported business type, and anything else a
     * generic failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                Bundle bundle = msg.getData();
                long currentBytes = bundle.getLong("currentBytes");
                long totalBytes = bundle.getLong("totalBytes");
                // The message shows the sent share, then totalBytes / totalBytes * 100, which
                // gives 100 for any nonzero total; e.g. 250 of 1000 bytes shows "25%/100%".
                progressDialog.setMessage(currentBytes * 100 / totalBytes + "%" + "/" + totalBytes / totalBytes * 100 + "%");
                // Max and progress are cast to int, so both use raw byte counts as the bar's
                // range.
                progressDialog.setMax((int) totalBytes);
                progressDialog.setProgress((int) currentBytes);
            } else if (what == 2) {

                uploadingComplete();

            } else if (what == 3) {
                Logger.e(TAG, "上传完毕，等待后台回调！！！");
                // This dialog covers the time between the last byte being sent and the server's
                // reply; message 2, 1002 or 500 dismisses it.
                rxDialogLoading = new RxDialogLoading(context);
                rxDialogLoading.setCancelable(false);
                rxDialogLoading.setLoadingText("正在进行网络请求，时间可能长达1-3分钟，请不要退出...");
                rxDialogLoading.show();
            } else if (what == 1002) {
                // Both dialogs are closed, so the user can try again after the error toast.
                progressDialog.dismiss();
                if (rxDialogLoading != null) {
                    rxDialogLoading.dismiss();
                }
                RxToast.error("上传失败，系统未维护此业务类型的配置管理");
            } else {
                progressDialog.dismiss();
                if (rxDialogLoading != null) {
                    rxDialogLoading.dismiss();
                }
                RxToast.error("上传失败，可能网络状态不好,请重试！");

            }
        }
    };

}
