/*
 * Fetches the business types, each with its flow steps, from the configuration endpoint and keeps
 * a copy in the local database to fall back on. requestBusinessData2 posts the request. A 200
 * answer with ret 0 goes to the listener at once, while a background task rewrites the cached
 * business, flow and node attribute tables. Any other answer, or a failed request, is served from
 * the cache through getBusiness, which rebuilds a Business with empty flow lists. With no cache
 * the listener gets onError(500), or onError(-1) when there is also no network.
 */
package com.solbevex.app.workflow.mvp.model;

import android.content.Context;
import android.util.Log;

import cn.net.brirazo.mvp_library.mvp.utils.NetworkUtils;

import com.solbevex.app.AsyncTask.AsyncListener;
import com.solbevex.app.AsyncTask.MyAsyncTask;
import com.solbevex.app.MyApplication;
import com.solbevex.app.db.BusinessEntry;
import com.solbevex.app.db.BusinessEntryDao;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.FlowEntry;
import com.solbevex.app.db.FlowEntryDao;
import com.solbevex.app.db.FlowNodeAttributeEntry;
import com.solbevex.app.db.FlowNodeAttributeEntryDao;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.bean.Business;
import com.solbevex.app.workflow.bean.BusinessData;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBusinessModel {

    private final MyOkHttp myOkHttp;
    private final BusinessEntryDao businessEntryDao;
    private final FlowEntryDao flowEntryDao;
    private final FlowNodeAttributeEntryDao flowNodeAttributeEntryDao;

    /**
     * Takes the shared HTTP client and the three DAOs from the application object, so that object
     * must already hold its client and DAO session when a model is built.
     */
    public MainBusinessModel() {
        MyApplication application = MyApplication.getNewInstance();
        this.myOkHttp = application.getMyOkHttp();
        DaoSession daoSession = application.getDaoSession();
        this.businessEntryDao = daoSession.getBusinessEntryDao();
        this.flowEntryDao = daoSession.getFlowEntryDao();
        this.flowNodeAttributeEntryDao = daoSession.getFlowNodeAttributeEntryDao();
    }

    /**
     * Each outcome, success, error answer or failed request, ends in one listener call, and that
     * call is skipped when the listener is null.
     */
    public void requestBusinessData2(Context context,  final OnCompleteDataListener<Business> listener) {
        String url = "http://api.example:7000/yysjcj/yd/logic/configuret/configuret.action";
        this.myOkHttp.post().url(url).tag(this).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.e("main", "onSuccess:response=" + response);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // An empty body parses to null and one that is not JSON throws: both take the
                    // local cache, as an error answer does.
                    Business parsed = null;
                    try {
                        parsed = gson.fromJson(response, Business.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so the anonymous task below can read it.
                    final Business business = parsed;
                    if (business != null && business.ret == 0) {
                        // The cache rewrite runs in the task's onDo callback; the other callbacks
                        // are left empty.
                        MyAsyncTask myAsyncTask = new MyAsyncTask(new AsyncListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onPaused() {

                            }

                            @Override
                            public void onDo() {
                                // Refresh the local cache only when the number of business types changed
                                long conunt = businessEntryDao.count();
                                // Example: with three cached rows and a reply of three types
                                // nothing is written even if the types' flows differ, while with
                                // two cached rows all three tables are cleared and rewritten.
                                long length = business.data.size();
                                if (conunt != length) {
                                    insertBusinessEntry(business);
                                    // Both writes use the same reply: insertFlowEntry walks the
                                    // raw response text again to read the node attribute keys by
                                    // name.
                                    insertFlowEntry(business, response);
                                }
                            }

                            @Override
                            public void onCancled() {

                            }
                        });
                        myAsyncTask.execute();
                        // The listener is called right after execute, without waiting for onDo, so
                        // the caller gets the server data while the cache write may still run;
                        // insertFlowEntry also replaces null attribute strings with empty ones on
                        // these same Flow objects.
                        if (listener != null) {
                            listener.onComplete(business);
                        }

                    } else {
                        // An answer with ret other than 0, or one that cannot be parsed, falls
                        // back to the cached business types, and only without a cache does the
                        // listener see onError(500).
                        Business cachedBusiness = getBusiness();
                        if (cachedBusiness == null) {
                            if (listener != null) {
                                listener.onError(500);
                            }
                        } else {
                            if (listener != null) {
                                listener.onComplete(cachedBusiness);
                            }
                        }
                    }
                } else {
                    Business business = getBusiness();
                    if (business == null) {
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(business);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("main", "onFailure:statusCode=" + statusCode);
                // The connectivity check only picks the error code when there is no cache: -1
                // without a network, 500 with one; when a cache exists both cases complete with
                // it.
                boolean networkConnected = NetworkUtils.isNetworkConnected(MyApplication.getNewInstance());
                Business business = getBusiness();
                if (networkConnected) {
                    if (business == null) {
                        if (listener != null) {
                            listener.onError(500);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(business);
                        }
                    }
                } else {
                    if (business == null) {
                        Log.e("main", "没有网络且没有数据");
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    } else {
                        if (listener != null) {
                            listener.onComplete(business);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the business table before inserting, so afterwards it holds exactly the types of this
     * reply, one row per entry of business.data in list order.
     */
    private void insertBusinessEntry(Business business) {
        this.businessEntryDao.deleteAll();
        List<BusinessData> businessDatas = business.data;
        for (BusinessData businessData : businessDatas) {
            BusinessEntry businessEntry = new BusinessEntry(null, businessData.id, businessData.businessName,
                    businessData.businessCode, businessData.beCareful);
            this.businessEntryDao.insertOrReplace(businessEntry);
        }
    }

    /**
     * Returns null when the business table is empty, which callers read as having no cache. Only
     * business rows are read, so each BusinessData gets an empty flow list, and the wrapper is
     * given ret 0 so it passes as a successful answer.
     */
    private Business getBusiness() {
        Business business = null;
        List<BusinessData> businessDataList = new ArrayList<>();
        List<BusinessEntry> dbBusinessEntrys = businessEntryDao.queryBuilder().build().list();
        if (!dbBusinessEntrys.isEmpty()) {
            for (BusinessEntry entry : dbBusinessEntrys) {
                BusinessData businessData = new BusinessData(entry.getBusinessId(),
                        entry.getBusinessName(), entry.getBusinessCode(), entry.getBeCareful(),
                        new ArrayList<Flow>());
                businessDataList.add(businessData);
            }
            business = new Business(0, "从本地数据库获取所有业务类型", businessDataList);
        }
        return business;
    }

    /**
     * Rewrites the flow and node attribute tables from the reply after clearing both. The raw JSON
     * is walked in step with the parsed Business: element i of data and element j of its details
     * are taken to be the items Gson put at business.data index i and details index j, which holds
     * because both come from the same response text.
     */
    private void insertFlowEntry(Business business, String response) {
        this.flowEntryDao.deleteAll();
        this.flowNodeAttributeEntryDao.deleteAll();
        List<BusinessData> datas = business.data;
        FlowNodeAttribute nodeAttribute;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                BusinessData businessData = datas.get(i);
                JSONObject json = jsonArray.getJSONObject(i);
                JSONArray details = json.getJSONArray("details");
                int detailsLength = details.length();
                for (int j = 0; j < detailsLength; j++) {
                    Flow flow = businessData.details.get(j);
                    nodeAttribute = flow.nodeAttribute;
                    JSONObject detailsJson = details.getJSONObject(j);
                    JSONObject nodeAttributeJSON = detailsJson.getJSONObject("nodeAttribute");
                    // Map numbered attribute keys (e.g. URLn, TIMEn) onto the node attribute fields
                    Iterator<String> keys = nodeAttributeJSON.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = nodeAttributeJSON.getString(key);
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
            // A parse error ends the mapping pass but not the writes below, so the flows are
            // stored with the values Gson set plus any mapped before the error.
            e.printStackTrace();
        }
        // For every flow of every business type, one FlowEntry and one FlowNodeAttributeEntry are
        // written, both carrying flow.id to link them.
        for (BusinessData data : datas) {
            List<Flow> details = data.details;
            for (Flow flow : details) {
                FlowEntry flowEntry = new FlowEntry(null, flow.id, flow.configureId, flow.name,
                        flow.nodeCode, flow.nodeType, flow.isauditing, flow.ismust, flow.isremark,flow.barrage,flow
                        .orderBy);
                this.flowEntryDao.insertOrReplace(flowEntry);
                nodeAttribute = flow.nodeAttribute;
                // The six string fields checked here are set to empty when null before the row is
                // built, so their stored columns never hold null; the change is made on the Flow
                // objects themselves.
                if (nodeAttribute.PIXEL0 == null) {
                    nodeAttribute.PIXEL0 = "";
                }
                if (nodeAttribute.TIME0 == null) {
                    nodeAttribute.TIME0 = "";
                }
                if (nodeAttribute.URL0 == null) {
                    nodeAttribute.URL0 = "";
                }
                if (nodeAttribute.COMPRESS == null) {
                    nodeAttribute.COMPRESS = "";
                }
                if (nodeAttribute.VERIFICATIONKEY == null) {
                    nodeAttribute.VERIFICATIONKEY = "";
                }
                if (nodeAttribute.TAKE_REPEATEDLY == null) {
                    nodeAttribute.TAKE_REPEATEDLY = "";
                }
                FlowNodeAttributeEntry flowNodeAttributeEntry = new FlowNodeAttributeEntry(null, flow.id, nodeAttribute
                        .PIXEL0,
                        nodeAttribute.TIME0,
                        nodeAttribute.URL0,
                        nodeAttribute.COMPRESS,
                        nodeAttribute.IMGE_BINARIZATION, nodeAttribute.VERIFICATIONKEY, nodeAttribute.TAKE_REPEATEDLY);
                this.flowNodeAttributeEntryDao.insertOrReplace(flowNodeAttributeEntry);
            }
        }

    }

}
