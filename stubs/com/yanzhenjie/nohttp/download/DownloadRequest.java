/*
 * Replacement for NoHttp's DownloadRequest (NoHttp is not served here): downloads to a ".part"
 * file, resumed with a Range header when isRange is set, then renamed to the file name. An existing
 * file is kept unless isDeleteOld is set.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadRequest {
    private final String mUrl;
    private final File mFile;
    private final boolean mDeleteOld;
    private final boolean mRange;

    public DownloadRequest(String url, String fileFolder, String filename, boolean isDeleteOld, boolean isRange) {
        mUrl = url;
        mFile = new File(fileFolder, filename);
        mDeleteOld = isDeleteOld;
        mRange = isRange;
    }

    /**
     * Runs the whole download on the calling thread and returns the file's path or throws. NoHttp
     * instead runs downloads through its download queue and reports to a DownloadListener.
     */
    String download(NoHttp.Config config) throws IOException {
        if (mFile.exists() && !mDeleteOld) return mFile.getPath();
        File part = new File(mFile.getPath() + ".part");
        long start = mRange && part.exists() ? part.length() : 0;
        HttpURLConnection connection = config.open(mUrl, RequestMethod.GET);
        try {
            if (start > 0) connection.setRequestProperty("Range", "bytes=" + start + "-");
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) throw new IOException("HTTP " + code + ": " + mUrl);
            mFile.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part, code == 206);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            out.close();
            in.close();
        } finally {
            connection.disconnect();
        }
        mFile.delete();
        if (!part.renameTo(mFile)) throw new IOException("cannot rename " + part + " to " + mFile);
        return mFile.getPath();
    }
}
