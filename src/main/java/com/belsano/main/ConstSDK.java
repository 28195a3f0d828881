package com.belsano.main;

/**
 * PF_KEY_TO_BELSANO is sent as pf_key on every request built by NBHTTP.getCommonReqParams, so it is
 * covered by the signature. Changing it changes every signed request.
 */
class ConstSDK {
    /*以下常量，如无特殊说明，均为SDK内部常量*/
    /** 是否退出游戏 */
    protected static final boolean EXIT_GAME = false;
    /** NBSDK默认接管渠道的KEY值*/
    protected static String PF_KEY_TO_BELSANO = "cm";
    /** 是否开屏显示NB自己的Splash界面 */
    protected static boolean SPLASH_SCREEN = false;
    /** Splash界面显示时间 */
    protected static final int SPLASH_DELAY_TIME = 2000;
    /** 头条动态配置的应用名称 */
    protected static String TOUTIAO_APPNAME = "";
    /** 头条动态AppId */
    protected static int TOUTIAO_APPID = 0;
    /** NB客服QQ */
    protected static int NB_KEFU_QQ = 800850707;
    /** 轮房风QQ Url */
    protected static String LFF_KEFU_URL = "";
    /** 是否在渠道QQ失效时切换轮房风QQ */
    protected static boolean IS_SWITCH_LFF = false;
    /** 是否开启 申请敏感权限 不强制 */
    protected static boolean IS_OPNE_PEEMISSION_TO_ASK = false;
    /** 是否保存 NB官方客服相关 渠道二维码 图片到指定文件夹路径下*/
    protected static boolean NB_SAVE_IMAGE = true;

}
