/*
 * Builds the server endpoints from a base host chosen once at class load, and holds fixed values
 * shared across the app: date formats, request field names, image crop limits and a phone pattern.
 * getApi prefers the seltalia.server system property; otherwise it maps YApplication.getDebugMode
 * to one of four hosts. URL_API and URL_TB_API append their paths to that result.
 */
package com.seltalia.config;

import com.seltalia.YApplication;

public class Constant extends com.hugh.baselibrary.constant.Constant {
    public static final String OSS_URL = "http://oss-bucket.example/";


    public static final String DEFAULT_SHORTDATE_FORMAT1 = "HH:mm";
    public static final String ACTION = "act";
    public static final String DATA = "data";
    public static final String STATE = "state";
    public static final String PRINT = "printName";
    public static final String PRINT_SUCCESS = "打印成功";
    public static final String UNIQUE = "unique";
    public static final String IST = "ist";

    /* 图片裁剪 长边 */
    public static final int PHOTO_CUT = 960;
    public static final int AVATAR_CUT = 480;
    public static final String APPNAME = "seltalia";

    public static final int NET_RELOAD_TIME = 10;

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT1 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT2 = "yyyy-MM-dd HH:mm";

    public static final String DEFAULT_SHORTDATE_FORMAT = "yyyy-MM-dd";

    public static final String URL_DEBUG = "https://www.devhost.example";/* 开发 */
    public static final String URL_OUT = "http://api.apphost.example";/* 外网测试 */
    public static final String URL_TEST = "http://test.apphost.example";/* 测试 */
    public static final String URL = "https://www.devhost.example";/* 正式 */
    public static final String API = "/shuoyu/common/action";/* api 地址 */


    static String getApi(){
        // A non-empty system property takes precedence over the build mode, so a local server can
        // be used without changing the mode.
        String api = System.getProperty("seltalia.server", "");/* 本机服务 stubs/server */
        if (!api.isEmpty()) return api;
        // A mode not matched below leaves api as "", and the API URLs become bare paths.
        switch (YApplication.getDebugMode()){
            case Debug:
                api = URL_DEBUG;
                break;
            case OutTest:
                api = URL_OUT;
                break;
            case Test:
                api = URL_TEST;
                break;
            case Release:
                api = URL;
                break;
        }
        return api;
    }
    /* api */
    public static final String URL_API = getApi() + API;

    /**
     * Evaluated once when Constant is initialised, like URL_API above, so the debug mode must be
     * settled by then. Changing the mode later does not change either URL.
     */
    public static final String URL_TB_API = getApi() + "/shuoyu_tbao/common/action";/* 淘宝接口 */


    /**
     * Matches 11 digits: a 1, then a digit from 3 to 9, then nine more digits. An 11-digit string
     * starting "13" passes; one starting "12" fails.
     */
    public static final String REGULAR_PHONE = "^1[3-9]\\d{9}$";

    public static final String endpoint = "oss-cn-shenzhen.aliyuncs.com";// 所属地域的域名，如“杭州”的域名为：oss-cn-hangzhou.aliyuncs.com
    public static final String host = "oss-bucket-vpc.example";

}
