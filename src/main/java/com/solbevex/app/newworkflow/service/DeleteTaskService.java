package com.solbevex.app.newworkflow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.db.OrderCodeStateEntry;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.response.OrderCheckResponse;
import com.solbevex.app.newworkflow.response.OrderCodeResponse;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the state of every locally tracked order. For orders reported finished, it
 * removes their state row, node data and files.
 */
public class DeleteTaskService extends Service {

    private final String TAG = "DeleteTaskService";
    private SQLManager sqlManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sqlManager = new SQLManager(getApplication());
        Log.e(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"onStartCommand");
        // Returns at once. The request is asynchronous, so cleanup happens later in the callback.
        deleteIsFinishTask();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG,"onDestroy");
        super.onDestroy();
    }

    private void deleteIsFinishTask(){
        sqlManager = new SQLManager(this);
        List<OrderCodeStateEntry> list = sqlManager.queryAppOrderCodeStateEntry();
        List<String> isCompletes = new ArrayList<>();
        // With no tracked orders, no request is sent.
        if (list.size() !=0 ) {
            String orderCodes = "";
            // Joins the codes with commas and no trailing separator. For example, A1, B2 and C3
            // become "A1,B2,C3", sent as one text/plain part.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0){
                    orderCodes = list.get(i).getOrdercode();
                }else{
                    orderCodes = orderCodes + ","+ list.get(i).getOrdercode();
                }
            }
            MediaType text = MediaType.parse("text/plain");
            RequestBody state = RequestBody.create(text, orderCodes);
            ApiService.getInstance().requestNodeStateByFlow(state, new Callback<OrderCheckResponse>() {
                @Override
                public void onResponse(Call<OrderCheckResponse> call, Response<OrderCheckResponse> response) {
                    // A null body skips cleanup entirely, so nothing is deleted unless the server
                    // returned data.
                    if (response.body() != null) {
                        // 状态为 "2" 的订单视为已完成
                        for (OrderCodeResponse orderCodeResponse : response.body().getData()){
                            if ("2".equals(orderCodeResponse.getOrderState())){
                                isCompletes.add(orderCodeResponse.getOrderCode());
                            }
                        }
                        // Deletion runs in order: state row, node data, then directory. One try
                        // covers all three, so an exception in an earlier step skips the later
                        // steps for the whole batch.
                        if (isCompletes.size() > 0){
                            try {
                                deleteOrderCodeStateEntry(isCompletes);
                                deleteNodeDataEntry(isCompletes);
                                deleteFile(isCompletes);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Failures are dropped. The orders stay tracked and are checked again on the next
                // start.
                @Override
                public void onFailure(Call<OrderCheckResponse> call, Throwable t) {
                }
            });
        }
    }

    private void deleteOrderCodeStateEntry(List<String> orderCodes){
        for (String orderCode : orderCodes){
            OrderCodeStateEntry orderCodeStateEntry = sqlManager.queryOrderCodeStateEntryByOrderCode(orderCode);
            boolean deleted = sqlManager.deleteOrderCodeStateEntry(orderCodeStateEntry);
            Log.e("deleteOrderCodeStateEntry",""+deleted);
        }

    }

    private void deleteNodeDataEntry(List<String> orderCodes){
        for (String orderCode : orderCodes){
            List<NodeDataEntry> dataEntryList = sqlManager.queryNodeDataEntry(orderCode);
            boolean deleted = sqlManager.MultDeleteNodeDataEntry(dataEntryList);
            Log.e("deleteNodeDataEntry",""+deleted);
        }

    }

    private void deleteFile(List<String> orderCodes){
        for (String orderCode : orderCodes){
            // Each order keeps its files under PAPERS_PATH + orderCode + "/". The whole folder is
            // removed, e.g. PAPERS_PATH + "A1/".
            String path = File2Utils.PAPERS_PATH + orderCode +"/";
            FileUtils.deleteDir(path);
        }

    }
}
