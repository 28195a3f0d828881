/*
 * Replacement for NoHttp's RequestQueue (NoHttp is not served here): runs requests on a pool of
 * worker threads and calls the listener on the main Looper.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final NoHttp.Config mConfig;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(NoHttp.Config config, int threadPoolSize) {
        mConfig = config;
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final StringRequest request, final OnResponseListener<String> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response<String> response;
                boolean succeeded = true;
                try {
                    response = request.execute(mConfig);
                } catch (Exception e) {
                    response = new Response<String>(0, e.toString());
                    succeeded = false;
                }
                final Response<String> result = response;
                final boolean isSucceed = succeeded;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onStart is posted only after the request has finished, together with the
                        // result, whereas NoHttp calls it when the request begins.
                        listener.onStart(what);
                        if (isSucceed) listener.onSucceed(what, result);
                        else listener.onFailed(what, result);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}
