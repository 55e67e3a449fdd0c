/*
 * Lists a task's not-yet-photographed inventory entries in a pull-to-refresh RecyclerView and
 * keeps an unfiltered copy for VIN substring search. Each row can open the camera screen or be
 * marked as not found with a reason. The task number comes from the host activity in onAttach.
 * initData loads the list in a posted Handler message and wires the row callbacks. Reloads,
 * searches and not-found saves talk through EventBus PanKuEvent messages: type 4 carries the
 * current row count, type 2 triggers a reload and type 100 carries a search string.
 */
package com.solbevex.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.tu.loadingdialog.LoadingDailog;
import com.solbevex.app.R;
import com.solbevex.app.activity.StocktakingActivity;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.adapter.PhotographAdapter;
import com.solbevex.app.base.BaseFragment;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.event.PanKuEvent;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vondear.rxtools.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class NoStocktakingFragment extends BaseFragment {

    private final String TAG = NoStocktakingFragment.class.getSimpleName();

    private RecyclerView mRecyclerview;
    private PhotographAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public LoadingDailog dialog;
    /**
     * 订单号
     */
    private String taskNum = "";
    /**
     * 1、未拍照的数据
     */
    private List<PanKuQingDanEntry> noPhotoDatas = new ArrayList<>();
    /**
     * 所有未盘点点的数据，备份
     * 未盘点点的数据-根据车辆识别号来搜索
     */
    private List<PanKuQingDanEntry> copynoPhotoDatas = new ArrayList<>();
    /**
     * 要搜索的车辆识别号，为null为无搜索，搜索进来的数据
     */
    private String searchCarVIN ;

    /**
     * Reason labels for the not-found dialog; the chosen index plus one prefixes the stored
     * remark.
     */
    private String[] hobbies = {"私移", "私售", "正常售出"};
    /**
     * hobbySingleIndex holds the confirmed choice and hobbySingleIndextemp the pending one: a tap
     * sets temp, confirm copies temp into the confirmed index, and cancel copies the confirmed
     * index back into temp.
     */
    private int hobbySingleIndex = 0;
    private int hobbySingleIndextemp = 0;
    /**
     * Holds the picked label between the choice tap and confirm. It is reset to empty after a save
     * or a cancel, and that empty value is how confirm detects that no reason was chosen.
     */
    private String remark = "";


    @Override
    public CharSequence getTitle() {
       return "未盘点";
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_no_stocktaking;
    }

    /**
     * 传参数--接收订单号
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a StocktakingActivity, or this cast throws. An empty task number is
        // replaced by a fixed fallback so the later queries still have a key.
        taskNum = ((StocktakingActivity) context).getTaskNum();
        if (TextUtils.isEmpty(taskNum)) {
            Logger.e(TAG, "获取订单号为空，模拟订单号：RW1513676599460199");
            taskNum = "RW1513676599460199";
        }
        Logger.e(TAG, "获取订单号：" + taskNum);
    }

    @Override
    protected void initView() {
        /** 显示加载页面成功的内容布局 */
        stateLayout.showContentView();
        mRecyclerview = (RecyclerView) stateLayout.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) stateLayout.findViewById(R.id.swipeLayout);

        //给RecyclerView更换布局LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // 使用RecyclerView时使用 会改善性能
        mRecyclerview.setHasFixedSize(true);
        //设置下拉多少距离触发刷新
        mSwipeRefreshLayout.setDistanceToTriggerSync(300);
    }

    /**
     * 保证返回的数据集合不为null
     *
     * @param noPhotoDatas
     * @return
     */
    private List<PanKuQingDanEntry> noPhotoDatasNotEmpty(List<PanKuQingDanEntry> noPhotoDatas) {
        // Returns the given list, or a new empty ArrayList when it is null; the recursion stops
        // after one step because its argument is then non-null.
        if (noPhotoDatas != null) {
            return noPhotoDatas;
        } else {
            return noPhotoDatasNotEmpty(new ArrayList<PanKuQingDanEntry>());
        }
    }

    private PhotographAdapter PhotographAdapterNotEmpty(PhotographAdapter mAdapter) {
        // Returns the given adapter, or a fresh one built over the current noPhotoDatas; the
        // recursion ends after one level.
        if (mAdapter != null) {
            return mAdapter;
        } else {
            return PhotographAdapterNotEmpty(new PhotographAdapter(R.layout.item_car_photo, noPhotoDatas));
        }
    }

    @Override
    public void initData() {
        Logger.e(TAG, "initData");
        /**
         * 界面已显示，视图依然在重绘,用Handler对象延迟执行
         */
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later main-loop message, after initData returns. Loads the entries
                // queried with state 0 for this task, and copynoPhotoDatas then shares the same
                // list object as the unfiltered source for searches.
                noPhotoDatas = queryPhotoStateResult(taskNum, 0);
                copynoPhotoDatas = noPhotoDatas;
                //1、创建适配器
                noPhotoDatasNotEmpty(noPhotoDatas);
                // The adapter starts with the list object present now; later reloads and searches
                // hand it a new list through setNewData.
                mAdapter = new PhotographAdapter(R.layout.item_car_photo, noPhotoDatas);
                PhotographAdapterNotEmpty(mAdapter);
                //2、设置适配器
                mRecyclerview.setAdapter(mAdapter);

                //发送改变未盘点点界面中数据条数
                EventBus.getDefault().post(new PanKuEvent(4, "" + noPhotoDatas.size()));

                /**
                 * 未盘点列表中子控件的点击处理
                 */
                mAdapter.setOnRecyclerViewChildClickListener(new OnRecyclerViewChildClickListener() {
                    @Override
                    public void onUnFoundClick(View view, int position) {
                        hideSoftKeyboard(view);
                        Logger.e(TAG, "点击了没找着");
                        // The position indexes noPhotoDatas, which during a search is the filtered
                        // list, not the full copy.
                        unFoundCarVIN(position);
                    }


                    @Override
                    public void onTakePicturesClick(final View view, final int position) {
                        //跳转到拍照界面拍摄图片
                        hideSoftKeyboard(view);
                        // Looks the entry up in the list shown now, so a search result row opens
                        // the matching filtered entry.
                        gotoCameraActivity(context, noPhotoDatas.get(position));
                    }

                    @Override
                    public void onPreviewPhotoClick(View view, final int position) {
                        // Only hides the keyboard; no preview is opened from this list.
                        hideSoftKeyboard(view);
                    }


                    @Override
                    public void onChildClick(View view, int position) {

                    }


                });
            }
        });
    }

    @Override
    public void initListener() {

        //设置下拉初始化的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // mAdapter is created inside the Runnable posted by initData, so the load-more listener
        // and the open animation are attached only if the adapter already exists when this runs.
        if (mAdapter != null) {
            //设置点击加载更多监听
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
                    // Load-more stays disabled during the pull; the delayed reload in refresh
                    // turns it back on.
                    mAdapter.setEnableLoadMore(false);
                    refresh();
                }
            }
        });
    }

    /**
     * Waits 1000 ms, then reloads the entries, reapplies any active VIN filter, replaces the
     * adapter data and posts a type-4 count event. Both the swipe gesture and a type-2 event start
     * it.
     */
    private void refresh() {
        /**
         * RecyclerView会在你的界面显示后自动刷新
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is stopped before the query runs, so the reload itself happens with
                // no indicator showing.
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                //刷新数据
                noPhotoDatas = queryPhotoStateResult(taskNum, 0);
                copynoPhotoDatas = noPhotoDatas;

                /**
                 * if the current view shows an empty view and the method is called.
                 * the empty view will be removed
                 * // param data  new data
                 * public void setNewData(List<T> data)
                 * 如果视图显示的是空的视图和方法被调用,空视图将被删除
                 */
               if (searchCarVIN != null){//##0 如果是搜索要求刷新，重新查一下满足条件的结果集
                    // 查询条件
                    List<PanKuQingDanEntry> temp = new ArrayList<>();
                    // Keeps entries whose VIN contains the search text, case-sensitively. For
                    // example, with VINs ABC123 and XYZ123, a search for 123 keeps both, while a
                    // search for ABC keeps only the first.
                    for (int i = 0; i < copynoPhotoDatas.size(); i++) {
                        String carVIN = copynoPhotoDatas.get(i).getCarVIN();
                        if (carVIN.indexOf(searchCarVIN) != -1) {//indexOf()返回-1表示不存在
                            temp.add(copynoPhotoDatas.get(i));
                        }
                    }
                    // From here noPhotoDatas is a separate list, so row removals touch only the
                    // filtered list until the next reload.
                    noPhotoDatas = temp;
                }
                mAdapter.setNewData(noPhotoDatas);
                mAdapter.loadMoreComplete();

                //发送改变未盘点点界面中数据条数
                EventBus.getDefault().post(new PanKuEvent(4, "" + noPhotoDatas.size()));

                Logger.e(TAG, "刷新成功" + noPhotoDatas.size());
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
     * 没找着车辆的处理
     *
     * @param position
     */
    private void unFoundCarVIN(final int position) {
        // One builder serves the whole exchange: if confirm finds no reason chosen, the same
        // dialog is shown again from this builder.
        AlertDialog.Builder singleChoicebuilder = new AlertDialog.Builder(context);
        singleChoicebuilder.setTitle("这一次，为什么车辆未找着？");
        /**
         * OnClickListener有一个参数which，表示那个选项被点击了，它在这里表示所选中项的索引值，
         * 选中之后到按【确定】时这个信息才会生效。
         */
        singleChoicebuilder.setSingleChoiceItems(hobbies, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the label as the pending remark. The initial checked item of -1
                // preselects nothing, so remark stays empty until a tap.
                remark = hobbies[which];
                Logger.e(TAG, "选择了备注：" + remark);
                hobbySingleIndextemp = which;
            }
        });
        singleChoicebuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //DALOG-确定
                hobbySingleIndex = hobbySingleIndextemp;
                //1、执行【确定】按钮，删除item数据，修改数据库中这个车辆的状态，添加所编辑的内容
                if (noPhotoDatas.size() > 0 && noPhotoDatas != null) {
                    // Remark is still empty when confirm is pressed without picking a reason; an
                    // error toast appears and the dialog reopens so the user can choose.
                    if (TextUtils.isEmpty(remark.trim())) {
                        RxToast.error("请选择备注项！");
                        remark = "";
                        singleChoicebuilder.show();
                    } else {
                        PanKuQingDanEntry panKuQingDanEntry = noPhotoDatas.get(position);
                        // Marks the entry with photo state 1, unlike the 0 used to load this list,
                        // and saves it with the remark through SQLManager.
                        panKuQingDanEntry.setIsPhoto(1);
                        // Prefixes the one-based index, so choosing index 1 stores "2-私售".
                        remark = (hobbySingleIndex + 1) + "-" + remark;
                        Logger.e(TAG, "存备注：" + remark);
                        panKuQingDanEntry.setNoPhotosRemark(remark);
                        new SQLManager(context).updatePanKuQingDanEntry(panKuQingDanEntry);
                        // Removes the row at the position captured when the dialog opened and
                        // animates only that row. The type-2 event posted next is handled in
                        // onEvent by a full reload.
                        noPhotoDatas.remove(position);
                        mAdapter.notifyItemRemoved(position);
                       //发送通知数据
                        EventBus.getDefault().post(new PanKuEvent(2));
                        remark = "";
                    }


                }
            }
        });
        singleChoicebuilder.setNegativeButton("我再找找", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //DALOG-取消
                //恢复索引值
                hobbySingleIndextemp = hobbySingleIndex;
                remark = "";
                Logger.e(TAG, which + "  取消");

            }
        });
        // Back presses and outside touches don't close the dialog, so it ends only through the
        // confirm or retry buttons.
        singleChoicebuilder.setCancelable(false);
        singleChoicebuilder.show();

    }

    @Subscribe
    public void onEvent(PanKuEvent msg) {
        // Type 2 shows the spinner and reloads; type 100 filters by the VIN text in the payload.
        // Type 4, which this class posts itself, and every other type fall through with no action.
        switch (msg.getMsg_type()) {
            case 2:
                mSwipeRefreshLayout.setRefreshing(true);
                refresh();
                break;
            case 100:
                Logger.e(TAG, "搜索未盘库的数据" + msg.getMsg());
                //##0 更新数据，模糊查询车辆识别号的数据
                searchQueryCarVINSQL(0, msg.getMsg());

                break;
        }
    }

    /**
     * 根据车辆识别号模糊筛选未盘点数据
     * @param isPhoto  拍照状态
     * @param carVIN   车辆识别号
     */
    private void searchQueryCarVINSQL(int isPhoto, String carVIN) {
        // The search text is kept so refresh can reapply the same filter after reloading; it stays
        // null until the first search.
        searchCarVIN = carVIN;
        // carVIN must be non-null, since trim is called on it. A blank search shows the full
        // unfiltered list again.
        if (TextUtils.isEmpty(carVIN.trim())) {
            Logger.e(TAG, "搜索车驾号-车驾号为空，查所有未盘点数据");
            noPhotoDatas = copynoPhotoDatas;
        } else {
            //利用查询条件-将满足条件的查出来
            List<PanKuQingDanEntry> temp = new ArrayList<>();
            for (int i = 0; i < copynoPhotoDatas.size(); i++) {
                String carVIN1 = copynoPhotoDatas.get(i).getCarVIN();
                if (carVIN1.indexOf(carVIN) != -1) {//indexOf()返回-1表示不存在
                    temp.add(copynoPhotoDatas.get(i));
                }
            }
            noPhotoDatas = temp;
            for (PanKuQingDanEntry noPhotoData : noPhotoDatas) {
                Logger.e(TAG, "根据需要搜索的车驾号：" + carVIN + "，查询有：" + noPhotoData.toString());
            }
        }
        //直接刷新界面，数据满足搜索条件
        /**
         * RecyclerView会在你的界面显示后自动刷新
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 10 ms later on the main thread, pushes the chosen list to the adapter and
                // posts a type-4 event with the row count shown.
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
                //if the current view shows an empty view and the method is called.
                //the empty view will be removed
                //param data  new data
                mAdapter.setNewData(noPhotoDatas);
                mAdapter.loadMoreComplete();
                //发送改变未盘点点界面中数据条数
                EventBus.getDefault().post(new PanKuEvent(4, "" + noPhotoDatas.size()));
                Logger.e(TAG, "搜索车驾号-刷新成功");
            }
        }, 10);
        return;
    }

    private void gotoCameraActivity(Context context, PanKuQingDanEntry data) {
        // Sends the whole entry as a Parcelable under the key PanKuQingDanEntry, so the camera
        // screen reads it back with that same key.
        Intent intent = new Intent(context, CameraPapersActivity.class);
        //--数据放到bundle
        Bundle bundle = new Bundle();
        bundle.putParcelable("PanKuQingDanEntry", data);
        //--把bundle放到intent里
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e(TAG, "---- onStop");

    }
    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the fragment resumes, including after a return from another
        // activity.
        hideSoftKeyboard(getView());
    }
}
