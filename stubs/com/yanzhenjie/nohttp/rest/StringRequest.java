/*
 * Replacement for NoHttp's StringRequest (NoHttp is not served here): GET puts the params in the
 * query, POST sends them form-encoded; the body is read as UTF-8 text.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringRequest {
    private final String mUrl;
    private final RequestMethod mMethod;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public StringRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void add(Map<String, String> params) {
        mParams.putAll(params);
    }

    Response<String> execute(NoHttp.Config config) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (entry.getValue() == null) continue;
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        boolean isPost = mMethod == RequestMethod.POST;
        String url = isPost || query.length() == 0 ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = config.open(url, mMethod);
        try {
            if (isPost) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            if (in != null) in.close();
            // The body is always decoded as UTF-8, whereas NoHttp's StringRequest takes the
            // charset from the response's Content-Type header.
            return new Response<String>(code, body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
