/*
 * Opens the bind-phone web page for a logged-in account inside a dialog and tells the game when
 * the user closes it. start builds the page URL from uid and token plus the common signed
 * parameters, loads it in a WebView, and sends the result from the dialog's dismiss listener
 * regardless of what happened on the page.
 */
package com.belsano.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsano.helper.NBResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The bind-phone page: a dialog holding a WebView on API_BIND_PHONE_WEB. Closing it answers 606
 * {uid}.
 */
class NBBindPhone {
    private final Activity mActivity;

    NBBindPhone(Activity activity) {
        mActivity = activity;
    }

    void start(final String uid, String token, final NBResult result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : NBHTTP.getCommonReqParams(params).entrySet()) {
                // Each key and value is URL-encoded and joined with &; an encoding failure leaves
                // the query as built so far.
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
        }
        WebView webView = new WebView(mActivity);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConstNB.API_HOST + ConstNB.API_BIND_PHONE_WEB + "?" + query);
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", uid);
                // The payload carries only the uid; whether binding succeeded has to be asked
                // separately, for example with bindMobileCheck.
                result.onResult(606, data);
            }
        });
        dialog.show();
    }
}
