/*
 * Replacement for NoHttp's DownloadQueue (NoHttp is not served here): downloads one at a time on a
 * worker thread and calls the listener on the main Looper.
 */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final NoHttp.Config mConfig;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(NoHttp.Config config) {
        mConfig = config;
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        // Only onFinish or onDownloadError ever reaches the listener, whereas NoHttp's download
        // queue also reports start, progress and cancel.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filePath = request.download(mConfig);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, filePath);
                        }
                    });
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }
}
