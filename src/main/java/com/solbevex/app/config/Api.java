/*
 * Static, mutable URL strings for the app's server calls. Each derived URL is built once, when the
 * class initializes, by joining a base string with a path or code.
 */
package com.solbevex.app.config;

/**
 * 访问地址
 */
public class Api {

    public static boolean IS_TEST =true;

    public static String URL_CFSS = "http://203.0.113.1:7001/yysjcj/yd";  //客户端使用的ip地址统一
    public static String CFS_INFO_URL = "http://203.0.113.2:9888/yysjcj/yd";  //客户端使用的ip地址统一

    public  static String HOST = "";

    public static String OLD_BUSINESS_TYPE = CFS_INFO_URL + "/logic/configuret/configuretOld.action";/*老数据业务下发*/
    /**
     * Joined with HOST when the class loads, so with HOST empty this holds only the path;
     * assigning HOST later does not change it.
     */
    public static String UPLOAD_FILE = HOST + "/logic/order/upload.action";


    public static String CFS_TEST_URL = "http://203.0.113.2:18011/mobile/";
    public static String CFS_URL = "http://203.0.113.2:8012/mobile/"; //正式的地址
    public static String CFS_RUN_URL = "";

    /**
     * With CFS_RUN_URL empty at load time this is just "4001", and the three lines below are
     * "3005", "4009" and "4104"; reassigning CFS_RUN_URL afterwards leaves all four unchanged.
     */
    public static String CFS_UPLOAD_NOW_LOCATION = CFS_RUN_URL + "4001";
    public static String CFS_UPLOAD_DO_TASK = CFS_RUN_URL + "3005";
    public static String CFS_UPLOAD_PUSH_PARMS = CFS_RUN_URL + "4009";
    public static String CFS_UPLOAD_SIGN_PARMS =CFS_RUN_URL+"4104";

}
