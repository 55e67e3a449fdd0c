package com.solbevex.app.newworkflow.network;

import com.solbevex.app.newworkflow.response.FlowResponse;
import com.solbevex.app.newworkflow.response.OrderCheckResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 集中网络请求接口
 */
public interface NetworkService {

    /**
     * 通过订单获取流程模板信息
     * @param businessCode 订单编号
     * @return
     */
    @Multipart
    @POST("logic/configuret/configuret.action")
    Call<FlowResponse> requestTaskModelByBisnessCode(@Part("businessCode") RequestBody businessCode);

    /**
     * 获取当前订单状态，判断当前订单是否可填写
     * @param orderCode 订单编号
     * @return
     */
    @Multipart
    @POST("logic/order/getOrderCheck.action")
    Call<OrderCheckResponse> requestNodeStateByFlow(@Part("orderCode") RequestBody orderCode);

    /**
     * 文件上传
     * @param businessName 业务名称
     * @param businessCode 业务编号
     * @param equipmentCode 设备编号
     * @param orderCode 订单编号
     * @param files 文件 map<切片id,切片文件>
     * @return
     */
    @Multipart
    @POST("logic/order/upload.action")
    Call<ResponseBody> newUpload(@Part("businessName") RequestBody businessName,@Part("businessCode")RequestBody  businessCode,@Part("equipmentCode") RequestBody equipmentCode,@Part("orderCode") RequestBody orderCode, @PartMap Map<String, RequestBody> files);

    /**
     * Sends a single MultipartBody.Part, whose part name comes from the Part itself. The body is
     * read as a plain Object. ApiService has no wrapper for this call.
     */
    @Multipart
    @POST("appInte/file/fileUpload")
    Call<Object> upload(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST("http://203.0.113.10:8081/mgt/app/fileUpload.jhtml")
    Call<ResponseBody> fileUpload(@Part("phone") RequestBody phone, @Part("orderCode") RequestBody orderCode, @Part("titleId") RequestBody titleId, @Part("modId") RequestBody modId, @Part("itemId") RequestBody itemId, @Part("modType") RequestBody modType, @Part("addInfo") RequestBody addInfo, @Part("orderNo") RequestBody orderNo, @Part("titleType") RequestBody titleType, @PartMap Map<String, RequestBody> file);

    /**
     * The Java parameter is named titleType, but the server receives it under the part name
     * "modType". Only the part name matters on the wire. This call also uses an absolute URL.
     */
    @Multipart
    @POST("http://203.0.113.10:8081/mgt/app/fileUploads.jhtml")
    Call<ResponseBody> huBeiFileUpload(@Part("orderNo") RequestBody orderNo, @Part("phone") RequestBody phone, @Part("items") RequestBody items, @Part("modType") RequestBody titleType, @PartMap Map<String, RequestBody> file);

}
