/*
 * Replacement for NoHttp's DownloadListener (NoHttp is not served here). Called on the main
 * Looper.
 */
package com.yanzhenjie.nohttp.download;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onFinish(int what, String filePath);
}
