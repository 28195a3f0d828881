/*
 * Base class for the Robolectric tests. Each test gets a fresh Activity and the BELSANO singleton,
 * and a listener that stores each response code's latest payload in results. Tests read that map
 * directly or through await. NBServer is started once per JVM on the port in ConstNB.API_HOST.
 * tearDown clears the static sInstance of four singletons by reflection, so no state carries over
 * from one test to the next.
 */
package com.belsano.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsano.helper.NBResult;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import nbserver.NBServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A game Activity, a listener that keeps each code's last payload, and the NB server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The flag is static, so it is shared by every subclass in the JVM and the server is started
     * only once.
     */
    private static boolean sServerStarted;
    protected final Map<Integer, Map<String, String>> results = new HashMap<Integer, Map<String, String>>();
    protected final NBResult listener = new NBResult() {
        @Override
        public void onResult(int responseCode, Map<String, String> pData) {
            // A later payload for the same code replaces the earlier one, so only the last one can
            // be read.
            results.put(responseCode, pData);
        }
    };
    protected Activity activity;
    protected BELSANO sdk;

    @Before
    public void setUp() throws Exception {
        // API_HOST must name its port explicitly, because URL.getPort gives -1 when no port is
        // written.
        if (!sServerStarted) NBServer.start(new URL(ConstNB.API_HOST).getPort());
        sServerStarted = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = BELSANO.getInstance();
    }

    /** The next app start makes new singletons, as a new process would. */
    @After
    public void tearDown() throws Exception {
        for (Class<?> type : new Class<?>[]{BELSANO.class, NB.class, NBShare.class, Passport.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main Looper until the code comes, then returns its payload and forgets it. */
    protected Map<String, String> await(int code) throws InterruptedException {
        // Waits up to 10 seconds. Each pass idles the main Looper so that posted callbacks run,
        // then sleeps 5 ms to give background threads time.
        for (long end = System.currentTimeMillis() + 10000; !results.containsKey(code) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // On a timeout the failure message lists every code that did arrive.
        assertTrue("no " + code + " in " + results, results.containsKey(code));
        return results.remove(code);
    }

    /**
     * login is called only after init's 100 has arrived, and the payload returned is login's 200.
     */
    protected Map<String, String> initAndLogin() throws InterruptedException {
        sdk.init(activity, listener);
        await(100);
        sdk.login();
        return await(200);
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
