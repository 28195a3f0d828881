/*
 * Wraps GismSDK analytics. UCInit reads an app name and id from the manifest meta-data, fills
 * defaults, and always initializes GismSDK. Event reporting through isOpenUC is enabled only when
 * a real app name was configured. Each event method checks isOpenUC and logs its own exceptions.
 * ucGetOaid keeps the OAID in private SharedPreferences so later calls skip GismSDK.
 */
package com.belsano.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.belsano.helper.NBUtils;

public class NBUC {
    public static final String TAG = "NB_UC";
    /**
     * Stays false when UC_APP_NAME is missing or "uc", so events are then never sent.
     */
    public static boolean isOpenUC=false;
    public static void UCInit(Context context) {
        String ucAppName="";
        String ucAppId="";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ucAppName = appInfo.metaData.getString("UC_APP_NAME");
            // A missing UC_ID gives getInt's default of 0, so the id becomes "0".
            ucAppId = String.valueOf(appInfo.metaData.getInt("UC_ID"));
        }catch (Exception e){
            Log.e(TAG,"UCInit异常:"+e.toString());
        }
        // Unlike the manifest lookup above, getCHID is not wrapped in try, and an empty channel
        // falls back to "uc".
        String remappingChid= NBUtils.getCHID(context);
        if(remappingChid.equals("")) remappingChid="uc";
        if(ucAppId==null||ucAppId.equals("")) ucAppId="0";
        if(ucAppName==null||ucAppName.equals("")) ucAppName="uc";
        Log.d(TAG, "UC:"+ucAppName+"/"+ucAppId+"/"+remappingChid);
        // The context must be an Application instance; any other Context makes this cast throw,
        // and nothing here catches it.
        GismConfig gc = GismConfig.newBuilder((Application)context).appID(ucAppId).appName(ucAppName).appChannel(remappingChid).build();
        GismSDK.init(gc);
        // GismSDK is initialized even with the default name, but reporting is enabled only for a
        // configured one. For example, a missing UC_APP_NAME becomes "uc" and isOpenUC stays
        // false.
        if(!ucAppName.equals("uc")) isOpenUC=true;
    }

    /**
     * Passing false does nothing; debug mode is never switched off here.
     */
    public static void ucDebug(boolean isOpen) {
        if(isOpen){
            try{
                GismSDK.debug();
            }catch (Exception e){
                Log.e(TAG,"ucDebug 异常:"+e.toString());
            }
        }
    }

    public static void ucOnLaunchApp() {
        try{
            if (isOpenUC) {
                GismSDK.onLaunchApp();
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnLaunchApp 异常:"+e.toString());
        }
    }
    public static void ucOnExitApp() {
        try{
            if (isOpenUC) {
                GismSDK.onExitApp();
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnExitApp 异常:"+e.toString());
        }

    }
    public static void ucOnRegisterEvent(String registerType,boolean isSuccess){
        try{
            if (isOpenUC) {
                GismSDK.onEvent(GismEventBuilder.onRegisterEvent().registerType(registerType).isRegisterSuccess(isSuccess).build());
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnRegisterEvent 异常:"+e.toString());
        }

    }
    /**
     * The amount is forwarded as a float without conversion.
     */
    public static void  ucOnPayEvent(float payAmount  ,boolean isPaySuccess){
        try{
            if (isOpenUC) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent().payAmount(payAmount).isPaySuccess(isPaySuccess).build());
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnPayEvent 异常:"+e.toString());
        }

    }
    public  static void ucOnUpgradeEvent(int level){
        try{
            if (isOpenUC) {
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnUpgradeEvent 异常:"+e.toString());
        }

    }
    public  static void ucOnRoleEVent(){
        try{
            if (isOpenUC) {
                GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            }
        }catch (Exception e){
            Log.e(TAG,"ucOnRoleEVent 异常:"+e.toString());
        }
    }

    /**
     * Caches the OAID in the "BELSANO_MIIT" preferences. A stored non-empty value is returned
     * without asking GismSDK.
     */
    public static String  ucGetOaid(Context context) {
        // A stored non-empty OAID is returned at once; only an empty or missing entry triggers a
        // GismSDK request.
        SharedPreferences prefs = context.getSharedPreferences("BELSANO_MIIT", Context.MODE_PRIVATE);
        String oaid =prefs.getString("oaid", "");
        if(!oaid.equals("")){
            return oaid;
        }else{
            final SharedPreferences.Editor editor = context.getSharedPreferences("BELSANO_MIIT", Context.MODE_PRIVATE).edit();
            GismSDK.getOaid(new onOaidGetCallback() {
                @Override
                public void onOaidGet(String newOaid) {
                    // commit writes synchronously, but only once GismSDK invokes the callback.
                    editor.putString("oaid",newOaid).commit();
                }
            });
            // Reads the preference again straight after the request. If the callback has not run
            // yet, this returns the stored default and a later call picks up the saved value.
            return context.getSharedPreferences("BELSANO_MIIT", Context.MODE_PRIVATE).getString("oaid","");
        }

    }

}
