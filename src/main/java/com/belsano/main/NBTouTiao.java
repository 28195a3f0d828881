package com.belsano.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.belsano.helper.NBUtils;

/**
 * Every reporting method below does nothing until TTInit has switched isOpenToutiao on.
 */
public class NBTouTiao {
    public static final String TAG = "NBTouTiao";
    /**
     * Set only by TTInit when an app id is configured; it gates every reporting method.
     */
    public static boolean isOpenToutiao=false;
    //初始化
    public static void TTInit(Context context){
        Log.d(TAG, "调用了TTInit");
        String channel="";
        try {
            // An empty channel id falls back to "toutiao"; if getCHID throws, channel keeps its
            // initial value.
            channel= NBUtils.getCHID(context);
            if(channel.equals("")){
                channel="toutiao";
            }

            // Re-reads the app id and name from the manifest unless the META-INF file already
            // supplied them.
            if(!ConstNB.IS_USE_INF_BELSANO) {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                ConstSDK.TOUTIAO_APPID = appInfo.metaData.getInt("BELSANO_EXTRA_TOUTIAO_APPID");

                ConstSDK.TOUTIAO_APPNAME= appInfo.metaData.getString("BELSANO_EXTRA_TOUTIAO_APPNAME");

            }

        } catch (Exception  e) {
            e.printStackTrace();
        }

        // A zero app id, whether missing from the manifest or left unset, skips AppLog setup
        // entirely and leaves reporting off.
        if(ConstSDK.TOUTIAO_APPID != 0 ) {
            if (ConstSDK.TOUTIAO_APPNAME == null || ConstSDK.TOUTIAO_APPNAME.equals("")) {
                ConstSDK.TOUTIAO_APPNAME = "noSetAppName";
            }
            // The numeric id is passed as a string, and the channel gets a fixed suffix. For
            // example, id 12345 with channel "toutiao" gives ("12345", "toutiao_add_active").
            InitConfig config = new InitConfig(ConstSDK.TOUTIAO_APPID + "", channel+ "_add_active");
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAppName(ConstSDK.TOUTIAO_APPNAME);
            config.setAutoStart(true);
            // Uses the value set by BELSANOApplicationMethods.init, so that must be called first.
            AppLog.setEnableLog(BELSANOApplicationMethods.IS_OPEN_NBLOG) ;//日志开关
            AppLog.setOaidObserver(new IOaidObserver() {
                // The OAID it receives is not used.
                public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                }
            });
            try {
                // A failure here is only logged. isOpenToutiao is still set below, so later calls
                // reach AppLog and rely on their own catch blocks.
                AppLog.init(context, config);
            } catch (Exception e) {
                Log.d(TAG, "TTInit 异常！");
            }
            //渠道号统一使用toutiao
            if(ConstSDK.PF_KEY_TO_BELSANO.equals("cm")) ConstSDK.PF_KEY_TO_BELSANO="toutiao";
            isOpenToutiao=true;
            NBUtils.log(TAG,"已启用头条统计,参数如下：channel:"+ channel+"\n touTiaoAppId:"+ ConstSDK.TOUTIAO_APPID);
        }
    }
    //用户唯一标识
    public static void TTsetUserUniqueID(String userUniqueID) {
        try {
            if (isOpenToutiao) {
                AppLog.setUserUniqueID(userUniqueID);
            }
        }catch(Exception e){
            Log.d(TAG, "TT设置用户唯一标识 异常！");
        }

    }
    //登录
    public static void TTLogin(String method, boolean isSuccess){
        try{
            if(isOpenToutiao){
                GameReportHelper.onEventLogin(method,isSuccess);
            }
        }catch (Exception e){
            Log.d(TAG, "TT登录打点 异常！");
        }

    }
    //注册
    public static void TTRegister(String method, boolean isSuccess){
        try{
            if(isOpenToutiao){
                GameReportHelper.onEventRegister(method,isSuccess);
            }
        }catch (Exception e){
            Log.d(TAG, "TT注册打点 异常！");
        }

    }
    //创建角色
    public static void TTCreateGameRole(String roleName){
        try{
            if(isOpenToutiao){
                GameReportHelper. onEventCreateGameRole(roleName);
            }
        }catch (Exception e){
            Log.d(TAG, "TT创建角色打点 异常！");
        }

    }
    //升级
    public static void TTUpdateLevel(int level ){
        try{
            if(isOpenToutiao){
                GameReportHelper. onEventUpdateLevel(level);
            }
        }catch (Exception e){
            Log.d(TAG, "TT角色升级打点 异常！");
        }

    }
    //购买点击
    public static void TTViewContent(String content_id,String content_type, String content_name ){
        try{
            if(isOpenToutiao){
                GameReportHelper. onEventViewContent(content_id,content_type, content_name);
            }
        }catch (Exception e){
            Log.d(TAG, "TT购买点击打点 异常！");
        }

    }
    //购买
    public static void TTPurchase(String content_type, String content_id, String content_name,
                                      int num, String currency, String payment_channel, boolean is_success, int pay_amount  ){
        try{
            if(isOpenToutiao){
                GameReportHelper.onEventPurchase(content_type,content_id, content_name,num,currency, payment_channel, is_success, pay_amount);
            }
        }catch (Exception e){
            Log.d(TAG, "TT购买打点 异常！");
        }

    }

    //onResume
    public static void TTonResume(String activityName,int hashCode){
        try{
            if(isOpenToutiao){
                AppLog.onActivityResumed(activityName,hashCode);
            }
        }catch (Exception e){
            Log.d(TAG, "TT onResume 异常！");
        }

    }

    //onPause
    public static void TTonPause(){
        try{
            if(isOpenToutiao){
                AppLog.onActivityPause();
            }
        }catch (Exception e){
            Log.d(TAG, "TT onPause 异常！");
        }
    }



}
