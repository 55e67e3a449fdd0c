package com.solbevex.app.mvp.presenter;

import com.solbevex.app.MyApplication;
import com.solbevex.app.config.Api;
import com.solbevex.app.mvp.view.ICameraSignInView;
import com.solbevex.app.utils.camera.AppConstant;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import cn.net.brirazo.mvp_library.mvp.MVPBasePresenter;

/**
 * description:相机拍摄保存照片、签名保存照片
 */
public class CameraSignInPresenter extends MVPBasePresenter<ICameraSignInView> {

    /**
     * 上传签到/签退照片：a multipart POST to Api.CFS_RUN_URL + Api.CFS_UPLOAD_SIGN_PARMS with the
     * sign parameters under the AppConstant.PARAM_SIGN_KEY keys (mobile, signType, location) and
     * the photo as file part "img". Progress and outcome go to the attached view; the server's
     * JSON "ret" "0" means success, and its "msg" is passed on.
     *
     * @param mobile   签到人手机号
     * @param signType 签到类型
     * @param location 定位 "经度,纬度"
     * @param img      照片
     */
    public void uploadSignPhoto(String mobile, String signType, String location, File img) {
        UploadBuilder upload = MyApplication.getNewInstance().getMyOkHttp().upload();
        upload.url(Api.CFS_RUN_URL + Api.CFS_UPLOAD_SIGN_PARMS);
        upload.addParam(AppConstant.PARAM_SIGN_KEY.MOBILE, mobile);
        upload.addParam(AppConstant.PARAM_SIGN_KEY.SIGNTYPE, signType);
        upload.addParam(AppConstant.PARAM_SIGN_KEY.LOCATION, location);
        upload.addFile(AppConstant.PARAM_SIGN_KEY.IMG, img);
        upload.tag(this);
        upload.enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                ICameraSignInView view = getView();
                if (view == null) {
                    return;
                }
                String ret = "";
                String msg = response;
                try {
                    JSONObject json = new JSONObject(response);
                    ret = json.optString("ret");
                    msg = json.optString("msg", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("0".equals(ret)) {
                    view.onUploadSuccess(msg);
                } else {
                    view.onUploadFailure(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ICameraSignInView view = getView();
                if (view != null) {
                    view.onUploadFailure(error_msg);
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                ICameraSignInView view = getView();
                if (view != null) {
                    view.onUploadProgress(totalBytes, currentBytes);
                }
            }
        });
    }

    /**
     * The attached view, or null once it has been detached.
     */
    private ICameraSignInView getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
