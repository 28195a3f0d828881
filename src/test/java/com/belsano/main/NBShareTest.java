/*
 * Tests BELSANO.share with WeChat's package installed in Robolectric's package manager. Type 1
 * should start an ACTION_SEND intent for that package, with the title, content and target URL
 * joined by newlines and the picture as a file Uri. It then reports code 700 with the share type.
 * Type 2 with empty arguments should fall back to the defaults from setNBShare and the picture
 * from setPyqShare, and go to WeChat's timeline activity. A missing app or an unknown type reports
 * 701 and starts nothing.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Test;

/** Sharing through BELSANO to the platforms' apps. */
public class NBShareTest extends SdkTestBase {
    @Test
    public void shareSendsToTheAppWithFallbacks() throws Exception {
        // The listener is registered first so that codes 700 and 701 reach the results map.
        sdk.registerListener(activity, listener);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        File pic = new File(activity.getCacheDir(), "share.png");
        assertTrue(pic.createNewFile());

        sdk.share(1, "Title", "Content", pic.getPath(), "https://target", "https://url");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Title\nContent\nhttps://target", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(pic), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Removing the payload means the 700 checked after the second share can only come from
        // that share.
        assertEquals("1", results.remove(700).get("shareType"));

        sdk.setNBShare("Default", "https://default", "Default content", "", "");
        sdk.setPyqShare(pic.getPath());
        sdk.share(2, "", "", "", "", "");
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        assertEquals("Default\nDefault content\nhttps://default", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(pic), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("2", results.remove(700).get("shareType"));
    }

    @Test
    public void shareRefusesMissingAppOrUnknownType() {
        sdk.registerListener(activity, listener);
        // Type 5 needs com.sina.weibo, which is not installed here, so the 701 message names that
        // package.
        sdk.share(5, "Title", "Content", "", "", "https://url");
        assertTrue(results.remove(701).get("msg").contains("com.sina.weibo"));
        // Type 9 is not a known type, and the 701 message carries the number.
        sdk.share(9, "Title", "Content", "", "", "https://url");
        assertTrue(results.remove(701).get("msg").contains("9"));
        // Neither refused share may have started an activity.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
