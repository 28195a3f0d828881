/*
 * Replacement for NoHttp (NoHttp is not served here): keeps the configuration and makes the
 * request and download queues. Only the members NBHTTP calls.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NoHttp {
    private static Config sConfig = new Config();

    /**
     * This stub ignores the Context and only keeps the Config. The real NoHttp.initialize also
     * keeps the application context for its later work.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(sConfig, threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(sConfig);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isDeleteOld, boolean isRange) {
        return new DownloadRequest(url, fileFolder, filename, isDeleteOld, isRange);
    }

    public static class Config {
        private OkHttpNetworkExecutor mNetworkExecutor = new OkHttpNetworkExecutor();
        private int mConnectTimeout = 10000;
        private int mReadTimeout = 10000;

        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            mNetworkExecutor = executor;
            return this;
        }

        public Config setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        /** Opens a connection with these timeouts through the network executor. */
        public HttpURLConnection open(String url, RequestMethod method) throws IOException {
            return mNetworkExecutor.open(url, method, mConnectTimeout, mReadTimeout);
        }
    }
}
