/*
 * Replacement for NoHttp's OnResponseListener (NoHttp is not served here). Called on the main
 * Looper.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
