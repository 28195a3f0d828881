/*
 * Keeps default share content and per-platform pictures set ahead of time, and share merges them
 * with the per-call values before sending an ACTION_SEND intent to the chosen app. Per-call values
 * win, then the platform's own picture, then the defaults. The singleton keeps these settings, so
 * whatever is set once applies to every later share until replaced.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.belsano.helper.NBResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares text and a picture to an app by ACTION_SEND: 1 WeChat, 2 WeChat moments, 3 QQ, 4 Qzone,
 * 5 Weibo. Answers 700 {shareType} once started, 701 {msg} otherwise.
 */
class NBShare {
    /**
     * Indexed by share type, so slot 0 is a placeholder and valid types run from 1 to length minus
     * 1; types 1 and 2 name the same package.
     */
    private static final String[] PACKAGES = {null, "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
            "com.qzone", "com.sina.weibo"};
    private static NBShare sInstance;
    /** The default content, from setNBShare and shareInit */
    private String mTitle = "", mUrl = "", mContent = "", mPicPath = "", mTargetUrl = "";
    /** Each platform's picture, by share type */
    private final String[] mPlatformPics = new String[PACKAGES.length];

    protected static synchronized NBShare getInstance() {
        if (sInstance == null) {
            sInstance = new NBShare();
        }
        return sInstance;
    }

    protected void shareInit(String picPath) {
        // Replaces only the default picture; a later setNBShare overwrites it again.
        mPicPath = picPath;
    }

    protected void setNBShare(String title, String url, String content, String picPath, String targetUrl) {
        mTitle = title;
        mUrl = url;
        mContent = content;
        mPicPath = picPath;
        mTargetUrl = targetUrl;
    }

    protected void setWeixinShare(String picPath) {
        mPlatformPics[1] = picPath;
    }

    protected void setPyqShare(String picPath) {
        mPlatformPics[2] = picPath;
    }

    protected void setQQShare(String picPath) {
        mPlatformPics[3] = picPath;
    }

    protected void setQzoneShare(String picPath) {
        mPlatformPics[4] = picPath;
    }

    protected void setWeiboShare(String picPath) {
        mPlatformPics[5] = picPath;
    }

    protected void share(int shareType, String title, String content, String picPath, String targetUrl, String url,
                         NBResult result, Activity activity) {
        Map<String, String> data = new HashMap<String, String>();
        // Rejects 0, negatives and anything past the last package before any array slot is read.
        if (shareType < 1 || shareType >= PACKAGES.length) {
            data.put("msg", "不支持的分享类型:" + shareType);
            result.onResult(701, data);
            return;
        }
        // Link order is targetUrl, then url, then the stored target URL, then the stored url;
        // ExampleGame passes "" and a url, so that url becomes the link.
        String link = or(or(targetUrl, url), or(mTargetUrl, mUrl));
        String pic = or(picPath, or(mPlatformPics[shareType], mPicPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Type 2 names a specific activity inside the same app as type 1, which is the only thing
        // that tells the two apart.
        if (shareType == 2) {
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        } else {
            intent.setPackage(PACKAGES[shareType]);
        }
        intent.putExtra(Intent.EXTRA_TEXT, or(title, mTitle) + "\n" + or(content, mContent) + "\n" + link);
        // A picture is attached only when the path names an existing file; otherwise the share
        // goes out as plain text.
        if (pic != null && new File(pic).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pic)));
        } else {
            intent.setType("text/plain");
        }
        try {
            // getPackageInfo throws when the app is not installed, and startActivity can also
            // throw; either way the game gets 701.
            activity.getPackageManager().getPackageInfo(PACKAGES[shareType], 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            data.put("msg", "分享失败，请确认已安装该应用:" + e.getMessage());
            result.onResult(701, data);
            return;
        }
        data.put("shareType", String.valueOf(shareType));
        result.onResult(700, data);
    }

    /** value, or fallback when value is empty */
    private static String or(String value, String fallback) {
        // Both null and "" fall through, which lets nested calls chain several fallbacks.
        return value == null || value.equals("") ? fallback : value;
    }
}
