/*
 * Downloads workflow configuration over HTTP, caches it in local DAO tables, and rebuilds Flow
 * lists from those tables for callers through listener callbacks. There are two table sets. The
 * configuret request fills BusinessEntry, FlowEntry and FlowNodeAttributeEntry, and the
 * configuretOld request fills OldFlowEntry and OldFlowNodeAttributeEntry. Each request clears and
 * refills its tables only when the response carries ret 0, then answers from the database, so a
 * failed or rejected response falls back to whatever an earlier call cached. Cached steps are
 * merged with UploadEntry rows to mark them finished, uploaded or rejected. An order-check request
 * writes audit remarks back into those rows, or deletes them once the order passes, using state
 * shared in instance fields across callbacks.
 */
package com.solbevex.app.mvp.model;

import android.text.TextUtils;
import android.util.Log;

import cn.net.brirazo.mvp_library.mvp.utils.NetworkUtils;

import com.solbevex.app.MyApplication;
import com.solbevex.app.bean.BusinessBean;
import com.solbevex.app.config.Api;
import com.solbevex.app.db.BusinessEntry;
import com.solbevex.app.db.BusinessEntryDao;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.FlowEntry;
import com.solbevex.app.db.FlowEntryDao;
import com.solbevex.app.db.FlowNodeAttributeEntry;
import com.solbevex.app.db.FlowNodeAttributeEntryDao;
import com.solbevex.app.db.OldFlowEntry;
import com.solbevex.app.db.OldFlowEntryDao;
import com.solbevex.app.db.OldFlowNodeAttributeEntry;
import com.solbevex.app.db.OldFlowNodeAttributeEntryDao;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.mvp.base.OnCompleteCheckDataListener;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.Business;
import com.solbevex.app.workflow.bean.BusinessData;
import com.solbevex.app.workflow.bean.CheckState;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.bean.OldBusiness;
import com.google.gson.Gson;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the HTTP client and one DAO per cached table from the application singleton at
 * construction, so its session must already exist when an instance is created.
 */
public class FlowModel {

    private final String TAG = FlowModel.class.getSimpleName();
    private final BusinessEntryDao businessEntryDao;
    private final FlowEntryDao flowEntryDao;
    private final FlowNodeAttributeEntryDao flowNodeAttributeEntryDao;
    private final MyOkHttp myOkHttp;
    private final OldFlowEntryDao oldFlowEntryDao;
    private final OldFlowNodeAttributeEntryDao oldFlowNodeAttributeEntryDao;
    /**
     * Last parsed order-check response; each successful check callback replaces it.
     */
    CheckState checkState = new CheckState();
    /**
     * Audit remarks for the checked order, keyed by their orderBy value and later matched against
     * each upload row's getSort(); submitOrderCheck clears it at the start of every response it
     * parses.
     */
    HashMap<Integer, CheckState.DataBean.OrderRemarkBean> hashMap = new HashMap<>();
    /**
     * Overwritten for every data bean in a check response, so the value left by the last bean
     * decides whether remarks are written to upload rows.
     */
    private boolean isCheckSuccess = false;

    private final UploadEntryDao uploadEntryDao;

    public FlowModel() {

        myOkHttp = MyApplication.getNewInstance().getMyOkHttp();
        DaoSession daoSession = MyApplication.getNewInstance().getDaoSession();
        businessEntryDao = daoSession.getBusinessEntryDao();
        flowEntryDao = daoSession.getFlowEntryDao();
        flowNodeAttributeEntryDao = daoSession.getFlowNodeAttributeEntryDao();
        oldFlowEntryDao = daoSession.getOldFlowEntryDao();
        oldFlowNodeAttributeEntryDao = daoSession.getOldFlowNodeAttributeEntryDao();
        uploadEntryDao = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao();
    }


    /**
     * Posts without parameters, so the server returns configuration for every business; businessId
     * only filters the cached rows afterwards. With ret 0 the listener gets onComplete even if the
     * filtered list is empty. Any other outcome returns the cached flows if there are some,
     * otherwise onError(500), or onError(-1) when the transport failed and the device is offline.
     */
    public void requestFlowData2(final String businessId, final OnCompleteDataListener<List<Flow>> listener) {
        String url = "http://flow-server.example:7000/yysjcj/yd/logic/configuret/configuret.action";
        myOkHttp.post().url(url).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                Log.e("flow", "onSuccess:response=" + response);

                // A non-200 status skips parsing and falls back to whatever the tables already
                // hold.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    Business business = gson.fromJson(response, Business.class);
                    // The tables are rebuilt before the query, so on ret 0 the result reflects
                    // only this response and never rows from an earlier download.
                    if (business.ret == 0) {

                        insertBusinessEntry(business);
                        insertFlowEntry(business, response);

                        List<Flow> flowByBusinessType = getFlowByBusinessId(businessId);
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    } else {
                        // A rejected response leaves the cache untouched and serves it as a
                        // fallback.
                        List<Flow> flowByBusinessType = getFlowByBusinessId(businessId);
                        if (flowByBusinessType.isEmpty()) {
                            if (listener != null) {
                                listener.onError(500);
                            }
                        } else {
                            if (listener != null) {
                                listener.onComplete(flowByBusinessType);
                            }
                        }
                    }
                } else {
                    List<Flow> flowByBusinessType = getFlowByBusinessId(businessId);
                    if (flowByBusinessType.isEmpty()) {
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                Log.e("flow", "onFailure:statusCode=" + statusCode);
                // Connectivity decides only which error code is sent; the cache is consulted in
                // both cases.
                boolean networkConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                List<Flow> flowByBusinessType = getFlowByBusinessId(businessId);
                if (networkConnected) {
                    if (flowByBusinessType.isEmpty()) {
                        Log.e("flow", "没有网络从本地数据库获取");
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }

                } else {
                    if (flowByBusinessType.isEmpty()) {
                        Log.e("flow", "没有网络且没有数据");
                        if (listener != null) {
                            // -1 tells the caller the device is offline with nothing cached, as
                            // opposed to 500 for online but empty.
                            listener.onError(-1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }
                }
            }
        });
    }

    /**
     * 老架构的网络请求
     *
     * @param businessCode
     * @param onCompleteDataListener
     */
    public void requestFlowData(String businessCode, final OnCompleteDataListener<List<BusinessBean.DataBean.DetailsBean>> onCompleteDataListener) {
        // Sends the business code and tags the request with this model so it can be cancelled by
        // tag. Unlike the flow methods, nothing is cached, and the listener is called without a
        // null check.
        myOkHttp.post().url(Api.OLD_BUSINESS_TYPE).tag(this)//可以根据请求取消请求
                .addParam("businessCode", businessCode)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (statusCode == 200) {
                            Gson gson = new Gson();
                            BusinessBean business = gson.fromJson(response, BusinessBean.class);
                            Logger.e(TAG, "请求成功,json状态码：" + business.getRet());
                            Logger.e(TAG, "onCompleteDataListener不为空");
                            // ret 0 yields the parsed details list. 1000, 1001 and every other
                            // value all end in onError(500) and differ only in the log text.
                            switch (business.getRet()) {
                                case 0:
                                    Logger.e(TAG, "请求正常");
                                    onCompleteDataListener.onComplete(business.getData().getDetails());
                                    break;
                                case 1000:
                                    Logger.e(TAG, "请求成功,业务类型编码为空");
                                    onCompleteDataListener.onError(500);
                                    break;
                                case 1001:
                                    Logger.e(TAG, "系统未维护编码为" + businessCode + "的业务类型的配置管理");
                                    onCompleteDataListener.onError(500);
                                    break;
                                default:
                                    Logger.e(TAG, "系统异常");
                                    onCompleteDataListener.onError(500);
                                    break;
                            }
                        } else {
                            Logger.e(TAG, "请求成功,但服务器异常！状态码：" + statusCode + "，数据：" + response);
                            onCompleteDataListener.onError(500);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The transport status code is passed through unchanged, unlike the flow
                        // requests, which map failures to 500 or -1.
                        onCompleteDataListener.onError(statusCode);
                        Logger.e(TAG, "onFailure请求数据失败,状态码：" + statusCode + "，数据：" + error_msg);
                    }
                });
    }


    /**
     * Replaces every BusinessEntry row with the businesses in this response. The null key lets the
     * DAO assign a new row id.
     */
    private void insertBusinessEntry(Business business) {

        //先删除已有的，再插入最新的数据库
        businessEntryDao.deleteAll();

        List<BusinessData> businessDatas = business.data;

        for (BusinessData item : businessDatas) {

            BusinessEntry businessEntry = new BusinessEntry(null, item.id, item.businessName, item.businessCode, item.beCareful);
            businessEntryDao.insertOrReplace(businessEntry);
        }


    }

    /**
     * Gson cannot map nodeAttribute keys whose names vary, so the raw JSON is read again and each
     * key is matched by substring into the fixed fields of the Gson-built FlowNodeAttribute. Both
     * loops index Gson's lists by JSON array position, so they depend on the two views having the
     * same order and lengths. Each step is then stored as one FlowEntry plus one
     * FlowNodeAttributeEntry, linked by flow.id.
     */
    private void insertFlowEntry(Business business, String response) {
        //先删除已有的，再插入最新的数据库
        flowEntryDao.deleteAll();
        flowNodeAttributeEntryDao.deleteAll();

        List<BusinessData> datas = business.data;
        FlowNodeAttribute nodeAttribute;
        //通过JSON字符串获取节点属性
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                // The i-th JSON business is paired with the i-th Gson business; the JSON object is
                // read only for its details array.
                BusinessData businessData = datas.get(i);

                JSONObject businessObject = jsonArray.getJSONObject(i);
                JSONArray detailsArray = businessObject.getJSONArray("details");

                int detailsLength = detailsArray.length();

                for (int j = 0; j < detailsLength; j++) {

                    Flow flow = businessData.details.get(j);
                    nodeAttribute = flow.nodeAttribute;

                    JSONObject detailsJsonObject = detailsArray.getJSONObject(j);
                    JSONObject nodeAttributeObject = detailsJsonObject.getJSONObject("nodeAttribute");


                    // When two keys contain the same token, the one iterated later overwrites the
                    // earlier value.
                    Iterator<String> keys = nodeAttributeObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = nodeAttributeObject.getString(key);

                        // The chain's order matters: a key containing both "URL" and "TIME" sets
                        // only URL0. IMGE_BINARIZATION has no branch here, so it keeps the value
                        // Gson parsed.
                        if (key.contains("URL")) {
                            nodeAttribute.URL0 = value;
                        } else if (key.contains("TIME")) {
                            nodeAttribute.TIME0 = value;
                        } else if (key.contains("PIXEL")) {
                            nodeAttribute.PIXEL0 = value;
                        } else if (key.contains("COMPRESS")) {
                            nodeAttribute.COMPRESS = value;
                        } else if (key.contains("VERIFICATIONKEY")) {
                            nodeAttribute.VERIFICATIONKEY = value;
                        } else if (key.contains("TAKE_REPEATEDLY")) {
                            nodeAttribute.TAKE_REPEATEDLY = value;
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (BusinessData item : datas) {
            List<Flow> flowList = item.details;
            for (Flow flow : flowList) {

                FlowEntry flowEntry = new FlowEntry(null, flow.id, flow.configureId, flow.name, flow.nodeCode,
                        flow.nodeType, flow.isauditing, flow.ismust, flow.isremark, flow.barrage, flow.orderBy);
                flowEntryDao.insertOrReplace(flowEntry);

                FlowNodeAttribute nodeAttribute1 = flow.nodeAttribute;

                // Missing attributes are stored as empty strings rather than null.
                // IMGE_BINARIZATION is not normalised, so it may be stored as null.
                if (nodeAttribute1.PIXEL0 == null) {
                    nodeAttribute1.PIXEL0 = "";
                }
                if (nodeAttribute1.TIME0 == null) {
                    nodeAttribute1.TIME0 = "";
                }
                if (nodeAttribute1.URL0 == null) {
                    nodeAttribute1.URL0 = "";
                }
                if (nodeAttribute1.COMPRESS == null) {
                    nodeAttribute1.COMPRESS = "";
                }
                if (nodeAttribute1.VERIFICATIONKEY == null) {
                    nodeAttribute1.VERIFICATIONKEY = "";
                }
                if (nodeAttribute1.TAKE_REPEATEDLY == null) {
                    nodeAttribute1.TAKE_REPEATEDLY = "";
                }
                FlowNodeAttributeEntry nodeAttributeEntry = new FlowNodeAttributeEntry(null, flow.id,
                        nodeAttribute1.PIXEL0, nodeAttribute1.TIME0, nodeAttribute1.URL0, nodeAttribute1.COMPRESS,
                        nodeAttribute1.IMGE_BINARIZATION, nodeAttribute1.VERIFICATIONKEY, nodeAttribute1.TAKE_REPEATEDLY);
                flowNodeAttributeEntryDao.insertOrReplace(nodeAttributeEntry);

            }
        }


    }

    /**
     * Rebuilds the steps of one business from the current tables, selecting FlowEntry rows whose
     * ConfigureId equals businessId. For each step it loads the single attribute row sharing its
     * flowId. A null or empty businessId returns an empty list without querying, and the list
     * keeps the query's order.
     */
    private List<Flow> getFlowByBusinessId(final String businessId) {
        List<Flow> flowList = new ArrayList<>();
        if (!TextUtils.isEmpty(businessId)) {
            List<FlowEntry> flowEntryList = flowEntryDao.queryBuilder().where(FlowEntryDao.Properties.ConfigureId.eq(businessId))
                    .build().list();

            if (!flowEntryList.isEmpty()) {

                for (FlowEntry item : flowEntryList) {
                    // unique() expects at most one attribute row per flowId, which insertFlowEntry
                    // keeps by writing exactly one per step.
                    FlowNodeAttributeEntry nodeAttributeEntry = flowNodeAttributeEntryDao.queryBuilder()
                            .where(FlowNodeAttributeEntryDao.Properties.FlowId.eq(item.getFlowId()))
                            .build().unique();

                    FlowNodeAttribute nodeAttribute = new FlowNodeAttribute(nodeAttributeEntry.getPIXEL0(),
                            nodeAttributeEntry.getTIME0(), nodeAttributeEntry.getURL0(), nodeAttributeEntry.getCOMPRESS(),
                            nodeAttributeEntry.getIMGE_BINARIZATION(), nodeAttributeEntry.getVERIFICATIONKEY(),
                            nodeAttributeEntry.getTAKE_REPEATEDLY());
                    Flow flow = new Flow(item.getFlowId(), item.getConfigureId(), item.getName(), item.getNodeCode(),
                            item.getNodeType(), nodeAttribute, item.getIsauditing(), item.getIsmust(), item.getIsremark(),
                            item.getBarrage(), item.getOrderBy());

                    flowList.add(flow);
                }
            }
        }
        return flowList;
    }


    /**
     * 老架构跳转流程-车驾号
     *
     * @param businessName
     * @param billtypecode
     * @param orderCode
     * @param listener
     */
    public void requestFlowByBusinessNameData(final String businessName, final String billtypecode, final String orderCode, final OnCompleteCheckDataListener<List<Flow>> listener) {

        String url = "http://flow-server.example:7000/yysjcj/yd/logic/configuret/configuretOld.action";

        Log.e("flow", "url=" + url);
        myOkHttp.post().url(url).tag(this)
                .addParam("businessName", businessName)
                .addParam("businessCode", billtypecode)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {

                        Log.e(TAG, "获取跳转数据onSuccess:response=" + response);

                        if (statusCode == 200) {
                            Gson gson = new Gson();
                            OldBusiness oldBusiness = gson.fromJson(response, OldBusiness.class);
                            if (oldBusiness.ret == 0) {
                                insertOldFlowEntry(oldBusiness, response);
                                // The cache is rebuilt first, so the lookup sees only the steps
                                // from this response.
                                List<Flow> flowList = getFlowByBusinessName(billtypecode, orderCode, listener);
                                if (listener != null) {
                                    listener.onComplete(flowList);
                                }
                            } else if (oldBusiness.ret == 1002) {
                                listener.onError(500);
                            } else {
                                List<Flow> flowList = getFlowByBusinessName(billtypecode, orderCode, listener);
                                if (flowList.isEmpty()) {
                                    if (listener != null) {
                                        listener.onError(500);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onComplete(flowList);
                                    }
                                }
                            }
                        } else {
                            List<Flow> flowList = getFlowByBusinessName(billtypecode, orderCode, listener);
                            if (flowList.isEmpty()) {
                                if (listener != null) {
                                    listener.onError(500);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onComplete(flowList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("flow", "onFailure:statusCode=" + statusCode);
                        boolean networkConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                        // Even on transport failure the cached lookup runs, and that can still
                        // start an order check for finished uploads.
                        List<Flow> flowList = getFlowByBusinessName(billtypecode, orderCode, listener);
                        if (networkConnected) {
                            if (flowList.isEmpty()) {
                                Log.e("flow", "没有网络从本地数据库获取");
                                if (listener != null) {
                                    listener.onError(500);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onComplete(flowList);
                                }
                            }
                        } else {
                            if (flowList.isEmpty()) {
                                Log.e("flow", "没有网络且没有数据");
                                if (listener != null) {
                                    listener.onError(-1);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onComplete(flowList);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 保存跳转数据
     *
     * @param oldBusiness
     * @param response
     */
    private void insertOldFlowEntry(OldBusiness oldBusiness, String response) {

        //先删除已有的，再插入最新的数据库
        oldFlowEntryDao.deleteAll();
        oldFlowNodeAttributeEntryDao.deleteAll();
        // The details array is matched to Gson's details list by index i, just as insertFlowEntry
        // does.
        BusinessData businessData = oldBusiness.data;

        FlowNodeAttribute nodeAttribute;
        //通过JSON字符串获取节点属性
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray detailsObjectJSONArray = dataObject.getJSONArray("details");

            int length = detailsObjectJSONArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject detailsObject = detailsObjectJSONArray.getJSONObject(i);
                JSONObject nodeAttributeObject = detailsObject.getJSONObject("nodeAttribute");

                Flow flow = businessData.details.get(i);
                nodeAttribute = flow.nodeAttribute;

                Iterator<String> keys = nodeAttributeObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = nodeAttributeObject.getString(key);

                    // TAKE_REPEATEDLY has no branch in this chain, so it keeps the value Gson
                    // parsed.
                    if (key.contains("URL")) {
                        nodeAttribute.URL0 = value;
                    } else if (key.contains("TIME")) {
                        nodeAttribute.TIME0 = value;
                    } else if (key.contains("PIXEL")) {
                        nodeAttribute.PIXEL0 = value;
                    } else if (key.contains("COMPRESS")) {
                        nodeAttribute.COMPRESS = value;
                    } else if (key.contains("VERIFICATIONKEY")) {
                        nodeAttribute.VERIFICATIONKEY = value;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Flow> flowList = businessData.details;
        for (Flow flow : flowList) {
            // Each step row repeats the business id, name, code and beCareful, so these can be
            // read back from any row. It also stores the server's check message and flag.
            OldFlowEntry oldFlowEntry = new OldFlowEntry(null, businessData.id, businessData.businessName, businessData.businessCode,
                    businessData.beCareful, flow.id, flow.configureId, flow.name, flow.nodeCode,
                    flow.nodeType, flow.isauditing, flow.ismust, flow.isremark, flow.barrage,
                    flow.orderBy, flow.getCheck_result_msg(), flow.getCheck_node_Flag());
            oldFlowEntryDao.insertOrReplace(oldFlowEntry);

            FlowNodeAttribute nodeAttribute1 = flow.nodeAttribute;

            if (nodeAttribute1.PIXEL0 == null) {
                nodeAttribute1.PIXEL0 = "";
            }
            if (nodeAttribute1.TIME0 == null) {
                nodeAttribute1.TIME0 = "";
            }
            if (nodeAttribute1.URL0 == null) {
                nodeAttribute1.URL0 = "";
            }
            if (nodeAttribute1.COMPRESS == null) {
                nodeAttribute1.COMPRESS = "";
            }
            if (nodeAttribute1.VERIFICATIONKEY == null) {
                nodeAttribute1.VERIFICATIONKEY = "";
            }
            if (nodeAttribute1.TAKE_REPEATEDLY == null) {
                nodeAttribute1.TAKE_REPEATEDLY = "";
            }
            OldFlowNodeAttributeEntry nodeAttributeEntry = new OldFlowNodeAttributeEntry(null, flow.id,
                    nodeAttribute1.PIXEL0, nodeAttribute1.TIME0, nodeAttribute1.URL0, nodeAttribute1.COMPRESS,
                    nodeAttribute1.IMGE_BINARIZATION, nodeAttribute1.VERIFICATIONKEY, nodeAttribute1.TAKE_REPEATEDLY);
            oldFlowNodeAttributeEntryDao.insertOrReplace(nodeAttributeEntry);

        }

        Logger.e(TAG, "小雁核身跳转:插入数据：业务类型、业务流程、业务流程的属性");
    }


    /**
     * 老架构跳转流程
     *
     * @param businessCode
     * @param ordercode
     * @param listener
     * @return
     */
    private List<Flow> getFlowByBusinessName(final String businessCode, String ordercode, OnCompleteCheckDataListener<List<Flow>> listener) {
        List<Flow> flowList = new ArrayList<>();

        if (!TextUtils.isEmpty(businessCode)) {
            List<OldFlowEntry> oldFlowEntryList = oldFlowEntryDao.queryBuilder().where(OldFlowEntryDao.Properties.BusinessCode.eq(businessCode))
                    .build().list();

            List<UploadEntry> allUploadEntryList = uploadEntryDao.queryBuilder().where(UploadEntryDao.Properties.OrderCode.eq(ordercode))
                    .build().list();
            // 只保留与第一条记录签收码相同的上传数据
            List<UploadEntry> finishUploadEntryList = new ArrayList<>();
            // Example: upload rows with signIds A, A, B in query order. The first row sets A, so
            // two rows are kept, and the B row plays no part in the check or the merge.
            if (allUploadEntryList.size() > 0) {
                String fsignid = allUploadEntryList.get(0).getSignId();
                for (UploadEntry uploadentry : allUploadEntryList) {
                    if (fsignid.equals(uploadentry.getSignId()))
                        finishUploadEntryList.add(uploadentry);
                }

            }
            if (!oldFlowEntryList.isEmpty()) {
                OldFlowEntry flowEntry = oldFlowEntryList.get(0);
                SPUtils.setSharedString(MyApplication.getNewInstance(), "businessName", flowEntry.getBusinessName());
                SPUtils.setSharedString(MyApplication.getNewInstance(), "businessCode", flowEntry.getBusinessCode());
                SPUtils.setSharedString(MyApplication.getNewInstance(), "businessId", flowEntry.getBusinessId());

                if (finishUploadEntryList.size() > 0) {
                    //设签收码
                    SPUtils.setSharedString(MyApplication.getNewInstance(), "signId", finishUploadEntryList.get(0).getSignId());
                    // The check is only enqueued here. getOldFlows copies the rows' current state
                    // into Flow objects right away, while audit results are written to those rows
                    // when the check response arrives.
                    submitOrderCheck(ordercode, finishUploadEntryList, listener);
                    flowList = getOldFlows(oldFlowEntryList, finishUploadEntryList, ordercode);
                } else {
                    // No upload rows for this order means every step starts unfinished.
                    flowList = getOldFlowNosignID(oldFlowEntryList, ordercode);
                    Logger.e(TAG, "---- 还有没完成的数据");
                }
            }
        }
        return flowList;
    }


    /**
     * 订单审核结果请求
     *
     * @param ordercode
     * @param listener
     */
    public void submitOrderCheck(String ordercode, final List<UploadEntry> finishUploadEntryList, final OnCompleteCheckDataListener<List<Flow>> listener) {
        //订单请求审核接口,判断是否已经审核通过
        String url = "http://flow-server.example:7000/yysjcj/yd/logic/order/getOrderCheck.action";
        myOkHttp.post().url(url).tag(this)//可以根据请求取消请求
                .addParam("orderCode", ordercode)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Logger.e(TAG, "审核请求成功，statusCode：" + statusCode + "  response:" + response);
                        if (statusCode != 200 || TextUtils.isEmpty(response)) {
                            listener.onErrorCheck(statusCode);
                            return;
                        }
                        // Clearing is needed because the map is an instance field shared by every
                        // check made through this model.
                        hashMap.clear();
                        Gson gson = new Gson();
                        checkState = gson.fromJson(response, CheckState.class);
                        if (checkState.getRet() == 0) {
                            if (checkState.getData() != null) {
                                for (CheckState.DataBean dataBean : checkState.getData()) {
                                    // Beans for other order codes are skipped but still reset
                                    // isCheckSuccess to false.
                                    if (dataBean.getOrderState().equals("2") && ordercode.equals(dataBean.getOrderCode())) {
                                        Logger.e(TAG, "检测到" + dataBean.getOrderCode() + "订单审核通过，删除缓存数据");
                                        isCheckSuccess = true;
                                        //审核通过，删除对应数据
                                        deleteUploadEntry(finishUploadEntryList);

                                        // The rows are already deleted when the listener hears
                                        // about the approval, and no remarks are written for them
                                        // afterwards.
                                        listener.onShowCheckSuccess();

                                    } else {
                                        isCheckSuccess = false;
                                        if (ordercode.equals(dataBean.getOrderCode())) {
                                            Logger.e(TAG, "检测到当前的订单号：" + dataBean.getOrderCode() + "订单审核状态：" + dataBean.getOrderState());
                                            if (dataBean.getOrderRemark() != null) {
                                                for (CheckState.DataBean.OrderRemarkBean remarkBean : dataBean.getOrderRemark()) {
                                                    Logger.e(TAG, "车驾号审核内容：" + remarkBean.toString());
                                                    // A later remark with the same orderBy replaces an
                                                    // earlier one.
                                                    hashMap.put(remarkBean.getOrderBy(), remarkBean);
                                                }
                                            } else {
                                                Logger.e(TAG, "车驾号审核内容为空空空！");
                                            }
                                        } else {
                                            Logger.e(TAG, "检测到非当前的订单号：" + dataBean.getOrderCode());
                                        }
                                    }
                                }
                            }

                        } else {
                            Logger.e(TAG, "审核系统异常，后台返回码ret：" + checkState.getRet());
                        }

                        //为有审核内容的上传数据添加说明
                        for (UploadEntry uploadEntry : finishUploadEntryList) {
                            // Rows are tagged only if the last bean left isCheckSuccess false; ret
                            // values other than 0 leave the map empty, so nothing is tagged.
                            if (hashMap.containsKey(uploadEntry.getSort()) && hashMap.size() > 0 && !isCheckSuccess) {
                                CheckState.DataBean.OrderRemarkBean bean = hashMap.get(uploadEntry.getSort());
                                String checkFlag = bean.getCheckFlag();
                                uploadEntry.setCheck_node_Flag(checkFlag);
                                String msg = bean.getMsg();
                                uploadEntry.setCheck_result_msg(msg);
                                // State 6 is what getOldFlows and getFlows read back as
                                // uploaded-with-audit-result.
                                uploadEntry.setFlowState(6);
                                uploadEntry.setStateDesc("审核不通过");
                                Logger.e(TAG, "-- 审核内容添加：" + uploadEntry.toString());
                                // Writes the change to the database, so the audit result survives
                                // and appears the next time a Flow list is rebuilt.
                                uploadEntryDao.update(uploadEntry);
                            } else {
                                Logger.e(TAG, "-- 没有审核内容添加：" + uploadEntry.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger.e(TAG, "审核请求失败，statusCode：" + statusCode + "  error_msg:" + error_msg);
                        NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                        // Receives the transport status code unchanged.
                        listener.onErrorCheck(statusCode);
                    }
                });

    }

    /**
     * 跳转业务数据：组装数据
     *
     * @param allFlowEntries
     * @param finishUploadEntries
     * @param ordercode
     * @return
     */
    private List<Flow> getOldFlows(List<OldFlowEntry> allFlowEntries, List<UploadEntry> finishUploadEntries, String ordercode) {
        List<Flow> flows = new ArrayList<>();

        HashMap<String, UploadEntry> hashMap = new HashMap<>();
        for (UploadEntry finishFlow : finishUploadEntries) {
            String finishedFlowId = finishFlow.getFlowId();
            hashMap.put(finishedFlowId, finishFlow);
        }

        for (OldFlowEntry flowEntry : allFlowEntries) {
            String flowId = flowEntry.getOldFlowId();
            OldFlowNodeAttributeEntry oldFlowNodeAttributeEntry = oldFlowNodeAttributeEntryDao.queryBuilder()
                    .where(OldFlowNodeAttributeEntryDao.Properties.FlowId.eq(flowEntry.getOldFlowId()))
                    .build().unique();
            FlowNodeAttribute flowNodeAttribute = new FlowNodeAttribute(oldFlowNodeAttributeEntry.getPIXEL0(),
                    oldFlowNodeAttributeEntry.getTIME0(), oldFlowNodeAttributeEntry.getURL0(), oldFlowNodeAttributeEntry.getCOMPRESS(),
                    oldFlowNodeAttributeEntry.getIMGE_BINARIZATION(), oldFlowNodeAttributeEntry.getVERIFICATIONKEY(),
                    oldFlowNodeAttributeEntry.getTAKE_REPEATEDLY());

            // Starts from the check message and flag stored with the step; only state 6 replaces
            // them with the upload row's values.
            Flow flow = new Flow(flowId, flowEntry.getConfigureId(), flowEntry.getName(), flowEntry.getNodeCode(),
                    flowEntry.getNodeType(), flowNodeAttribute, flowEntry.getIsauditing(), flowEntry.getIsmust(),
                    flowEntry.getIsremark(), flowEntry.getBarrage(), flowEntry.getOrderBy(),
                    flowEntry.getCheck_result_msg(), flowEntry.getCheck_node_Flag());

            boolean containsKey = hashMap.containsKey(flowId);
            if (containsKey) {
                // Only finished steps are stamped with the order code here, unlike
                // getOldFlowNosignID, which stamps every step.
                flow.setOrderCode(ordercode);
                List<String> imgs = new ArrayList<>();
                for (UploadEntry uploadEntry : finishUploadEntries) {
                    if (uploadEntry.getFlowId().equals(flowId)) {
                        imgs.add(uploadEntry.getFlowFilePath());
                    }
                }
                UploadEntry uploadEntry = hashMap.get(flowId);
                String imgPath;
                if (imgs.size() > 0) {
                    imgPath = imgs.get(0);
                } else {
                    imgPath = uploadEntry.getFlowFilePath();
                }

                flow.setImgPath(imgPath);
                flow.setImgs(imgs);
                flow.setFinished(true);
                int flowState = uploadEntry.getFlowState();
                // State 3 counts as uploaded but keeps the stored check fields, while state 6 also
                // copies the audit flag and message.
                if (flowState == 3) {
                    flow.setUpload(true);
                } else if (flowState == 6) {
                    flow.setUpload(true);
                    flow.setCheck_node_Flag(uploadEntry.getCheck_node_Flag());
                    flow.setCheck_result_msg(uploadEntry.getCheck_result_msg());
                } else {
                    flow.setUpload(false);
                }
            }
            flows.add(flow);
        }

        return flows;
    }

    /**
     * Rebuilds old steps with no upload information, so none are finished. Each is stamped with
     * ordercode so later uploads can be tied to the order. Every step needs its single attribute
     * row, as in getOldFlows.
     */
    public List<Flow> getOldFlowNosignID(List<OldFlowEntry> oldFlowEntries, String ordercode) {
        List<Flow> flowList = new ArrayList<>();
        for (OldFlowEntry item : oldFlowEntries) {
            OldFlowNodeAttributeEntry oldFlowNodeAttributeEntry = oldFlowNodeAttributeEntryDao.queryBuilder()
                    .where(OldFlowNodeAttributeEntryDao.Properties.FlowId.eq(item.getOldFlowId()))
                    .build().unique();

            FlowNodeAttribute flowNodeAttribute = new FlowNodeAttribute(oldFlowNodeAttributeEntry.getPIXEL0(),
                    oldFlowNodeAttributeEntry.getTIME0(), oldFlowNodeAttributeEntry.getURL0(), oldFlowNodeAttributeEntry.getCOMPRESS(),
                    oldFlowNodeAttributeEntry.getIMGE_BINARIZATION(), oldFlowNodeAttributeEntry.getVERIFICATIONKEY(),
                    oldFlowNodeAttributeEntry.getTAKE_REPEATEDLY());

            Flow flow = new Flow(item.getOldFlowId(), item.getConfigureId(), item.getName(), item.getNodeCode(),
                    item.getNodeType(), flowNodeAttribute, item.getIsauditing(), item.getIsmust(), item.getIsremark(),
                    item.getBarrage(), item.getOrderBy());
            Logger.e(TAG, "还没做过的跳转数据：" + flow.toString());
            flow.setOrderCode(ordercode);
            flowList.add(flow);
        }
        return flowList;
    }


    /**
     * 审核通过，删除原缓存数据
     *
     * @param finishUploadEntryList
     * @return
     */
    public boolean deleteUploadEntry(final List<UploadEntry> finishUploadEntryList) {
        boolean isDel = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (UploadEntry uploadEntry : finishUploadEntryList) {
                        MyApplication.getNewInstance().getDaoSession().delete(uploadEntry);
                    }
                }
            });
            isDel = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.e(TAG, "删除缓存成功：" + isDel);
        return isDel;
    }

    /**
     * Behaves like requestFlowData2, including the same ret, status and offline handling, but
     * answers with steps merged with uploads that share signId. The request is also tagged for
     * cancellation by tag.
     */
    public void requestFlowByBusinessSignIdData(final String businessId, final String signId, final OnCompleteDataListener<List<Flow>> listener) {

        String url = "http://flow-server.example:7000/yysjcj/yd/logic/configuret/configuret.action";
        myOkHttp.post().url(url).tag(this).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {

                Log.e("flow", "onSuccess:response=" + response);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    Business business = gson.fromJson(response, Business.class);
                    if (business.ret == 0) {

                        insertBusinessEntry(business);
                        insertFlowEntry(business, response);

                        List<Flow> flowByBusinessType = getFlowByBusinessSignId(businessId, signId);
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    } else {
                        List<Flow> flowByBusinessType = getFlowByBusinessSignId(businessId, signId);
                        if (flowByBusinessType.isEmpty()) {
                            if (listener != null) {
                                listener.onError(500);
                            }
                        } else {
                            if (listener != null) {
                                listener.onComplete(flowByBusinessType);
                            }
                        }
                    }
                } else {
                    List<Flow> flowByBusinessType = getFlowByBusinessSignId(businessId, signId);
                    if (flowByBusinessType.isEmpty()) {
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                Log.e("flow", "onFailure:statusCode=" + statusCode);
                boolean networkConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                List<Flow> flowByBusinessType = getFlowByBusinessSignId(businessId, signId);
                if (networkConnected) {
                    if (flowByBusinessType.isEmpty()) {
                        Log.e("flow", "没有网络从本地数据库获取");
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }

                } else {
                    if (flowByBusinessType.isEmpty()) {
                        Log.e("flow", "没有网络且没有数据");
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(flowByBusinessType);
                        }
                    }
                }
            }
        });
    }

    /**
     * With no uploads for signId it returns the plain steps of businessId. Otherwise the first
     * upload's business name, code, id and signId go to shared preferences, and its steps are
     * merged. It prefers current-table steps whose ConfigureId is businessId and falls back to
     * old-table rows with that ConfigureId, stamped with the first upload's order code. Unlike
     * getFlowByBusinessId, businessId is not checked for emptiness.
     */
    private List<Flow> getFlowByBusinessSignId(final String businessId, final String signId) {

        // Queried before the upload check but used only when uploads exist; the fallback path
        // queries the steps again itself.
        List<FlowEntry> flowEntryList = flowEntryDao.queryBuilder().where(FlowEntryDao.Properties.ConfigureId.eq(businessId))
                .build().list();

        List<UploadEntry> finishUploadEntryList = uploadEntryDao.queryBuilder().where(UploadEntryDao.Properties.SignId.eq(signId))
                .build().list();
        if (finishUploadEntryList.isEmpty()) {
            return getFlowByBusinessId(businessId);
        }

        UploadEntry uploadEntry = finishUploadEntryList.get(0);
        String businessName = uploadEntry.getBusinessName();
        String businessCode = uploadEntry.getBusinessCode();
        SPUtils.setSharedString(MyApplication.getNewInstance(), "businessName", businessName);
        SPUtils.setSharedString(MyApplication.getNewInstance(), "businessCode", businessCode);
        SPUtils.setSharedString(MyApplication.getNewInstance(), "businessId", uploadEntry.getBusinessId());
        SPUtils.setSharedString(MyApplication.getNewInstance(), "signId", uploadEntry.getSignId());
        Log.e("flow_model", "businessId=" + uploadEntry.getBusinessId() + ";businessName=" + businessName + ";businessCode=" + businessCode);
        // An empty current-table result does not mean the business is unknown; its steps may exist
        // only in the old tables.
        if (flowEntryList.isEmpty()) {
            //跳转业务的流程只存在老架构表中
            List<OldFlowEntry> oldFlowEntryList = oldFlowEntryDao.queryBuilder().where(OldFlowEntryDao.Properties.ConfigureId.eq(businessId))
                    .build().list();
            return getOldFlows(oldFlowEntryList, finishUploadEntryList, uploadEntry.getOrderCode());
        }

        return getFlows(flowEntryList, finishUploadEntryList);
    }

    /**
     * Merges current-table steps with upload rows the same way getOldFlows does: every path goes
     * into imgs, imgPath is the first, and the last row per flowId sets upload status. It differs
     * in stamping no order code and in copying the check message and flag for both state 3 and
     * state 6.
     */
    private List<Flow> getFlows(List<FlowEntry> allFlowEntries, List<UploadEntry> finishUploadEntries) {
        List<Flow> flows = new ArrayList<>();

        HashMap<String, UploadEntry> hashMap = new HashMap<>();
        for (UploadEntry finishFlow : finishUploadEntries) {
            String finishedFlowId = finishFlow.getFlowId();
            hashMap.put(finishedFlowId, finishFlow);
        }

        for (FlowEntry flowEntry : allFlowEntries) {
            String flowId = flowEntry.getFlowId();
            FlowNodeAttributeEntry flowNodeAttributeEntry = flowNodeAttributeEntryDao.queryBuilder()
                    .where(FlowNodeAttributeEntryDao.Properties.FlowId.eq(flowEntry.getFlowId()))
                    .build().unique();
            FlowNodeAttribute flowNodeAttribute = new FlowNodeAttribute(flowNodeAttributeEntry.getPIXEL0(),
                    flowNodeAttributeEntry.getTIME0(), flowNodeAttributeEntry.getURL0(), flowNodeAttributeEntry.getCOMPRESS(),
                    flowNodeAttributeEntry.getIMGE_BINARIZATION(), flowNodeAttributeEntry.getVERIFICATIONKEY(),
                    flowNodeAttributeEntry.getTAKE_REPEATEDLY());

            Flow flow = new Flow(flowId, flowEntry.getConfigureId(), flowEntry.getName(), flowEntry.getNodeCode(),
                    flowEntry.getNodeType(), flowNodeAttribute, flowEntry.getIsauditing(), flowEntry.getIsmust(),
                    flowEntry.getIsremark(), flowEntry.getBarrage(), flowEntry.getOrderBy());

            boolean containsKey = hashMap.containsKey(flowId);
            if (containsKey) {
                List<String> imgs = new ArrayList<>();
                for (UploadEntry uploadEntry : finishUploadEntries) {
                    if (uploadEntry.getFlowId().equals(flowId)) {
                        imgs.add(uploadEntry.getFlowFilePath());
                    }
                }
                UploadEntry uploadEntry = hashMap.get(flowId);
                String imgPath;
                if (imgs.size() > 0) {
                    imgPath = imgs.get(0);
                } else {
                    imgPath = uploadEntry.getFlowFilePath();
                }

                flow.setImgPath(imgPath);
                flow.setImgs(imgs);
                flow.setFinished(true);
                int flowState = uploadEntry.getFlowState();
                // The Flow starts without check fields, so copying them for state 3 too is what
                // carries an upload row's audit fields into the result.
                if (flowState == 3 || flowState == 6) {
                    flow.setUpload(true);
                    flow.setCheck_result_msg(uploadEntry.getCheck_result_msg());
                    flow.setCheck_node_Flag(uploadEntry.getCheck_node_Flag());
                } else {
                    flow.setUpload(false);
                }
            }
            flows.add(flow);
        }

        return flows;
    }

    /**
     * Answers from the cache only, with no network request, and runs synchronously on the caller's
     * thread. The listener always gets onComplete, even with an empty list, and never onError.
     */
    public void requestFinishFlowByBusinessSignIdData(String businessId, String signId, final OnCompleteDataListener<List<Flow>> listener) {

        List<UploadEntry> finishUploadEntryList = uploadEntryDao.queryBuilder().where(UploadEntryDao.Properties.SignId.eq(signId))
                .build().list();

        if (finishUploadEntryList.isEmpty()) {

            List<Flow> flowByBusinessType = getFlowByBusinessId(businessId);
            if (listener != null) {
                listener.onComplete(flowByBusinessType);
            }
        } else {

            // The uploads are queried again inside getFlowByBusinessSignId; this query only
            // chooses the path.
            List<Flow> flowByBusinessType = getFlowByBusinessSignId(businessId, signId);
            if (listener != null) {
                listener.onComplete(flowByBusinessType);
            }
        }
    }
}
