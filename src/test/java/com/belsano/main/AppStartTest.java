/*
 * Checks, on the shared SdkTestBase setup, that app start read the packaged settings into the
 * constant classes and started each ad and analytics SDK, judged by the lines their replacements
 * log. It also checks that lifecycle calls reach those SDKs and that a refused permission sends
 * the user to the app's settings screen.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app start (settings, ad and analytics SDKs) and the lifecycle calls forwarded to them. */
public class AppStartTest extends SdkTestBase {
    @Test
    public void startReadsSettingsAndStartsEverySdk() throws Exception {
        // These expected values must match the settings packaged with the test build; changing
        // either side breaks the assertions.
        assertTrue(ConstNB.IS_USE_INF_BELSANO);
        assertEquals("example_game", ConstNB.GAME_ID);
        assertEquals("example_game_key", ConstNB.GAME_KEY);
        assertEquals("http://127.0.0.1:18765", ConstNB.API_HOST);
        assertEquals("http://127.0.0.1:18765", ConstNB.EVENT_HOST);
        assertEquals("http://127.0.0.1:18765", PassportConst.SDK_HOST);
        assertEquals(4440004, ConstSDK.TOUTIAO_APPID);
        assertEquals("example_game", ConstSDK.TOUTIAO_APPNAME);
        assertEquals(800850707, ConstSDK.NB_KEFU_QQ);
        assertTrue(!ConstSDK.NB_SAVE_IMAGE && BELSANOApplicationMethods.IS_OPEN_NBLOG);

        // isOpenGDT is private, so it is read by reflection; renaming the field breaks this lookup
        // at run time rather than at compile time.
        Field isOpenGDT = BELSANO.class.getDeclaredField("isOpenGDT");
        isOpenGDT.setAccessible(true);
        assertTrue((Boolean) isOpenGDT.get(sdk));
        assertTrue(NBBaiDu.isOpenBD && NBTouTiao.isOpenToutiao && NBUC.isOpenUC);
        assertTrue(logged("GDTAction", "init 1110001 gdt_example_key"));
        assertTrue(logged("BaiduAction", "init 2220002 bd_example_key"));
        assertTrue(logged("AppLog", "init aid=4440004 channel=example_channel_add_active appName=example_game"));
        assertTrue(logged("AppLog", "setOaidObserver com.belsano.main.NBTouTiao$1"));
        assertTrue(logged("GismSDK", "init appID=3330003 appName=example_game appChannel=example_channel"));

        // Turning the flag off and removing the app-name meta-data makes TTInit fall back to the
        // noSetAppName name that the next assertion expects.
        ConstNB.IS_USE_INF_BELSANO = false;
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("BELSANO_EXTRA_TOUTIAO_APPNAME");
        NBTouTiao.TTInit(activity);
        assertTrue(logged("AppLog", "init aid=4440004 channel=example_channel_add_active appName=noSetAppName"));
    }

    @Test
    public void lifecycleReachesAdSdks() throws Exception {
        sdk.init(activity, listener);
        await(100);
        sdk.onResume();
        assertTrue(logged("GDTAction", "logAction START_APP"));
        assertTrue(logged("AppLog", "onActivityResumed Activity " + activity.hashCode()));
        // Request code 1024 marks the permission request made on resume.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied phone-state result is fed in directly, as if the user had refused.
        sdk.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        // The refusal must also open this app's details page in system settings, checked by both
        // action and package URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The next resume asks for GDT only: Baidu, refused, does not ask again.
        sdk.onResume();
        assertNotEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
