/*
 * Stand-in for the Passport SDK's customer-service part (not rebuilt here): keeps the user id and
 * logs each call.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class PassportQiYu {
    private static final String TAG = "PassportQiYu";
    private static PassportQiYu sInstance;
    private String mUserId;

    public static synchronized PassportQiYu getInstance() {
        if (sInstance == null) sInstance = new PassportQiYu();
        return sInstance;
    }

    public void QiYuAddUser(String userId) {
        mUserId = userId;
        Log.d(TAG, "QiYuAddUser " + userId);
    }

    public void QiYuLogout() {
        Log.d(TAG, "QiYuLogout " + mUserId);
        mUserId = null;
    }

    public void QiYuClearCache() {
        Log.d(TAG, "QiYuClearCache");
    }

    public void parseIntent(Activity activity, Intent intent) {
        Log.d(TAG, "parseIntent " + intent + " for " + mUserId);
    }
}
