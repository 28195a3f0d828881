/*
 * Stand-in for the Passport SDK, the platform's sign-in, billing and customer-service SDK, which is
 * not rebuilt here. Every answer goes to the callback given to sdkInit: sign-in answers a uid kept
 * for this device and a new token; billing always answers unpaid.
 */
package com.belsano.main;

import android.app.Activity;
import android.util.Log;

import com.belsano.helper.NBResult;
import com.belsano.helper.NBUtils;

import java.util.HashMap;
import java.util.Map;

public class Passport {
    private static final String TAG = "Passport";
    private static Passport sInstance;
    private Activity mActivity;
    private NBResult mResult;
    private String mToken;

    public static synchronized Passport getInstance() {
        if (sInstance == null) sInstance = new Passport();
        return sInstance;
    }

    public void sdkInit(Activity activity, NBResult result) {
        mActivity = activity;
        mResult = result;
        Log.d(TAG, "sdkInit");
        result.onResult(100, NBResult.DEFAULT_RESULT);
    }

    public void login() {
        mToken = NBUtils.getUUID();
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", NBUtils.getSPUuid(mActivity));
        data.put("token", mToken);
        Log.d(TAG, "login " + data);
        mResult.onResult(200, data);
    }

    public void pay(String pfOrderId, String cpOrderId, String goodsId) {
        Log.d(TAG, "pay " + pfOrderId + " " + cpOrderId + " " + goodsId + ": unpaid");
        Map<String, String> data = new HashMap<String, String>();
        data.put("cpOrderId", cpOrderId);
        mResult.onResult(301, data);
    }

    public void logout() {
        Log.d(TAG, "logout " + mToken);
        mToken = null;
    }
}
