package com.solbevex.app.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solbevex.app.newworkflow.bean.HuBeiFinanceUploadPhotoItem;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.network.ApiService;
import com.solbevex.app.newworkflow.utils.RxPartMapUtils;
import com.vondear.rxtools.view.dialog.RxDialogLoading;

import org.apache.cordova.CallbackContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传录音文件 (CfsPlugin "uploadSoundRecording").
 * <p>
 * The task's UpLoadFileEntry files go in one multipart request to the subject file endpoint
 * (ApiService.huBeiFinanceUploadFile, mgt/app/fileUploads.jhtml), the way HuBeiFinanceActivity
 * sends its photos: parts orderNo, phone, modType, "items" (a JSON array with one
 * HuBeiFinanceUploadPhotoItem per file, orderCode = the task number, ans = the file's name) and
 * one part "file" per file. An HTTP 2xx answer counts as uploaded and answers the CallbackContext
 * with success(); anything else answers error(message). The local rows and files are left as
 * they are.
 */
public class UpLoadFileUtils {
    private static final String TAG = "UpLoadFileUtils";

    private static UpLoadFileUtils instance;

    private Activity activity;
    private CallbackContext callbackContext;

    private UpLoadFileUtils() {
    }

    /**
     * The shared instance, now answering callbackContext and showing its dialog on activity.
     */
    public static synchronized UpLoadFileUtils getInstance(Activity activity, CallbackContext callbackContext) {
        if (instance == null) {
            instance = new UpLoadFileUtils();
        }
        instance.activity = activity;
        instance.callbackContext = callbackContext;
        return instance;
    }

    /**
     * 上传录音文件
     *
     * @param upLoadFileEntries 录音文件记录
     * @param taskNo            任务编号
     * @param phone             手机号
     * @param orderCode         订单号 (sent as orderNo)
     */
    public void requestFileUploadData(List<UpLoadFileEntry> upLoadFileEntries, String taskNo, String phone, String orderCode) {
        final Activity act = activity;
        final CallbackContext callback = callbackContext;

        final RxDialogLoading rxDialogLoading = new RxDialogLoading(act);
        rxDialogLoading.setCancelable(false);
        rxDialogLoading.setLoadingText("正在上传录音文件，请不要退出...");
        rxDialogLoading.show();

        Map<String, RequestBody> files = new HashMap<>();
        List<HuBeiFinanceUploadPhotoItem> items = new ArrayList<>();
        for (UpLoadFileEntry entry : upLoadFileEntries) {
            File file = new File(entry.getFilePath());
            // Retrofit writes the key into name="...", so the quote and filename text give the part
            // a file name: name="file"; filename="<name>".
            files.put("file" + "\"; filename=\"" + file.getName(),
                    RequestBody.create(MediaType.parse("audio/*"), file));

            HuBeiFinanceUploadPhotoItem item = new HuBeiFinanceUploadPhotoItem();
            item.setTitleId(entry.getTitleId());
            item.setModId(entry.getModId());
            item.setAddInfo(entry.getAddInfo());
            item.setOrderCode(taskNo);
            item.setAns(Collections.singletonList(file.getName()));
            items.add(item);
        }

        RequestBody orderNo = RxPartMapUtils.toRequestBodyOfText(orderCode);
        RequestBody phoneBody = RxPartMapUtils.toRequestBodyOfText(phone);
        RequestBody data = RxPartMapUtils.toRequestBodyOfText(new Gson().toJson(items));
        RequestBody modType = RxPartMapUtils.toRequestBodyOfText("");
        Log.i(TAG, "录音上传 taskNo--->" + taskNo + "，orderNo--->" + orderCode + "，文件数--->" + files.size());

        ApiService.getInstance().huBeiFinanceUploadFile(orderNo, phoneBody, data, modType, files, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                rxDialogLoading.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(act, "录音上传成功", Toast.LENGTH_SHORT).show();
                    callback.success();
                } else {
                    Log.i(TAG, "录音上传失败：" + response.code() + " " + response.message());
                    callback.error("录音上传失败：" + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                rxDialogLoading.dismiss();
                Log.i(TAG, "录音上传失败：" + t.getMessage());
                callback.error("录音上传失败：" + t.toString());
            }
        });
    }
}
