/*
 * Wraps NoHttp as a singleton for signed API calls and file downloads. init must run first: it
 * stores the Context used by getCommonReqParams and by the toast and dialog in post, sets up
 * NoHttp with an OkHttp executor and the ConstNB timeouts, and creates the two queues. Callers
 * build parameters with getCommonReqParams, which adds device and game fields plus a sign from
 * getSign, and send them with getJsonRequest or post. post turns every outcome into a {code, msg,
 * data} object and calls onSuccess only for code 200.
 */
package com.belsano.main;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBUtils;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * NBHTTP类，封装了NoHttp的初始化、各种类型的HTTP请求
 */
class NBHTTP {
    private static final String TAG = "NBHTTP";
    /** 全局Context，在init()时传入 */
    private static Context sContext;
    /** 单例 */
    private static NBHTTP sInstance;
    /** HTTP请求队列 */
    private RequestQueue mRequestQueue;
    /** HTTP下载请求队列 */
    private DownloadQueue mDownloadQueue;

    /**
     * 初始化实例
     */
    private NBHTTP() {
    }

    /**
     * 获取单例
     * @return 单例
     */
    protected static synchronized NBHTTP getInstance() {
        // 双重检查锁定（Double-Check Locking）
        if (sInstance == null) {
            synchronized (NBHTTP.class) {
                if (sInstance == null) {
                    sInstance = new NBHTTP();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化NoHttp相关组件
     *
     * @param context Context
     */
    protected void init(Context context) {
        // Kept static so that the static getCommonReqParams and the response callbacks can reach
        // it; it is null until this runs.
        sContext = context;
        Logger.setDebug(ConstNB.HTTP_DEBUG);
        Logger.setTag(TAG);
        final NoHttp.Config config = new NoHttp.Config().setNetworkExecutor(new OkHttpNetworkExecutor())
                .setConnectTimeout(ConstNB.HTTP_CONNECT_TIMEOUT)
                .setReadTimeout(ConstNB.HTTP_READ_TIMEOUT);
        NoHttp.initialize(sContext, config);
        // getJsonRequest and post use this queue, so they need init to have run first.
        mRequestQueue = NoHttp.newRequestQueue(ConstNB.HTTP_THREAD_POOL_SIZE);
        mDownloadQueue = NoHttp.newDownloadQueue();
    }

    /**
     * Fills the caller's map in place and returns that same map. The common fields overwrite any
     * keys of the same name, and sign is computed last over everything else in the map, including
     * the caller's own parameters. Because sign is put after getSign runs, the new sign value is
     * not part of its own input. debug=1 is added, and signed, only when ConstNB.DEBUG is set.
     */
    protected static Map<String, String> getCommonReqParams(Map<String, String> map) {
        // 参数列表
        map.put("game_id", ConstNB.GAME_ID);
        map.put("pf_key", ConstSDK.PF_KEY_TO_BELSANO);
        map.put("sdk_ver", ConstNB.VERSION);
        map.put("game_ver", NBUtils.getVersion(sContext));
        map.put("bundle_id", NBUtils.getBundleID(sContext));
        map.put("plat", "android");
        map.put("chid", NBUtils.getCHID(sContext));
        map.put("udid", NBUtils.getSPUuid(sContext));
        // time is in seconds, from NBUtils.currentTimeStampSec, as a decimal string.
        map.put("time", NBUtils.currentTimeStampSec() + "");
        map.put("imei1", NBUtils.getImei1(sContext));
        map.put("imei2", NBUtils.getImei2(sContext));
        map.put("phonenum", NBUtils.getPhoneNumber(sContext));
        map.put("ua", NBUtils.getUa(sContext));
        map.put("mac", NBUtils.getMAC(sContext));
        map.put("meid", NBUtils.getMeid(sContext));
        map.put("uuid", NBUtils.getUUID());
        map.put("android_id", NBUtils.getAndroidId(sContext));
        map.put("oaid", NBUC.ucGetOaid(sContext));
        if (ConstNB.DEBUG) map.put("debug", "1");
        // 签名
        map.put("sign", getSign(map));
        return map;
    }

    /**
     * Null values are skipped, but empty strings are kept as key= pairs, so the two are signed
     * differently. Keys and values are URL-encoded as UTF-8 and joined with & in the order
     * sortMapByKey returns. For entries a="x y" and b="2" in that order, the HMAC input is
     * a=x+y&b=2.
     */
    protected static String getSign(Map<String, String> map) {
        String sign = "";
        try {
            // 按键排序，URL编码后拼接参数，以GAME_KEY计算HmacMd5签名
            Map<String, String> sortedMap = NBUtils.sortMapByKey(map);
            StringBuffer temp = new StringBuffer("");
            for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
                // 空值不参与签名！
                String value = entry.getValue();
                if (value == null) continue;
                temp.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "&");
            }
            // The trailing & is dropped before hashing, and with no non-null entries the input is
            // empty. An empty HMAC result becomes SIGN-NOT-UNSUPPORTED and any exception becomes
            // URLENCODE-NOT-UNSUPPORTED, so the returned sign is never empty.
            sign = NBUtils.HmacMd5(temp.length() > 1 ? temp.substring(0, temp.length() - 1) : "", ConstNB.GAME_KEY);
            if (sign.isEmpty()) sign = "SIGN-NOT-UNSUPPORTED";
        } catch (Exception e) {
            sign = "URLENCODE-NOT-UNSUPPORTED";
        }
        return sign;
    }

    /**
     * GET请求，获取JsonObject
     *
     * @param url      URL地址
     * @param map     请求参数
     * @param result 回调函数
     */
    protected void getJsonRequest(String url, Map<String, String> map, final NBHTTPResult result) {
        StringRequest request = new StringRequest(url, RequestMethod.GET);
        request.add(map);
        // Every request is queued with what 0, so what cannot tell requests apart in the listener.
        mRequestQueue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("onSucceed:what/" + what + ",httpCode/" + response.responseCode() + ",httpBody:" + response.get());
                // A non-200 status or a body that is not a JSON object is routed to onFailed, so
                // callers of this method get onFailed(null) and never an error body. Success
                // passes the whole parsed body without checking its code field.
                if (response.responseCode() != 200) {
                    onFailed(what, response);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(response.get());
                } catch (Exception ex) {
                    onFailed(what, response);
                    return;
                }
                result.onSuccess(json);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                result.onFailed(null);
            }

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * POST请求，获取JsonObject
     *
     * @param url      URL地址
     * @param map     请求参数
     * @param result 回调函数
     */
    protected void post(String url, Map<String, String> map, final NBHTTPResult result) {
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.add(map);
        mRequestQueue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("onSucceed:what/" + what + ",httpCode/" + response.responseCode() + ",httpBody:" + response.get());
                JSONObject jsonResponse = null;
                // 容错1：HTTP响应码不是200，返回code=999
                // 容错2：HTTP成功，但Body不是JSON字符串，返回code=999
                try {
                    // The response starts as a code 999 placeholder. With status 200, code, msg
                    // and data are copied from the body over it; any other status keeps 999 and
                    // puts the status in msg.
                    jsonResponse = new JSONObject("{\"code\"=999,\"msg\"=\"\",\"data\"={}}");
                    if (response.responseCode() != 200) {
                        jsonResponse.put("msg", "HTTP错误码:" + response.responseCode());
                    } else {
                        JSONObject body = new JSONObject(response.get());
                        jsonResponse.put("code", body.getInt("code"));
                        jsonResponse.put("msg", body.getString("msg"));
                        try {
                            // data is read first as an object, then as an array. If it is neither,
                            // or code or msg is missing, the exception reaches the outer catch,
                            // and the result becomes 999 with the raw body in msg.
                            jsonResponse.put("data", body.getJSONObject("data"));
                        } catch (Exception ex) {
                            jsonResponse.put("data", body.getJSONArray("data"));
                        }
                    }
                } catch (Exception ex) {
                    try {
                        jsonResponse = new JSONObject("{\"code\"=999,\"msg\"=\"\",\"data\"={}}");
                        jsonResponse.put("msg", "JSON解析错误：" + response.get());
                    } catch (Exception e) {
                    }
                }
                // 回调
                //  正常：code=200
                // 失败1：HTTP响应码不是200或Body不是JSON字符串，code=999
                // 失败2：HTTP成功，Body为JSON字符串，但code!=200
                int code = jsonResponse.optInt("code");
                // Only code 200 reaches onSuccess. For 888 and 889 the msg is also shown through
                // sContext, as a long toast or a non-cancelable dialog, and onFailed is still
                // called with the same object. A body with code 500 goes straight to onFailed.
                if (code == 200) {
                    result.onSuccess(jsonResponse);
                } else {
                    if (code == 888) {
                        // 在这个类型的HTTP请求错误回调中，直接给用户提示文字信息
                        Toast.makeText(sContext, jsonResponse.optString("msg"), Toast.LENGTH_LONG).show();
                    } else if (code == 889) {
                        // 在这个类型的HTTP请求错误回调中，直接给用户提示文字信息
                        AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
                        AlertDialog dialog = builder.setMessage(jsonResponse.optString("msg"))
                                .setPositiveButton("知道了", null).setCancelable(false).create();
                        dialog.show();
                    }
                    result.onFailed(jsonResponse);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                try {
                    // A transport failure, where no response arrived, is reported as code 999 with
                    // a network message, the same shape onSucceed builds.
                    JSONObject jsonBody = new JSONObject("{\"code\"=999,\"msg\"=\"\",\"data\"={}}");
                    jsonBody.put("msg", "HTTP发送失败：请检查网络");
                    result.onFailed(jsonBody);
                } catch (Exception e) {
                    NBUtils.log(TAG, "post:OnResponseListener:onFailed:因JSON异常失败，callback无法执行");
                }
            }

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Queued with what 0 on the separate download queue that init created. Progress and the result
     * go to downloadListener, not to an NBHTTPResult.
     */
    protected void download(String fileUrl, String fileFolder, String fileName,
                            DownloadListener downloadListener, boolean isRange) {
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(fileUrl, fileFolder, fileName, true, isRange);
        mDownloadQueue.add(0, downloadRequest, downloadListener);
    }

}
