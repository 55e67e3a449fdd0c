package com.solbevex.app.newworkflow.network;

import com.solbevex.app.newworkflow.response.FlowResponse;
import com.solbevex.app.newworkflow.response.OrderCheckResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Each method only enqueues its call and returns at once. The result arrives on the supplied
 * callback.
 */
public class ApiService {

    private static ApiService ourInstance = null;
    private Retrofit retrofit;
    private static NetworkService networkService;

    /**
     * Built on the first call. Later calls reuse the same Retrofit client.
     */
    public static ApiService getInstance(){
        if (null == ourInstance){
            ourInstance = new ApiService();
        }
        return ourInstance;
    }

    private ApiService(){
        retrofit = RetrofitManager.builder();
        // networkService is static but is set here, so it stays null until getInstance() has run
        // once.
        networkService = retrofit.create(NetworkService.class);
    }

    /**
     * 通过订单获取流程模板信息
     * @param businessCode
     * @param callback
     */
    public void requestTaskModelByBisnessCode(RequestBody businessCode,Callback callback){
        // The raw Callback passed in must be written for FlowResponse, the body type this call
        // delivers.
        Call<FlowResponse> call = networkService.requestTaskModelByBisnessCode(businessCode);
        call.enqueue(callback);
    }

    /**
     *  批量订单的节点信息
     * @param orderCode
     * @param callback
     */
    public void requestNodeStateByFlow(RequestBody orderCode,Callback callback){
        Call<OrderCheckResponse> call = networkService.requestNodeStateByFlow(orderCode);
        call.enqueue(callback);
    }

    public void newUpload(RequestBody businessName, RequestBody businessCode, RequestBody equipmentCode,RequestBody orderCode,Map<String, RequestBody> files, Callback callback){
        Call<ResponseBody> call = networkService.newUpload(businessName,businessCode,equipmentCode,orderCode,files);
        call.enqueue(callback);
    }

    /**
     * Arguments pass through in the same order as the parts in NetworkService.fileUpload. Plain
     * text must already be wrapped in a RequestBody by the caller.
     */
    public void fileUpload(RequestBody phone, RequestBody orderCode, RequestBody titleId, RequestBody modId, RequestBody itemId, RequestBody modType, RequestBody addInfo, RequestBody orderNo, RequestBody titleType, Map<String, RequestBody> file, Callback callback){
        Call<ResponseBody> call = networkService.fileUpload(phone,orderCode,titleId,modId,itemId,modType,addInfo,orderNo,titleType,file);
        call.enqueue(callback);
    }

    /**
     * Unlike the others, this method takes a typed Callback<ResponseBody>.
     */
    public void huBeiFinanceUploadFile(RequestBody orderNo, RequestBody phone, RequestBody items, RequestBody modType,Map<String, RequestBody> file, Callback<ResponseBody> callback){
        Call<ResponseBody> call = networkService.huBeiFileUpload(orderNo,phone,items,modType,file);
        call.enqueue(callback);
    }

}
