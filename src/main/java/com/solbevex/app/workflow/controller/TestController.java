/*
 * Starts a workflow order from an Activity. toAlowActivity records the order code with state "0",
 * stores a fresh signId in shared preferences and opens NewFlowActivity with three extras.
 * saveFlowByBillTypeCode shows a loading dialog, fetches the business templates over Retrofit and
 * picks the one whose code matches the bill type code. It turns that template's details into
 * NodeBean items and hands them to insertBusinessData, which writes one NodeDataEntry per node
 * only when the order has no rows yet. The dialog, sqlManager, businessName and businessCode
 * fields are shared across these steps, and the MVPBaseView and click callbacks do nothing.
 */
package com.solbevex.app.workflow.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.solbevex.app.MyApplication;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.NodeDataEntryDao;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.newworkflow.activity.NewFlowActivity;
import com.solbevex.app.newworkflow.bean.BusinessNewBean;
import com.solbevex.app.newworkflow.bean.NodeBean;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.db.OrderCodeStateEntry;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.response.BusinessResponse;
import com.solbevex.app.newworkflow.response.FlowResponse;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.Business;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestController implements MVPBaseView<Business> ,View.OnClickListener{

    private final NodeDataEntryDao nodeDataEntryDao;
    /**
     * Rebuilt with the context on each public entry call; insertBusinessData uses the instance
     * that saveFlowByBillTypeCode set just before its request.
     */
    SQLManager sqlManager = null;

    public LoadingDailog dialog;
    Activity context;
    /**
     * Set by the response callback from the matched template and copied into every new node row. A
     * reply with no match leaves the values from an earlier call in place.
     */
    private String businessName;
    private String businessCode;
    public TestController(Activity context){
        this.context = context;
        // MyApplication's instance and its DaoSession must exist before any controller is built.
        DaoSession daoSession = MyApplication.getNewInstance().getDaoSession();
        nodeDataEntryDao = daoSession.getNodeDataEntryDao();

    }

    @Override
    public void onShowData(Business result) {


    }

    @Override
    public void onShowEmptyData() {

    }

    @Override
    public void onShowNetError() {

    }

    @Override
    public void onShowServerError() {
    }

    @Override
    public void onClick(View v) {
    }
    public void toAlowActivity(String billtype ,String ordercode,String billtypecode){
        sqlManager = new SQLManager(context);
        Intent intent = new Intent(context,NewFlowActivity.class);
        intent.putExtra("billtype",billtype);
        intent.putExtra("ordercode",ordercode);
        intent.putExtra("billtypecode",billtypecode);

        OrderCodeStateEntry orderCodeStateEntry = new OrderCodeStateEntry();
        orderCodeStateEntry.setOrdercode(ordercode);
        orderCodeStateEntry.setState("0");
        // The result only decides whether the log line is written; the activity starts either way.
        if(sqlManager.insertOrUpdateOrderCodeStateEntry(orderCodeStateEntry)){
            Log.i(">>>>>>入库：", "成功入库一条任务到OrderCodeStateEntry表中:" + ordercode);

        }
        // Current milliseconds followed by a whole number from 1 to 100: 1234567890123 and 7 give
        // "12345678901237". The suffix takes one to three digits, so the total length varies.
        String signId = System.currentTimeMillis()+"" + ((int) (1 + Math.random() * 100));
        // Saved before startActivity, so the new value is in place when the next screen begins.
        SPUtils.setSharedString(context, "signId", signId);
        context.startActivity(intent);

    }

    public void saveFlowByBillTypeCode(String billtype ,String ordecode,String billtypecode) {
        sqlManager  = new SQLManager(context);


        // Only the app id is sent; filtering by bill type code happens below, on the client.
        RequestBody appId = RequestBody.create(MediaType.parse("text/plain"), "YOUR_APP_ID");
        // Shown before the request, so each callback finds a non-null dialog to dismiss.
        showDialog();
        // On Android, Retrofit delivers these callbacks on the main thread, which the dialog and
        // Toast calls need.
        ApiService.getInstance().requestTaskModelByBisnessCode(appId, new Callback<FlowResponse>() {
                    @Override
                    public void onResponse(Call<FlowResponse> call, Response<FlowResponse> response) {

                        FlowResponse flowResponse = response.body();
                        // A non-success status has no body, an error answer no data: as on a
                        // failure, only the dialog closes.
                        if (flowResponse == null || flowResponse.getData() == null) {
                            dialog.dismiss();
                            return;
                        }

                        List<BusinessResponse> businessResponses = flowResponse.getData();
                        BusinessNewBean businessNewBean = new BusinessNewBean();
                        List<NodeBean> nodes = new ArrayList<NodeBean>();
                        for (BusinessResponse b : businessResponses) {

                            // billtypecode is the receiver, so a null bill type code throws here,
                            // while a null business code only fails to match. The break keeps only
                            // the first match.
                            if(billtypecode.equals(b.getBusinessCode()))
                            {
                                businessName = b.getBusinessName();
                                businessCode = b.getBusinessCode();
                                businessNewBean.setBeCareful(b.getBeCareful());
                                businessNewBean.setBusinessCode(b.getBusinessCode());
                                businessNewBean.setBusinessId(b.getId());
                                businessNewBean.setBusinessName(b.getBusinessName());

                                // Each detail becomes one NodeBean, in server order.
                                // getNodeAttribute() is called without a null check, so each
                                // detail needs an attribute object.
                                for (int i = 0; i < b.getDetails().size(); i++) {
                                    NodeBean node = new NodeBean();
                                    node.setId(b.getDetails().get(i).getId());

                                    node.setBarrage(b.getDetails().get(i).getBarrage());
                                    // A null COMPRESS, and likewise a null TAKE_REPEATEDLY below,
                                    // is stored as an empty string instead of null.
                                    if(b.getDetails().get(i).getNodeAttribute().getCOMPRESS()==null)
                                    {
                                        node.setCOMPRESS("");
                                    }else{
                                        node.setCOMPRESS(b.getDetails().get(i).getNodeAttribute().getCOMPRESS());
                                    }
                                    node.setConfigureId(b.getDetails().get(i).getConfigureId());
                                    node.setIsauditing(b.getDetails().get(i).isauditing());
                                    node.setIsmust(b.getDetails().get(i).ismust());
                                    node.setIsremark(b.getDetails().get(i).isremark());
                                    node.setName(b.getDetails().get(i).getName());
                                    node.setNodeCode(b.getDetails().get(i).getNodeCode());
                                    node.setNodeType(b.getDetails().get(i).getNodeType());
                                    node.setOrderBy(b.getDetails().get(i).getOrderBy());
                                    if(b.getDetails().get(i).getNodeAttribute().getTAKE_REPEATEDLY()==null)
                                    {
                                        node.setTAKE_REPEATEDLY("");
                                    }else {
                                        node.setTAKE_REPEATEDLY(b.getDetails().get(i).getNodeAttribute().getTAKE_REPEATEDLY());
                                    }
                                    nodes.add(node);

                                }
                                break;
                            }

                        }
                        // Runs even with no match. nodes is then empty, so no rows are added, but
                        // the dialog still closes.
                        insertBusinessData(ordecode,businessNewBean, nodes);

                        // body() is non-null here because of the early return above.
                        Log.e("TAG", response.body().toString());


                    }

                    @Override
                    public void onFailure(Call<FlowResponse> call, Throwable t) {
                        // A transport failure writes nothing; it only logs and closes the dialog.
                        Log.e("ContentValues", t.toString());
                        dialog.dismiss();

                    }
                }
        );


    }

    private void insertBusinessData(String ordecode,  BusinessNewBean businessNewBean, List<NodeBean> nodes) {

        // The queried list serves both as the existence check and as the batch to insert. For
        // example, order "A1" with three stored rows skips insertion and only closes the dialog,
        // while with none it gets one row per node.
        List<NodeDataEntry> nodeDataEntries = sqlManager.queryNodeDataEntry(ordecode);

        if (nodeDataEntries.size() == 0) {

            for (NodeBean nodeBean : nodes) {
                NodeDataEntry nodeDataEntry = new NodeDataEntry();
                nodeDataEntry.setNodeCode(nodeBean.getNodeCode());
                nodeDataEntry.setNodeId(nodeBean.getId());
                nodeDataEntry.setOrderBy(nodeBean.getOrderBy());
                nodeDataEntry.setBarrage(nodeBean.getBarrage());
                nodeDataEntry.setConfigureId(nodeBean.getConfigureId());
                nodeDataEntry.setIsauditing(nodeBean.isauditing());
                nodeDataEntry.setIsmust(nodeBean.ismust());
                nodeDataEntry.setName(nodeBean.getName());
                nodeDataEntry.setNodeType(nodeBean.getNodeType());
                // Business code and name come from the fields set in the callback, not from the
                // bean passed in.
                nodeDataEntry.setBusinessCode(businessCode);
                nodeDataEntry.setBusinessName(businessName);
                nodeDataEntry.setOrderCode(ordecode);
                // New rows start unfinished, not uploaded and enabled. isremark is forced to false
                // rather than copied from the node, and path and check fields are empty strings,
                // not null.
                nodeDataEntry.setIsFinished(false);
                nodeDataEntry.setIsremark(false);
                nodeDataEntry.setIsUpload(false);
                nodeDataEntry.setIsEnable(true);
                nodeDataEntry.setImgPath("");
                nodeDataEntry.setUploadFilePath("");
                nodeDataEntry.setDesImgPath("");
                nodeDataEntry.setCheck_node_Flag("");
                nodeDataEntry.setCheck_result_msg("");
                nodeDataEntries.add(nodeDataEntry);
            }
            //更具订单号查询当前数据是否存在，如果存在则不再插入， 否则需要插入
                // The toast appears only when the insert fails. The dialog closes either way.
                if (sqlManager.insertMultNodeData(nodeDataEntries)) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "获取业务模板失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

        }else {

            dialog.dismiss();
        }


    }

    public void showDialog() {
        // Dismisses a dialog that is still showing before replacing it, so repeated calls leave
        // only the newest dialog on screen.
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder( context)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(true);
        // Replaces the shared field, so later dismiss calls act on this newest dialog.
        dialog = loadBuilder.create();
        dialog.show();    }

}
