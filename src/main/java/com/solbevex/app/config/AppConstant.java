/*
 * Groups the app's shared constants into nested interfaces, one per purpose: the camera request
 * code, check-state codes, intent and storage keys, business node codes, an order message, result
 * codes and event codes. Every field in an interface is implicitly public static final.
 */
package com.solbevex.app.config;

/**
 * desc   : 项目中用到的常量
 */

public class AppConstant {//常量
    /**
     * 打开相机KEY
     */
    public interface REQUEST_CODE {
        /**
         * Request code 0 identifies the camera request, so a result handler can match the
         * returning result against it.
         */
        int CAMERA = 0;
    }


    /**
     * 检查状态
     */
    public interface CHECK_STATE {
        /**
         * State codes are strings, not ints, so they must be compared with equals rather than ==;
         * "9" is kept apart from the working states 0 to 4.
         */
        String STATE_NO_CHECK = "0";//还没校验
        String STATE_COMPLETE = "2";// 校验完成
        String STATE_FAILURE = "3";//校验失败
        String STATE_BATCH_CHECKING = "1";//批量校验中
        String STATE_SINGLE_CHECKING = "4";//单卡校验
        String STATE_NOT_FOUND = "9";//找不到状态

    }



    /**
     * 保存的key  or   intent
     */
    public interface KEY {
        String PIC_WIDTH = "PIC_WIDTH";
        String PIC_HEIGHT = "PIC_HEIGHT";
        String VIDEO_PATH = "VIDEO_PATH";
        String IMG_PATH = "IMG_PATH";


    }

    /**
     * 业务环节  --code
     */

    public interface NODE_CODE {
        /**
         * Each code's string equals its constant name, so a code read from data can be matched by
         * equals against these.
         */
        String A4PHOTO = "A4PHOTO";//a4拍照
        String CARDPHOTO = "CARDPHOTO";//证件拍照
        String HEADPHOTO = "HEADPHOTO";//头像拍照
        String COMMONPHOTO = "COMMONPHOTO";//常规拍照
        String REPEATEDLY_PHOTO = "REPEATEDLY_PHOTO";//多次拍照
        String IDCAREAD = "IDCAREAD";//证件读取
        String H5READ = "H5READ";//h5
        String VIDEO = "VIDEO";//视频
        String RECORD = "RECORD";//录音
        String QUESSURVEY = "QUESSURVEY";//问卷调查
        String AUTOGRAPH = "AUTOGRAPH";//签名
    }


    /**
     * 订单状态描述   desc
     */

    public interface ORDER_DESC {

        /**
         * User-facing text saying the whole order has been completed.
         */
        String DESC_COMPLETE = "您已全部做完该订单";


    }

    public interface  ActivityForResultCode{
        /**
         * 0x1008 is 4104 in decimal.
         */
        int RESULT_CODE = 0x1008;
    }

    /**
     * ActivityForResult的状态码
     */

    public interface RESULT_CODE {
        /**
         * RESULT_CANCELED 0 and RESULT_OK -1 are the same numbers as Android's Activity result
         * constants, and RESULT_ERROR 1 equals Activity.RESULT_FIRST_USER, so these can be
         * compared with a returned resultCode directly.
         */
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;
        int RESULT_OK = -1;
    }

    /**
     * 事件码
     */

    public interface EVENT_CODE {
        /**
         * RESULT_CANCELED and RESULT_ERROR repeat the values in RESULT_CODE; search_refresh is set
         * to 100, away from both.
         */
        int search_refresh = 100;
        int RESULT_CANCELED = 0;
        int RESULT_ERROR = 1;

    }


}
