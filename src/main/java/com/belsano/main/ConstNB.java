/*
 * Holds the SDK's shared settings as static fields: the version, the API and statistics hosts with
 * their endpoint paths, game identity, online-report timing and HTTP tuning. GAME_ID is sent as
 * game_id and GAME_KEY is the HMAC key in NBHTTP.getSign. The non-final fields can be written by
 * any class in the package, so a request uses whatever values they hold when it is built.
 */
package com.belsano.main;

class ConstNB {
    /** NBSDK版本号 */
    protected static final String VERSION = "3.10.4";
    /** SDK测试环境与正式环境开关 */
    protected static boolean DEBUG;
    /** HTTP API服务器域名 */
    protected static String API_HOST = "https://sdkv3.sdkhost.example";
    /** 检查接口 */
    protected static final String API_GAME_CHECK = "/game/check";
    /** 用户接口，注册或登录 */
    protected static final String API_USER_LOGIN = "/user/login";
    /** 实名认证 */
    protected static final String API_REAL_AUTH = "/user/real-auth";
    /** 支付接口 */
    protected static final String API_PAY_ORDER = "/pay/order";
    /** 线下微信支付的后台接口 */
    protected static final String API_PAY_WEIXIN_ORDER = "/pf/weixin/order-info";
    /** 线下支付宝支付的后台接口 */
    protected static final String API_PAY_ALIPAY_WEB = "/pf/alipay-new/";
    /** 一元任务中心 */
    protected static final String API_BIND_PHONE_WEB = "/bonusmission/index";
    /** 绑定手机号 */
    protected static final String API_BIND_PHONE_NO_VIEW = "/bonusmission/bind-mobile";
    /** 获取手机验证码 */
    protected static final String API_BIND_PHONE_GET_CODE = "/bonusmission/get-auth-code";
    /**查询是否绑定手机号*/
    protected static final String API_BIND_PHONE_CHECK = "/bonusmission/check";
    /**游戏参数接口*/
    protected static final String API_SYS = "/platform/game/sys-param";
    /** 统计API服务器域名 */
    protected static String EVENT_HOST = "https://statv3.sdkhost.example";
    /** 每隔多久触发一次游戏在线事件上报(毫秒) */
    protected static final long GAME_ONLINE_INTERVEL = 120000L;
    /** 按照游戏在线间隔第一次触发游戏在线事件上报的延迟时间(毫秒) */
    protected static final int GAME_ONLINE_DELAY = 2000;
    /** 游戏检查允许的最大连续失败次数 */
    protected static final int GAME_CHECK_MAX_FAILED_NUM = 3;
    /** 是否直接使用NBSDK登陆与充值 */
    protected static boolean IS_USE_INF_BELSANO;
    /** 游戏ID */
    protected static String GAME_ID = "";
    /** 游戏KEY */
    protected static String GAME_KEY = "";
    /** 是否强制横屏 */
    protected static boolean LANDSCAPE_GAME = false;
    /** 是否为游戏开启我要推荐 */
    protected static boolean OPEN_POP = false;
    /** HTTP配置参数 */
    protected static final boolean HTTP_DEBUG = false;
    /**
     * Timeouts are in milliseconds, passed by NBHTTP.init to NoHttp's read and connect timeout
     * setters: 30 s to read, 15 s to connect.
     */
    protected static final int HTTP_READ_TIMEOUT = 30000;
    protected static final int HTTP_CONNECT_TIMEOUT = 15000;
    /**
     * Thread count given to NoHttp.newRequestQueue in NBHTTP.init, so at most this many API
     * requests run at once.
     */
    protected static final int HTTP_THREAD_POOL_SIZE = 10;
}
