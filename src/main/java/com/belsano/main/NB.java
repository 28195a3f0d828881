/*
 * A process-wide singleton that sends every NB server call through post, which adds the signed
 * common parameters via NBHTTP and flattens the JSON reply into a string map under one success or
 * one failure code. initBefore initialises NBHTTP ahead of the first post and runs the game check,
 * which stores pfid; initAfter then marks the SDK ready. A successful login stores the uid and
 * token that accountParams attaches to orders and auth-code requests, and submitServerAndRole
 * keeps the role fields that pay sends. logout clears only the account.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.NBUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * NB SDK core: the game check, the NB account, role reports, orders and phone binding, all through
 * NBHTTP to ConstNB.API_HOST. Answers BELSANO with 100/102/103 (init), 200-202 (login), 302/303
 * (order), 600-605 (phone binding).
 */
class NB {
    private static final String TAG = "NB";
    /**
     * Created lazily under the class lock in getInstance; all account and role state lives in this
     * one instance.
     */
    private static NB sInstance;
    private boolean mInited = false;
    /**
     * True from the moment an order request goes out until its answer arrives, whichever code that
     * is.
     */
    private boolean mPaying = false;
    /**
     * Counts consecutive failures only; a successful check resets it to zero.
     */
    private int mGameCheckFailedNum = 0;
    /**
     * Empty strings mean not yet known; isLogined compares mPFUid with "" rather than with null.
     */
    private String mPFid = "";
    private String mPFUid = "";
    private String mNBToken = "";
    /** serverId, serverName, roleId, roleName, roleLevel and roleCreateTime, as the game reported them */
    private final Map<String, String> mRole = new HashMap<String, String>();

    private NB() {
    }

    protected static synchronized NB getInstance() {
        if (sInstance == null) {
            sInstance = new NB();
        }
        return sInstance;
    }

    protected void initBefore(Activity activity, NBResult result) {
        NBHTTP.getInstance().init(activity);
        gameCheck(result);
    }

    /** Asks again after a failure, until GAME_CHECK_MAX_FAILED_NUM checks in a row have failed. */
    private void gameCheck(final NBResult result) {
        // The check sends no parameters of its own, only the common signed ones that post adds.
        post(ConstNB.API_GAME_CHECK, new HashMap<String, String>(), 102, 103, new NBResult() {
            @Override
            public void onResult(int responseCode, Map<String, String> pData) {
                if (responseCode == 102) {
                    mGameCheckFailedNum = 0;
                    mPFid = pData.get("pfid");
                } else if (++mGameCheckFailedNum < ConstNB.GAME_CHECK_MAX_FAILED_NUM) {
                    NBUtils.log(TAG, "游戏检查失败，重试:" + mGameCheckFailedNum);
                    gameCheck(result);
                    return;
                } else {
                    // Reset so that a later init starts counting afresh.
                    mGameCheckFailedNum = 0;
                }
                result.onResult(responseCode, pData);
            }
        });
    }

    protected void initAfter(NBResult result) {
        mInited = true;
        result.onResult(100, NBResult.DEFAULT_RESULT);
    }

    protected boolean isInited() {
        return mInited;
    }

    protected String getPFid() {
        return mPFid;
    }

    protected void loginBefore(NBResult result) {
        // Only announces that login is under way; no request is made here.
        result.onResult(202, NBResult.DEFAULT_RESULT);
    }

    /** Signs in to NB with the platform's openid and token; answers 200 {uid, token} or 201 {msg}. */
    protected void loginAfter(Map<String, String> pData, final NBResult result) {
        Map<String, String> params = new HashMap<String, String>();
        // Values are copied as given, so a missing key puts null into the request parameters.
        params.put("openid", pData.get("openid"));
        params.put("token", pData.get("token"));
        post(ConstNB.API_USER_LOGIN, params, 200, 201, new NBResult() {
            @Override
            public void onResult(int responseCode, Map<String, String> pData) {
                // Only success updates the account; on 201 any earlier uid and token are kept.
                if (responseCode == 200) {
                    mPFUid = pData.get("uid");
                    mNBToken = pData.get("token");
                }
                result.onResult(responseCode, pData);
            }
        });
    }

    protected boolean isLogined() {
        // Logged in means a non-empty uid; the token is not checked.
        return !mPFUid.equals("");
    }

    protected String getPFUid() {
        return mPFUid;
    }

    protected String getNBToken() {
        return mNBToken;
    }

    protected void logout() {
        // Only the account is cleared; mPFid and the stored role stay for the next login.
        mPFUid = "";
        mNBToken = "";
    }

    protected void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> pData) {
        for (String key : new String[]{"serverId", "serverName", "roleId", "roleName", "roleLevel", "roleCreateTime"}) {
            // Absent keys keep their earlier value, so a report holding only roleLevel updates
            // just that field; type plays no part here.
            if (pData.get(key) != null) mRole.put(key, pData.get(key));
        }
    }

    private String getRole(String key) {
        // Unreported fields read as "", never null, since null values are never stored.
        return mRole.containsKey(key) ? mRole.get(key) : "";
    }

    protected String getServerId() {
        return getRole("serverId");
    }

    protected String getServerName() {
        return getRole("serverName");
    }

    protected String getRoleId() {
        return getRole("roleId");
    }

    protected String getRoleName() {
        return getRole("roleName");
    }

    protected String getRoleLevel() {
        return getRole("roleLevel");
    }

    protected String getRoleCreateTime() {
        return getRole("roleCreateTime");
    }

    /** Makes the order; answers 302 {sdkOrderId, sdkGoodsId, sdkOrderAmount} or 303 {msg}. */
    protected void pay(NBPayInfo payInfo, final NBResult result) {
        // Set before the request so isPaying stays true for the whole round trip.
        mPaying = true;
        // uid and token come from the last successful login; before any login both are "".
        Map<String, String> params = accountParams();
        params.put("cp_order_id", payInfo.getCpOrderId());
        params.put("goods_id", payInfo.getGoodsId());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        // Server and role come from the latest role report, "" if none was made.
        params.put("server_id", getServerId());
        params.put("role_id", getRoleId());
        post(ConstNB.API_PAY_ORDER, params, 302, 303, new NBResult() {
            @Override
            public void onResult(int responseCode, Map<String, String> pData) {
                // Cleared on either answer, so a failed order does not block the next one.
                mPaying = false;
                if (responseCode == 302) {
                    // The reply's order_id, goods_id and amount are renamed to the sdk keys the
                    // game sees and any other data field is dropped; on 303 the {msg} map passes
                    // through unchanged.
                    Map<String, String> order = new HashMap<String, String>();
                    order.put("sdkOrderId", pData.get("order_id"));
                    order.put("sdkGoodsId", pData.get("goods_id"));
                    order.put("sdkOrderAmount", pData.get("amount"));
                    pData = order;
                }
                result.onResult(responseCode, pData);
            }
        });
    }

    protected boolean isPaying() {
        return mPaying;
    }

    protected void getAuthCode(String mobile, String type, NBResult result) {
        Map<String, String> params = accountParams();
        params.put("mobile", mobile);
        params.put("type", type);
        post(ConstNB.API_BIND_PHONE_GET_CODE, params, 600, 601, result);
    }

    protected void bindMobile(String pfuid, String pwd, String authcode, NBResult result) {
        // Unlike getAuthCode, the uid is the caller's argument and no token is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", pfuid);
        params.put("pwd", pwd);
        params.put("authcode", authcode);
        post(ConstNB.API_BIND_PHONE_NO_VIEW, params, 602, 603, result);
    }

    /** Answers 604 {bind: "1" when bound, else "0"} or 605 {msg}. */
    protected void bindMobileCheck(String pfuid, String mobile, NBResult result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", pfuid);
        params.put("mobile", mobile);
        post(ConstNB.API_BIND_PHONE_CHECK, params, 604, 605, result);
    }

    private Map<String, String> accountParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mPFUid);
        params.put("token", mNBToken);
        return params;
    }

    /**
     * POSTs the params with the signed common ones. Answers okCode with the values of the reply's
     * data, or failCode with {msg}.
     */
    private void post(String api, Map<String, String> params, final int okCode, final int failCode, final NBResult result) {
        // getCommonReqParams returns the params together with the common fields and signature; the
        // URL is the host followed by the api path.
        NBHTTP.getInstance().post(ConstNB.API_HOST + api, NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Map<String, String> data = new HashMap<String, String>();
                // optJSONObject gives null when data is absent or not an object, which leaves the
                // payload empty instead of failing.
                JSONObject json = jsonObject.optJSONObject("data");
                if (json != null) {
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString renders each value as text, so a number such as 6 arrives as
                        // "6".
                        data.put(key, json.optString(key));
                    }
                }
                result.onResult(okCode, data);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                NBUtils.log(TAG, "请求失败:" + jsonObject);
                Map<String, String> data = new HashMap<String, String>();
                // optString gives "" when the failure JSON has no msg, so the payload always holds
                // a msg key.
                data.put("msg", jsonObject.optString("msg"));
                result.onResult(failCode, data);
            }
        });
    }

    /* NB keeps no per-activity state: exit and the lifecycle hooks have nothing to do. */

    protected void exit() {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onDestory() {
    }

    protected void finish() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onAttachedToWindow() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }
}
