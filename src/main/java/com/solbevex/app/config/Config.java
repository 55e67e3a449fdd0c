/*
 * Holds fixed strings shared across the app: package and activity names of other apps,
 * stored-value keys, and two broadcast action names. All are compile-time constants, so their
 * values are copied into the classes that use them.
 */
package com.solbevex.app.config;

/**
 * 项目一些基本设置
 */
public class Config {
    /**
     * Package name that the activity name below is built from.
     */
    public static final String APP_INFOCOLLECT = "cn.net.brirazo.workflow";//信息核实app
    /**
     * Resolves to "cn.net.brirazo.workflow.activity.FlowActivity".
     */
    public static final String APP_INFOFLASHACTIVITY = APP_INFOCOLLECT + ".activity.FlowActivity";
    /**
     * Package name of a separate app, given as a plain string.
     */
    public static final String APP_BANK = "com.webank.accountupgrade";//银行升级app
    /*是否开启信息核实app*/
    public static final String SP_ISSTARTINFOCOLLECTAPP = "isStartInfoCollectApp";

    /**
     * Key string; it must match wherever the value is stored and read.
     */
    public static final String GPS_ID = "gpsId";

    public static final String SP_SEX = "sex";
    public static final String SP_HEADPORTRAITURL = "headportraiturl";
    //是否开启密码
    public static final String SP_ISCHECKPWD = "isCheckPwd";

    /**
     * Writers and readers of a stored value must use the same constant here; changing a string
     * value leaves data saved under the old key unreachable.
     */
    public static final String SP_TOKEN = "token";
    public static final String SP_IDCARD = "idcard";
    public static final String SP_ACCOUNT = "account";
    public static final String SP_NAME = "name";
    public static final String SP_TELEPHONE = "telephone";


    //广播
    public static final String LOCATION_SERVICE = "com.solbevex.app_android.locationservice";
    /**
     * Must stay distinct from LOCATION_SERVICE so a receiver can tell the two actions apart.
     */
    public static final String CANCLE_LOCATION_SERVICE = "com.solbevex.app_android.canclelocationservice";


}
