/*
 * Stand-in for the Toutiao AppLog SDK (an analytics service, not served here): logs each call
 * with its values.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setEnableLog(boolean enableLog) {
        Log.d(TAG, "setEnableLog " + enableLog);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.d(TAG, "setOaidObserver " + observer.getClass().getName());
    }

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static void onActivityResumed(String activityName, int hashCode) {
        Log.d(TAG, "onActivityResumed " + activityName + " " + hashCode);
    }

    public static void onActivityPause() {
        Log.d(TAG, "onActivityPause");
    }
}
