/*
 * Stand-in for the GDT action SDK's reports (an ad service, not served here): logs each call with
 * its values.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onLogin(String loginMethod, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onLogin " + loginMethod + " " + isSuccess);
    }

    public static void onUpdateLevel(int level) {
        Log.d(GDTAction.TAG, "onUpdateLevel " + level);
    }

    public static void onCreateRole(String roleName) {
        Log.d(GDTAction.TAG, "onCreateRole " + roleName);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        Log.d(GDTAction.TAG, "onPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + value + " " + isSuccess);
    }
}
