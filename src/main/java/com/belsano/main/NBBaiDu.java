/*
 * Wraps Baidu's BaiduAction event tracking. BDInit reads BD_KEY and BD_ID from the application's
 * manifest meta-data, initialises the library and then sets isOpenBD. Every other method returns
 * at once while isOpenBD is false, so calls made before a successful BDInit, or without one, do
 * nothing. BDonResume and BDonRequestPermissionsResult take an Activity and mirror its resume and
 * permission-result callbacks: together they request READ_PHONE_STATE at most once per process and
 * open the app's settings page after a denial. BDPay, BDReg and BDLogin report single events.
 */
package com.belsano.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @desc: 百度数据统计
 */

public class NBBaiDu {
    public static final String TAG = "NB_BD";
    /**
     * Becomes true only after BaiduAction.init returns without throwing. It is never reset, and
     * every method below checks it first.
     */
    public static boolean isOpenBD = false;//是否开启百度数据统计
    /** Set once READ_PHONE_STATE has been requested, so this process asks only once. */
    private static boolean isPermissionRequested = false;

    /**
     *  百度统计初始化
     */
    public static void BDInit(final Context context) {
        // Both values start empty, so a failure reading meta-data, such as a null metaData bundle,
        // makes the check below return early.
        String BDKey = "";
        String BDId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BDKey = appInfo.metaData.getString("BD_KEY");
            // getInt returns 0 for a missing BD_ID, so BDId becomes "0" rather than empty. Only a
            // missing or empty BD_KEY stops initialisation.
            BDId = String.valueOf(appInfo.metaData.getInt("BD_ID"));
        } catch (Exception e) {
            Log.d(TAG, "BD Init 取参数异常:" + e.toString());
        }
        try {
            if (BDId == null || BDId.equals("") ||  BDKey == null || BDKey.equals("")) {
                return;
            }
            // Long.valueOf parses the string form of the meta-data int. isOpenBD is set only if
            // this call does not throw.
            BaiduAction.init(context, Long.valueOf(BDId), BDKey);
            isOpenBD = true;
            Log.d(TAG, "BD init");
            //百度日志打印、数据更新间隔设置
            BaiduAction.setActivateInterval(context, 30);
            BaiduAction.setPrintLog(BELSANOApplicationMethods.IS_OPEN_NBLOG);
            //百度信息采集设置
            BaiduAction.setPrivacyStatus(1);
        } catch (Exception e) {
            Log.d(TAG, "BD Init异常:" + e.toString());
        }
    }

    //android6.0以上动态权限处理
    public static void BDonResume(Activity context) {
        if (!isOpenBD) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(context);
        }
    }

    @TargetApi(23)
    private static void checkAndRequestPermission(Activity context) {
        List<String> lackedPermission = new ArrayList<String>();
        // READ_PHONE_STATE is the only permission checked, so the list holds zero or one entry.
        if (!(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (lackedPermission.size() > 0) {
            // The request is sent once per process, and only when the system does not ask for a
            // rationale. After "don't ask again" there is none, so the flag stops a request per resume.
            if (!isPermissionRequested && !context.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                isPermissionRequested = true;
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // 1024 is the request code that BDonRequestPermissionsResult matches before it
                // shows the settings prompt.
                context.requestPermissions(requestPermissions, 1024);
            }
        }
    }

    /**
     * Returns true for an empty results array, because there is nothing to reject.
     */
    private static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(23)
    public static void BDonRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Activity activity) {
        if (!isOpenBD) return;
        // The result goes to BaiduAction only when the permission is now held, checked through
        // XXPermissions rather than read from grantResults.
        if(XXPermissions.isHasPermission(activity,Manifest.permission.READ_PHONE_STATE)){
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Any denial under request code 1024 shows a long toast and opens this app's system
        // settings page. Results with other codes are only forwarded above.
        if (requestCode == 1024 && !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(activity, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }


    //百度上报支付
    public static void BDPay(int money) {
        if (!isOpenBD) return;
        try {
            JSONObject pay_data = new JSONObject();
            // money is stored as given, as the purchase_money field of a PURCHASE action.
            pay_data.put("purchase_money", money);
            BaiduAction.logAction("PURCHASE", pay_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //百度上报注册
    public static void BDReg() {
        if (!isOpenBD) return;
        try {
            BaiduAction.logAction("REGISTER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //百度登录上报
    public static void BDLogin() {
        if (!isOpenBD) return;
        try {
            BaiduAction.logAction("LOGIN");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
