/*
 * Groups shared constants: the parameter names used when uploading a captured photo, the result
 * codes of network requests, the camera request code and the activity result codes.
 */
package com.solbevex.app.utils.camera;

public class AppConstant {
    /**
     * 上传拍照图片的key
     */
    public interface PARAM_SIGN_KEY{
        String SIGNTYPE = "signType";
        String MOBILE = "mobile";
        String LOCATION = "location";
        String IMG = "img";
    }

    /**
     * 网络请求返回数据
     */
    public interface WHAT {
        int SUCCESS = 0;
        int FAILURE = 1;
        int ERROR = 2;
    }

    /**
     * 回调requestcode
     */
    public interface REQUEST_CODE {
        int CAMERA = 0;
    }

    /**
     * 回调resultcode
     */
    public interface RESULT_CODE {
        /**
         * The OK and cancelled values equal Android's Activity.RESULT_OK and
         * Activity.RESULT_CANCELED.
         */
        int RESULT_OK = -1;
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;
    }
}
