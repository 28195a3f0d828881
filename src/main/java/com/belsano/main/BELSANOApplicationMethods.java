/*
 * Loads SDK settings into shared static fields of ConstNB, ConstSDK, PassportConst and this
 * class's IS_OPEN_NBLOG, from either a META-INF resource or the app manifest meta-data. init reads
 * the META-INF resource first. Finding it sets ConstNB.IS_USE_INF_BELSANO, which makes the
 * manifest step a no-op, so only one source applies. Other classes such as NBTouTiao read these
 * statics afterwards, so init must run before them. Every read error is logged and swallowed,
 * leaving any fields not yet assigned at their earlier values.
 */
package com.belsano.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class BELSANOApplicationMethods {
    /**
     * Created lazily by getInstance; the same object is returned on every later call.
     */
    private static BELSANOApplicationMethods sInstance = null;
    private static final String TAG= "NBApplicationInit";
    /**
     * Set from the META-INF "IS_OPEN_NBLOG" key or the manifest meta-data, and read by
     * NBTouTiao.TTInit to switch AppLog logging.
     */
    public static boolean IS_OPEN_NBLOG = false;
    private BELSANOApplicationMethods() {
        super();
    }

    protected static synchronized BELSANOApplicationMethods getInstance() {
        if (sInstance == null) {
            synchronized (BELSANOApplicationMethods.class) {
                if (sInstance == null) {
                    sInstance = new BELSANOApplicationMethods();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters: getMetaInfParams sets ConstNB.IS_USE_INF_BELSANO, and getManifestParams checks
     * it to skip the manifest.
     */
    protected void init(Context context){
        getMetaInfParams(context);
        getManifestParams(context);
    }

    //获取META-INF/belsano.properties 或 META-INF/belsano.ini参数
    private void getMetaInfParams( Context context) {
        Log.d(TAG, "调用redBelsanoParam相关");
        // getResource only tests whether each file exists; a null URL means it is absent from the
        // class path.
        URL propertiesUrl = getClass().getResource("/META-INF/belsano.properties");
        URL iniUrl= getClass().getResource("/META-INF/belsano.ini");

        // If both files exist, belsano.properties is read and belsano.ini is ignored.
        if(propertiesUrl == null && iniUrl==null){
            return;
        }
        // Set before parsing, so the manifest is skipped even if parsing below fails part way.
        ConstNB.IS_USE_INF_BELSANO=true;
        try {
            Properties properties = new Properties();
            InputStream in;
            // Opens belsano.properties when it exists, otherwise belsano.ini; the stream comes
            // from the context's class rather than this class.
            if(propertiesUrl != null)  in = context.getClass().getResourceAsStream("/META-INF/belsano.properties");
            else   in = context.getClass().getResourceAsStream("/META-INF/belsano.ini");
            try {
                properties.load(in);
            } finally {
                // Closed in finally so the stream is released even when load throws.
                in.close();
            }
            // A missing key makes getProperty return null, and the chained call then throws into
            // the catch below, which stops all later assignments. Those already made stay in
            // place. Only exactly "1" turns DEBUG on; nothing here turns it off.
            if(properties.getProperty("NB_DEBUG").equals("1")) ConstNB.DEBUG = true;
            ConstNB.GAME_ID=properties.getProperty("NB_GAME_ID").trim();
            ConstNB.GAME_KEY=properties.getProperty("NB_GAME_KEY").trim();
            String touTiaoAppname=properties.getProperty("BELSANO_EXTRA_TOUTIAO_APPNAME");
            String API_HOST=properties.getProperty("API_HOST");
            String EVENT_HOST=properties.getProperty("EVENT_HOST");
            String SDK_HOST=properties.getProperty("SDK_HOST");
            String LFF_KEFU_URL=properties.getProperty("LFF_KEFU_URL");
            String NB_KEFU_QQ=properties.getProperty("NB_KEFU_QQ");
            // Must be present and numeric: a missing or non-numeric value throws before any of the
            // conditional assignments below run, while GAME_ID and GAME_KEY are already set.
            int touTiaoId=Integer.parseInt(properties.getProperty("BELSANO_EXTRA_TOUTIAO_APPID"));
            // Each empty value keeps the existing default rather than overwriting it. For example,
            // NB_KEFU_QQ="" leaves ConstSDK.NB_KEFU_QQ unchanged, while "123" sets it to 123.
            if(!NB_KEFU_QQ.equals("")) ConstSDK.NB_KEFU_QQ=Integer.parseInt(NB_KEFU_QQ);
            if(!LFF_KEFU_URL.equals("")) ConstSDK.LFF_KEFU_URL=LFF_KEFU_URL;
            if(!API_HOST.equals("")) ConstNB.API_HOST=API_HOST;
            if(!EVENT_HOST.equals("")) ConstNB.EVENT_HOST=EVENT_HOST;
            if(!SDK_HOST.equals("")) PassportConst.SDK_HOST=SDK_HOST;
            // An app id of 0 keeps the existing TOUTIAO_APPID, and NBTouTiao treats 0 as analytics
            // disabled.
            if(touTiaoId!=0) ConstSDK.TOUTIAO_APPID=touTiaoId;
            if(!touTiaoAppname.equals("")) ConstSDK.TOUTIAO_APPNAME=touTiaoAppname;
            //权限动态申请开关
            if(properties.getProperty("BELSANO_EXTRA_IS_OPNE_PEEMISSION_TO_ASK").trim().equals("1")) ConstSDK.IS_OPNE_PEEMISSION_TO_ASK=true;
            if(properties.getProperty("BELSANO_OPEN_POP").trim().equals("1")) ConstNB.OPEN_POP=true;
            if(properties.getProperty("BELSANO_SPLASH_SCREEN").trim().equals("1")) ConstSDK.SPLASH_SCREEN=true;
            if(properties.getProperty("IS_SWITCH_LFF").trim().equals("1")) ConstSDK.IS_SWITCH_LFF=true;
            if(properties.getProperty("NB_LANDSCAPE_GAME").trim().equals("1")) ConstNB.LANDSCAPE_GAME=true;
            if(properties.getProperty("IS_OPEN_NBLOG").trim().equals("1")) IS_OPEN_NBLOG=true;
            // Unlike the flags above, NB_SAVE_IMAGE is assigned both ways, so any value other than
            // "1" forces it to false.
            if(properties.getProperty("NB_SAVE_IMAGE").trim().equals("1")) ConstSDK.NB_SAVE_IMAGE=true;
            else  ConstSDK.NB_SAVE_IMAGE=false ;

            // GAME_KEY is masked as *** so it never reaches the log.
            Log.d(TAG,  "\n NB_DEBUG:" + ConstNB.DEBUG +
                        "\n NB_GAME_ID:" + ConstNB.GAME_ID +
                        "\n NB_GAME_KEY:" + "***" +
                        "\n NB_LANDSCAPE_GAME:"+ ConstNB.LANDSCAPE_GAME+
                        "\n BELSANO_SPLASH_SCREEN:"+ ConstSDK.SPLASH_SCREEN+
                        "\n BELSANO_OPEN_POP:" + ConstNB.OPEN_POP+
                        "\n BELSANO_EXTRA_TOUTIAO_APPID:" + ConstSDK.TOUTIAO_APPID +
                        "\n BELSANO_EXTRA_TOUTIAO_APPNAME:" + ConstSDK.TOUTIAO_APPNAME +
                        "\n BELSANO_EXTRA_IS_OPNE_PEEMISSION_TO_ASK:" + ConstSDK.IS_OPNE_PEEMISSION_TO_ASK+
                        "\n API_HOST:" + ConstNB.API_HOST +
                        "\n EVENT_HOST:" + ConstNB.EVENT_HOST +
                        "\n SDK_HOST:" + PassportConst.SDK_HOST+
                        "\n IS_SWITCH_LFF:" + ConstSDK.IS_SWITCH_LFF+
                        "\n IS_OPEN_NBLOG:" + IS_OPEN_NBLOG+
                        "\n NB_SAVE_IMAGE:" + ConstSDK.NB_SAVE_IMAGE+
                        "\n NB_KEFU_QQ:" + ConstSDK.NB_KEFU_QQ

                    );
        }catch (Exception e){
            Log.d(TAG, "获取redBelsanoParams时，发生了错误");
        }
    }

    private void getManifestParams(Context context){
        Log.d(TAG, "调用了getManifestParams");
        try {
            //如果使用了nbsdk参数（META-INF），跳过
            if(!ConstNB.IS_USE_INF_BELSANO){
                // Unlike the META-INF path, every field here is overwritten. With the standard
                // Bundle getters, a missing key gives 0, null or false. A manifest with no
                // meta-data leaves metaData null, so the first getter throws into the catch.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                ConstSDK.TOUTIAO_APPID = appInfo.metaData.getInt("BELSANO_EXTRA_TOUTIAO_APPID");
                ConstSDK.TOUTIAO_APPNAME = appInfo.metaData.getString("BELSANO_EXTRA_TOUTIAO_APPNAME");
                ConstSDK.LFF_KEFU_URL = appInfo.metaData.getString("LFF_KEFU_URL");
                ConstSDK.IS_SWITCH_LFF = appInfo.metaData.getBoolean("IS_SWITCH_LFF");
                IS_OPEN_NBLOG = appInfo.metaData.getBoolean("IS_OPEN_NBLOG");
                ConstSDK.IS_OPNE_PEEMISSION_TO_ASK = appInfo.metaData.getBoolean("BELSANO_EXTRA_IS_OPNE_PEEMISSION_TO_ASK");
                ConstSDK.NB_KEFU_QQ = appInfo.metaData.getInt("NB_KEFU_QQ");
                ConstSDK.NB_SAVE_IMAGE = appInfo.metaData.getBoolean("NB_SAVE_IMAGE");
            }
        } catch (Exception e) {
            Log.d(TAG, "调用getManifestParams时发生异常");
        }
    }
}
