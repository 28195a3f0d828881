/*
 * Replacement for NoHttp's Response (NoHttp is not served here): the HTTP status and body.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final int mResponseCode;
    private final T mResult;

    Response(int responseCode, T result) {
        mResponseCode = responseCode;
        mResult = result;
    }

    public int responseCode() {
        return mResponseCode;
    }

    public T get() {
        return mResult;
    }
}
