/*
 * Shows the steps of one business workflow as a paged list and opens the matching capture screen
 * when a step is tapped. initData reads one of three sets of launch extras (businessId; billtype
 * with billtypecode and ordercode; business_id with sign_id) and asks FlowPresenter for the steps.
 * The steps arrive in onShowData and are shown 20 at a time, with a further page appended on each
 * pull-up. Tapping a step passes the full step list, its index and an index-aligned list of node
 * attributes to the screen for its nodeCode. After any pause, onResume sends a finish request for
 * whichever launch set is present, and an EventBus "finish" message closes the screen.
 */
package com.solbevex.app.workflow.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.app.R;
import com.solbevex.app.activity.MVPBaseActivity;
import com.solbevex.app.listener.OnRecyclerViewChildClickListener;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.ToastUtils;
import com.solbevex.app.workflow.adapter.FlowAdapter;
import com.solbevex.app.workflow.bean.FinshEvent;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.mvp.base.MVPBaseCheckView;
import com.solbevex.app.workflow.mvp.presenter.FlowPresenter;
import com.solbevex.app.workflow.wxcamera.SCameraActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own view: the presenter reports back through the onShow* methods below, and all of
 * them except the two check callbacks hide the loading overlay.
 */
public class FlowActivity extends MVPBaseActivity<MVPBaseCheckView<List<Flow>>, FlowPresenter> implements MVPBaseCheckView<List<Flow>> {
    private ToastUtils toastUtils;
    /**
     * Full step list from the last onShowData, while the adapter holds only the pages loaded so
     * far; null until the first result arrives.
     */
    private ArrayList<Flow> flowBeanArrayList;
    private RelativeLayout loadingRelativeLayout;
    private FlowAdapter flowAdapter;
    private TextView loading_title;
    //跳转告知页面需要的参数
    private String businessId;
    private String billtype;
    private String billtypecode;
    private String ordercode;
    private String configureId;
    /**
     * business_id and sign_id come from the order-detail launch and are sent again by onResume as
     * the finish request.
     */
    private String business_id;
    private String sign_id;


    /**
     * Set on the first onPause and never cleared in this class, so every later onResume sends
     * finish requests.
     */
    private boolean isPause;
    private RecyclerView recyclerview;
    /**
     * mLoadLayout keeps the layout handed to onLoadMore so that its loading footer can be closed.
     */
    private TwinklingRefreshLayout twinklingRefreshLayout, mLoadLayout, mrefresh;
    /**
     * Index of the last page appended to the adapter; page 0 is shown first.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * Adapter position of the last tapped step, used by scrollToPosition when the list is rebuilt.
     */
    private int nowPosition = 0;

    @Override
    protected FlowPresenter createPresenter() {
        return new FlowPresenter(this);
    }

    @Override
    protected View setLayoutResId() {
        // EventBus registration happens here and is undone in onDestroy; the loading overlay
        // starts visible and stays until a presenter callback hides it.
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_flow, null, false);
        //注册event
        EventBus.getDefault().register(this);
        //初始化控件
        loadingRelativeLayout = (RelativeLayout) mView.findViewById(R.id.loading_rl);
        loadingRelativeLayout.setVisibility(View.VISIBLE);
        loading_title = (TextView) loadingRelativeLayout.findViewById(R.id.loading_title);
        twinklingRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        //关闭下拉刷新，只保留上拉加载
        twinklingRefreshLayout.setEnableRefresh(false);
        recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setHasFixedSize(true);
        return mView;
    }

    @Override
    protected void initData() {
        //上拉加载
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                mLoadLayout = refreshLayout;
                // Integer division gives the last page index that may still hold items, e.g. 45
                // steps / 20 = 2, so pulls move pageNo 0→1→2 and then stop. With exactly 40 steps,
                // page 2 comes back empty and nothing is added.
                if (pageNo < flowBeanArrayList.size() / pageSize) {
                    pageNo++;
                    List<Flow> datalist = getrefreshdate(flowBeanArrayList, pageNo, pageSize);
                    if (datalist.size() > 0) {
                        flowAdapter.addData(datalist);
                    }
                }
                // Runs on every pull-up, even when no page was added, so the footer does not keep
                // spinning.
                mLoadLayout.finishLoadmore();
            }
        });
        //接收传递过来的businessId
        Intent intent = getIntent();
        toastUtils = new ToastUtils(this);
        businessId = intent.getStringExtra("businessId");
        // Launch from the home screen: only businessId is given.
        if (!TextUtils.isEmpty(businessId)) {
            Log.e("flow", "首页-------------");
            mPresenter.requestFlowData2(businessId);
        }
        //首小雁核身App的跳转参数
        billtype = intent.getStringExtra("billtype");
        ordercode = intent.getStringExtra("ordercode");
        billtypecode = intent.getStringExtra("billtypecode");
        if (!TextUtils.isEmpty(billtype) && !TextUtils.isEmpty(billtypecode)) {
            Log.e("flow", "首小雁核身App-------------" + billtype + "---ordercode" + ordercode + "billtypecode" + billtypecode);
            // Timestamp in milliseconds followed by a number from 1 to 100, e.g. Math.random() =
            // 0.5 gives 1 + 50 = 51 as the suffix; it is stored so onResume can send it with the
            // finish request.
            String signId = System.currentTimeMillis() + "" + (int) (1 + Math.random() * (100 - 1 + 1));
            SPUtils.setSharedString(this, "signId", signId);
            SPUtils.setSharedBoolean(this, "is_heshen_jump", true);
            mPresenter.requestFlowByBusinessNameData(billtype, billtypecode, ordercode);
            mPresenter.requestFlowByBusinessNameData(billtype, billtypecode, ordercode);
        }
        //接收传递过来的business_id,sign_id
        business_id = intent.getStringExtra("business_id");
        sign_id = intent.getStringExtra("sign_id");
        if (!TextUtils.isEmpty(business_id) && !TextUtils.isEmpty(sign_id)) {
            Log.e("flow", "订单详情-------------");
            mPresenter.requestFlowByBusinessSignIdData(business_id, sign_id);
        }

    }

    @Override
    protected void initView() {
        setToolbarTitle(true, "业务详情");
        setToolbarNavigationIcon(R.mipmap.back_icon);
        setToolbarNavigation(true);
    }

    /**
     * Returns one page of allFlows, or fewer items for the last page, or an empty list past the
     * end. With 45 steps and pageSize 20: page 0 gives indexes 0–19, page 2 gives 40–44 (45 > 40
     * but not > 60), page 3 gives nothing.
     */
    public List<Flow> getrefreshdate(List<Flow> allFlows, int pageNo, int pageSize) {
        List<Flow> data = new ArrayList<>();
        if (allFlows.size() > (pageNo + 1) * pageSize) {
            for (int i = pageNo * pageSize; i < (pageNo + 1) * pageSize; i++) {
                data.add(allFlows.get(i));
            }
        } else if (allFlows.size() > pageNo * pageSize) {
            for (int i = pageNo * pageSize; i < allFlows.size(); i++) {
                data.add(allFlows.get(i));
            }
        }
        return data;
    }


    @Override
    public void onShowData(List<Flow> dataLst) {
        //隐藏加载进度条
        loadingRelativeLayout.setVisibility(View.GONE);
        // Expects at least one step; an empty list would throw here. configureId is sent later by
        // onResume on the billtype path.
        configureId = dataLst.get(0).configureId;//点击完成的参数之一
        // The presenter must pass an ArrayList, or this cast throws.
        this.flowBeanArrayList = (ArrayList) dataLst;
        List<Flow> datalist = new ArrayList();
        // Rebuilds every page up to pageNo, not just page 0, so a reload keeps the pages already
        // seen and nowPosition stays reachable.
        for (int i = 0; i <= pageNo; i++) {
            List<Flow> list = getrefreshdate(flowBeanArrayList, i, pageSize);
            datalist.addAll(list);
        }
        flowAdapter = new FlowAdapter(R.layout.item_flow_rv_new, datalist);
        recyclerview.setAdapter(flowAdapter);
        //滚动到上次点击的位置
        recyclerview.scrollToPosition(nowPosition);

        //此部分是用来跳转到下一环节需接收的参数
        final ArrayList<FlowNodeAttribute> flowNodeAttributes = new ArrayList<>();
        // Filled in the same order as flowBeanArrayList, so index i of both lists describes the
        // same step; the target screens look attributes up by currentPosition.
        for (Flow flow : flowBeanArrayList) {
            flowNodeAttributes.add(flow.nodeAttribute);
        }
        flowAdapter.setOnRecyclerViewChildClickListener(new OnRecyclerViewChildClickListener() {
            @Override
            public void onUnFoundClick(View view, int position) {
            }

            @Override
            public void onPreviewPhotoClick(View view, int position) {

            }

            @Override
            public void onTakePicturesClick(View view, int position) {

            }

            @Override
            public void onChildClick(View view, int position) {
                //记录当前点击条目的位置
                nowPosition = position;
                // Adapter positions equal indexes in flowBeanArrayList, because pages are appended
                // in order from index 0.
                Flow flow = flowAdapter.getItem(position);
                // An uploaded step is blocked while its flag is empty (under review) or "2"
                // (approved); any other flag value, or a step not yet uploaded, may be redone.
                boolean isUpload = flow.isUpload();//true代表已上传，false代表没上传
                String check_node_flag = flow.getCheck_node_Flag();//为空代表待审核，2代表通过
                //上传了未审核时，不可重拍
                if (isUpload && TextUtils.isEmpty(check_node_flag)) {
                    toastUtils.show("照片正在审核中，不可重拍！");
                    return;
                }
                //上传审核成功时，不允许在重拍了
                if (isUpload && "2".equals(check_node_flag)) {
                    toastUtils.show("该节点已审核通过，无须重拍");
                    return;
                }

                // ordercode is only set on the billtype launch path; on the other paths null is
                // written.
                flow.setOrderCode(ordercode);
                //根据节点类型跳转
                String nodeCode = flow.nodeCode;
                // nodeCode must not be null, as switching on a null String throws; codes not
                // listed here do nothing.
                switch (nodeCode) {
                    //读卡
                    case "IDCAREAD":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, BluetoothActivity.class);
                        break;
                    //身份证照片
                    case "CARDPHOTO":
                    //a4照片
                    case "A4PHOTO":
                    //共用多样照
                    case "COMMONPHOTO":
                    //重复拍照节点
                    case "REPEATEDLY_PHOTO":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, CameraPapersActivity.class);
                        break;
                    //H5节点
                    case "H5READ":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, H5Activity.class);
                        break;
                    //文字录音节点
                    case "RECORD":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, Record2Activity.class);
                        break;
                    //头像节点
                    case "HEADPHOTO":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, CameraHead2Activity.class);
                        break;
                    //问卷节点
                    case "QUESSURVEY":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, QuestionnaireActivity.class);
                        break;
                    //视频节点
                    case "VIDEO":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, SCameraActivity.class);
                        break;
                    //电子签名
                    case "AUTOGRAPH":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, ElectronicSignatureActivity.class);
                        break;
                    //动态授权码跳转
                    case "DAYVERIFICATION":
                        enterActivity(flowBeanArrayList, position, flowNodeAttributes, AuthCodeActivity.class);
                        break;

                }

            }
        });

    }

    /**
     * Every target screen gets the same extras: the whole list, the tapped index, that step's
     * image path and the attribute list, which must line up with the step list by index.
     */
    private void enterActivity(ArrayList<Flow> flowBeanArrayList, int position, ArrayList<FlowNodeAttribute> flowNodeAttributes, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putParcelableArrayListExtra("flowList", flowBeanArrayList);
        intent.putExtra("currentPosition", position);
        intent.putExtra("filePath", flowBeanArrayList.get(position).getImgPath());
        intent.putParcelableArrayListExtra("nodeAttribute", flowNodeAttributes);
        startActivity(intent);
    }

    @Subscribe
    //订阅方法，当接收到事件的时候，会调用该方法
    public void getEventbusMessage(FinshEvent message) {
        // Lets another screen close this one by posting a FinshEvent with the message "finish".
        if ("finish".equals(message.getMsg())) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //从其他页面返回时发送完成请求
        if (isPause) {
            // Read from shared preferences, where the billtype path in initData writes it; empty
            // if it was never set.
            String signId = SPUtils.getSharedString(FlowActivity.this, "signId", "");
            if (!TextUtils.isEmpty(business_id)) {
                // Order-detail path: resends the ids given at launch.
                mPresenter.requestFinishFlowByBusinessSignIdData(business_id, sign_id);
            }
            //首小雁核身app参数的获取
            if (!TextUtils.isEmpty(billtype) && !TextUtils.isEmpty(billtypecode)) {
                // Billtype path: pairs configureId from the first loaded step with the stored
                // signId, so it relies on onShowData having run.
                mPresenter.requestFinishFlowByBusinessSignIdData(configureId, signId);
            }
            // Home-screen path only sends when a stored signId exists.
            if (!TextUtils.isEmpty(businessId) && !TextUtils.isEmpty(signId)) {
                mPresenter.requestFinishFlowByBusinessSignIdData(businessId, signId);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销event
        EventBus.getDefault().unregister(this);
        //删除临时文件
        Log.e("flow","onDestroy()删除临时文件--------");
        // Temporary files are removed when the screen is destroyed.
        EncryptManager.getInstance().deleteTmpDirFile();
    }

    @Override
    public void onShowEmptyData() {
        loadingRelativeLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowNetError() {
        loadingRelativeLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowServerError() {
        loadingRelativeLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.error_server_no_business, Toast.LENGTH_SHORT).show();
        // A server error closes the screen; empty data and network errors leave it open.
        finish();
    }

    @Override
    public void onShowCheckError() {
        // The check callbacks only show a toast and do not touch the loading overlay.
        Toast.makeText(this, R.string.error_check, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShowCheckonSuccess() {
        Toast.makeText(this, R.string.success_check, Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flow, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.action_upload) {
            Intent intent = new Intent(this, FileUploadActivity.class);
            // Sends the full step list, not just the loaded pages; null if no data has arrived
            // yet.
            intent.putParcelableArrayListExtra("flowList", flowBeanArrayList);
            startActivity(intent);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
