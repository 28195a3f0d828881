/*
 * Stand-in for the Toutiao AppLog SDK's game reports (an analytics service, not served here): logs
 * each call with its values.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventLogin(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String roleName) {
        Log.d(AppLog.TAG, "onEventCreateGameRole " + roleName);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(AppLog.TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventViewContent(String contentId, String contentType, String contentName) {
        Log.d(AppLog.TAG, "onEventViewContent " + contentId + " " + contentType + " " + contentName);
    }

    /**
     * The purchase is only logged. The AppLog SDK would report it to its analytics service.
     */
    public static void onEventPurchase(String contentType, String contentId, String contentName, int num,
                                       String currency, String paymentChannel, boolean isSuccess, int payAmount) {
        Log.d(AppLog.TAG, "onEventPurchase " + contentType + " " + contentId + " " + contentName + " " + num + " "
                + currency + " " + paymentChannel + " " + isSuccess + " " + payAmount);
    }
}
