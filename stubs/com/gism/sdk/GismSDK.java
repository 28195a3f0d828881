/*
 * Stand-in for the UC Gism SDK (an analytics service, not served here): logs each call with its
 * values; getOaid answers "", as there is no OAID to give.
 */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;

import java.util.Map;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void debug() {
        Log.d(TAG, "debug");
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.d(TAG, "onExitApp");
    }

    public static void onEvent(Map<String, Object> event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void getOaid(onOaidGetCallback callback) {
        callback.onOaidGet("");
    }
}
