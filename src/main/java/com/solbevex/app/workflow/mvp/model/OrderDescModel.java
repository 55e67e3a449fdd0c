/*
 * Builds the list of local orders from stored upload rows and reconciles it with the server's
 * audit results. requestOrderDescData builds one OrderDesc per order through getOrderDescs,
 * counting finished and total flow steps, then submitOrderCheck sends the codes of fully finished
 * orders to the check endpoint. Approved orders lose their upload rows. Rejected ones have their
 * rows updated with the per-step remark, and their codes are kept in checkFailureOrderCodes, which
 * getOrderDescs reads to mark those orders when the list is rebuilt. The listener then gets the
 * rebuilt list, or the unchanged one when nothing was sent, the answer could not be parsed or the
 * request failed.
 */
package com.solbevex.app.workflow.mvp.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.net.brirazo.mvp_library.mvp.utils.NetworkUtils;

import com.solbevex.app.MyApplication;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.FlowEntryDao;
import com.solbevex.app.db.OldFlowEntryDao;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.utils.DateUtils;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.workflow.bean.CheckState;
import com.solbevex.app.workflow.bean.OrderDesc;
import com.solbevex.app.workflow.listener.OnDeleteOrderListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderDescModel {
    private final MyOkHttp myOkHttp;
    private final UploadEntryDao uploadEntryDao;
    private final FlowEntryDao flowEntryDao;
    private final OldFlowEntryDao oldFlowEntryDao;
    private final String TAG = OrderDescModel.class.getSimpleName();
    /**
     * Holds the last check answer that parsed; it is replaced on each one.
     */
    CheckState checkState = new CheckState();
    /**
     * Remarks of the rejected order being processed, keyed by step order number and matched
     * against each upload row's sort value.
     */
    HashMap<Integer, CheckState.DataBean.OrderRemarkBean> hashMap = new HashMap<>();
    /**
     * Order codes rejected in the last check answer with ret 0. The list is kept across calls on
     * this instance and read by getOrderDescs, so a list built before any check carries no
     * rejected marks.
     */
    ArrayList<String> checkFailureOrderCodes = new ArrayList<>();
    public OrderDescModel() {
        MyApplication application = MyApplication.getNewInstance();
        this.myOkHttp = application.getMyOkHttp();
        DaoSession daoSession = application.getDaoSession();
        this.uploadEntryDao = daoSession.getUploadEntryDao();
        this.flowEntryDao = daoSession.getFlowEntryDao();
        this.oldFlowEntryDao = daoSession.getOldFlowEntryDao();
    }


    /**
     * The list is built from the database first, so any rejected marks it carries come from the
     * previous check on this instance; what reaches the listener is decided by submitOrderCheck.
     */
    public void requestOrderDescData(OnCompleteDataListener<List<OrderDesc>> listener) {

        List<OrderDesc> uploadBeanList = getOrderDescs();
        //-----------------------------------------判断哪些订单需要查询是否审核通过
        submitOrderCheck(uploadBeanList, listener);
    }

    /**
     * Never returns null; an empty upload table gives an empty list.
     */
    @NonNull
    private List<OrderDesc> getOrderDescs() {
        List<UploadEntry> uploadEntries = this.uploadEntryDao.queryBuilder().build().list();
        List<UploadEntry> newUploadEntries = new ArrayList<>();
        // Keep one entry per run of consecutive entries sharing the same sign id
        for (UploadEntry uploadEntry : uploadEntries) {
            String nextSignId = uploadEntry.getSignId();
            // The position found here is used to read the previous row. Example: sign ids A, A, B,
            // A give entries for A, B and A, since the later A does not follow another A.
            int indexOf = uploadEntries.indexOf(uploadEntry);
            if (indexOf == 0) {
                newUploadEntries.add(uploadEntry);
                continue;
            }
            UploadEntry preUploadEntry = uploadEntries.get(indexOf - 1);
            String preSignId = preUploadEntry.getSignId();
            if (!preSignId.equals(nextSignId)) {
                newUploadEntries.add(uploadEntry);
            }
        }
        List<OrderDesc> uploadBeanList = new ArrayList<>();
        for (UploadEntry uploadEntry : newUploadEntries) {
            String signId = uploadEntry.getSignId();
            List<UploadEntry> upFiles = this.uploadEntryDao.queryBuilder()
                    .where(UploadEntryDao.Properties.SignId.eq(signId)).list();
            Set<String> sets = new HashSet<>();
            for (UploadEntry uf : upFiles) {
                sets.add(uf.getFlowId());
            }
            // Finished steps are the distinct flow ids among all rows of this sign id, so repeated
            // uploads of one step count once. Example: rows for flows f1, f1 and f2 give 2.
            int finishedFlow = sets.size();
            String businessId = uploadEntry.getBusinessId();
            // Total steps are the flows cached for this business id, and the old flow table is
            // counted only when the current one has none.
            int totalFlow = (int) this.flowEntryDao.queryBuilder()
                    .where(FlowEntryDao.Properties.ConfigureId.eq(businessId)).count();
            if (totalFlow == 0) {
                //跳转业务的流程只存在老架构表中
                totalFlow = (int) this.oldFlowEntryDao.queryBuilder()
                        .where(OldFlowEntryDao.Properties.ConfigureId.eq(businessId)).count();
            }
            Log.e("order", "finishedFlow=" + finishedFlow
                    + "totalFlow=" + totalFlow);
            String orderCode = uploadEntry.getOrderCode();
            String stateDesc = uploadEntry.getStateDesc();
            String businessName = uploadEntry.getBusinessName() + "(" +
                    finishedFlow + "/" + totalFlow + ")";
            String desc;
            // Example: totalFlow 5 and finishedFlow 3 give 2 and the reminder text, while 0 or a
            // negative value gives the all-done text, which submitOrderCheck later matches word
            // for word.
            int unFinishCount = (totalFlow - finishedFlow);
            if (unFinishCount > 0) {
                desc = "还有" + unFinishCount + "个流程未完成，请及时完成并上传";
            } else {
                desc = "您已全部做完该订单";
            }
            long createTime = uploadEntry.getCreateTime() / 1000;
            String beiJingDate = DateUtils.getBeiJingDate(createTime);
            OrderDesc uploadBean = new OrderDesc(totalFlow, finishedFlow, businessName,
                    businessId, signId, orderCode, desc, stateDesc, beiJingDate);
            uploadBeanList.add(uploadBean);
        }
        // Sets statue to the rejected text on every built order whose code is in the list; the set
        // call writes back the same object.
        if (checkFailureOrderCodes.size()>0){
            for (String checkFailureOrderCode : checkFailureOrderCodes) {
                for (int i = 0; i < uploadBeanList.size(); i++) {
                    if (checkFailureOrderCode.equals(uploadBeanList.get(i).orderCode)) {
                        uploadBeanList.get(i).statue="审核不通过";
                        uploadBeanList.set(i,uploadBeanList.get(i));
                    }
                }
            }
        }
        return uploadBeanList;
    }

    /**
     * Deletes every upload row of the sign id in one transaction, then queries again and reports
     * success only when no row remains.
     */
    public void requestDeleteOrderDescData(String signId, OnDeleteOrderListener listener) {
        List<UploadEntry> uploadEntries = this.uploadEntryDao.queryBuilder()
                .where(UploadEntryDao.Properties.SignId.eq(signId)).build().list();
        if (!uploadEntries.isEmpty()) {
            this.uploadEntryDao.deleteInTx(uploadEntries);
        }
        UploadEntry uploadEntry = this.uploadEntryDao.queryBuilder()
                .where(UploadEntryDao.Properties.SignId.eq(signId)).build().unique();
        if (uploadEntry == null) {
            if (listener != null) {
                listener.onDeleteSuccess();
            }
        } else {
            if (listener != null) {
                listener.onDeleteFail();
            }
        }
    }

    /**
     * An order counts as finished here only by the exact desc text that getOrderDescs sets. Codes
     * are joined with a trailing comma, e.g. orders A1 and B2 give "A1,B2,".
     */
    public void submitOrderCheck(final List<OrderDesc> uploadBeanList, final OnCompleteDataListener<List<OrderDesc>>
            listener) {
        StringBuffer orderCodeTotal = new StringBuffer();
        for (OrderDesc orderDesc : uploadBeanList) {
            //设计逻辑是  对所有状态为  流程完成的订单进行审核判定
            if (orderDesc.desc.equals("您已全部做完该订单")) {
                orderCodeTotal.append(orderDesc.orderCode);
                orderCodeTotal.append(",");
            }
        }
        Logger.e(TAG, "需要查询审核的且已完成订单号有：" + orderCodeTotal.toString());
        // With no finished order nothing is sent and the list given in goes straight to the
        // listener.
        if (TextUtils.isEmpty(orderCodeTotal.toString().trim())) {
            listener.onComplete(uploadBeanList);
            Logger.e(TAG, "没有已完成的订单，不需要去请求审核");
        } else {
            String url = "http://api.example:7000/yysjcj/yd/logic/order/getOrderCheck.action";
            this.myOkHttp.post().url(url).tag(this).addParam("orderCode", orderCodeTotal.toString()).enqueue
                    (new RawResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Logger.e(TAG, "审核请求成功，statusCode：" + statusCode+"  response:"+response);
                            Gson gson = new Gson();
                            // An empty body parses to null and one that is not JSON throws: both
                            // leave the list as stored, as a failed request does.
                            CheckState parsed = null;
                            try {
                                parsed = gson.fromJson(response, CheckState.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (parsed == null) {
                                if (listener != null) {
                                    listener.onComplete(uploadBeanList);
                                }
                                return;
                            }
                            checkState = parsed;
                            // A ret other than 0 changes no rows and keeps the previous rejected
                            // codes, though the list is still rebuilt from the database below.
                            if (checkState.getRet()==0) {
                                // The failed orders are those of this reply.
                                checkFailureOrderCodes.clear();
                                if (checkState.getData()!=null){
                                    for (CheckState.DataBean dataBean : checkState.getData()) {
                                        // Order state 2 deletes every upload row with that order
                                        // code, so the order drops out of the rebuilt list.
                                        if (dataBean.getOrderState().equals("2")) {
                                            Logger.e(TAG, "检测到" + dataBean.getOrderCode() + "订单审核通过，删除缓存数据");
                                            List<UploadEntry> uploadEntries = uploadEntryDao.queryBuilder()
                                                    .where(UploadEntryDao.Properties.OrderCode.eq(dataBean.getOrderCode
                                                            ())).build().list();
                                            for (UploadEntry uploadEntry : uploadEntries) {
                                                uploadEntryDao.delete(uploadEntry);
                                                Logger.e(TAG, "已删除缓存审核通过的单号：" + uploadEntry.getOrderCode());
                                            }
                                        } else if (dataBean.getOrderState().equals("3") || dataBean.getOrderState().equals("9")) {
                                            //这边需要把不通过的流程类型id  对应的返回 审核内容在下方做处理
                                            // Only this order's remarks, keyed by step number.
                                            hashMap.clear();
                                            if (dataBean.getOrderRemark() != null) {
                                                for (CheckState.DataBean.OrderRemarkBean orderRemarkBean : dataBean
                                                        .getOrderRemark()) {
                                                    Logger.e(TAG, "车驾号审核内容：" + orderRemarkBean.toString());
                                                    hashMap.put(orderRemarkBean.getOrderBy(),orderRemarkBean);
                                                }
                                            } else {
                                                Logger.e(TAG, "车驾号审核内容为空空空！");
                                            }
                                            // The code is recorded even when no remark came with
                                            // it, so the order is still marked rejected when the
                                            // list is rebuilt.
                                            String orderCode = dataBean.getOrderCode();
                                            checkFailureOrderCodes.add(orderCode);
                                            Logger.e(TAG,"已添加一个审核不通过的订单号："+dataBean.getOrderCode());
                                            List<UploadEntry> uploadEntries = uploadEntryDao.queryBuilder()
                                                    .where(UploadEntryDao.Properties.OrderCode.eq(orderCode)).build
                                                            ().list();
                                            // Only rows whose sort value matches a remark's order
                                            // number get its check flag and message, flow state 6
                                            // and the rejected state text; other rows of the order
                                            // stay as they were.
                                            for (UploadEntry uploadEntry : uploadEntries) {
                                                if (hashMap.containsKey(uploadEntry.getSort())&&hashMap.size()>0){
                                                    CheckState.DataBean.OrderRemarkBean orderRemarkBean = hashMap.get
                                                            (uploadEntry.getSort());
                                                    String checkFlag = orderRemarkBean.getCheckFlag();
                                                    uploadEntry.setCheck_node_Flag(checkFlag);
                                                    String msg = orderRemarkBean.getMsg();
                                                    uploadEntry.setCheck_result_msg(msg);
                                                    uploadEntry.setFlowState(6);
                                                    uploadEntry.setStateDesc("审核不通过");
                                                    Logger.e(TAG, "-- 审核内容添加："+uploadEntry.toString());
                                                    uploadEntryDao.update(uploadEntry);
                                                }else {
                                                    Logger.e(TAG, "-- 没有审核内容添加："+uploadEntry.toString());
                                                }

                                            }
                                        } else {
                                            // Any other state is only logged and leaves the rows
                                            // and the rejected codes unchanged.
                                            Logger.e(TAG, "其他审核状态未处理："+dataBean.getOrderState());
                                        }
                                    }

                                }

                            } else {
                                    Logger.e(TAG,"审核系统异常，后台返回码ret："+checkState.getRet());
                            }
                            if (listener != null) {
                                // Rebuilt from the database, so approved orders whose rows were
                                // deleted vanish and the rejected codes just recorded are applied.
                                listener.onComplete(getOrderDescs());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger.e(TAG, "审核请求失败，statusCode：" + statusCode+"  error_msg:"+error_msg);
                            NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                            // A failed request returns the list it was given, with no change to
                            // the stored rows or the rejected codes.
                            if (listener != null) {
                                listener.onComplete(uploadBeanList);
                            }
                        }
                    });

        }


    }

}
