/*
 * Checks the launch and session tracking that a RalnevanActivity start sets off through
 * RalnevanAdvertise. The test counts hits on the stub TrackingServer per host, along with the
 * session log lines. The first launch hits each tracking host once, and the W3I host's body has
 * IsFirstRun true. The W3I host's answer clears a FirstRun preference. A second launch then hits
 * only the W3I host again, with IsFirstRun false, and the first-launch-only hosts stay at one hit
 * each.
 */
package com.sydelix.advertise;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.stubs.TrackingServer;
import com.sydelix.account.activity.RalnevanActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.ralnevan.android.ads.TrackingReceiverTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J17 launch and session tracking, as the program's start (RalnevanActivity) drives RalnevanAdvertise. */
@RunWith(RobolectricTestRunner.class)
public class RalnevanAdvertiseTest {
    /**
     * The one host that is expected to report every launch, with an IsFirstRun field in its JSON
     * body.
     */
    private static final String W3I = "api.northwind-apps.example";

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
        TrackingServer.reset();
        // A fixed ANDROID_ID gives the trackers the same device id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void theStartTracksTheLaunchOnceOnTheFirstLaunchAndASession() throws Exception {
        RalnevanActivity first = Robolectric.buildActivity(RalnevanActivity.class).setup().get();
        TestDevice.nextStarted(first);
        // waitFor(host, n) waits until the host has seen n hits. A count of 1 here is the first
        // launch's single report.
        assertTrue(waitFor("ads2.greystripe.com", 1));
        assertTrue(waitFor("a.jumptap.com", 1));
        assertTrue(waitFor("control.kochava.com", 1));
        assertTrue(waitFor("d1.evdavex.com", 1));
        assertTrue(waitFor(W3I, 1));
        assertTrue(new JSONObject(TrackingServer.hits(W3I).get(0).body).getBoolean("IsFirstRun"));
        // the launcher's resume started a session (Tapjoy connects)
        assertEquals(1, ShadowLog.getLogsForTag("Tapjoy").size());
        // W3i's answer clears its first-run flag
        SharedPreferences w3i = first.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE);
        // The FirstRun flag is cleared only when the W3I host answers, which is asynchronous. The
        // loop polls for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && w3i.getBoolean("FirstRun", true); i++) {
            Thread.sleep(50);
        }
        assertFalse(w3i.getBoolean("FirstRun", true));

        // the next start ends the first one's session and starts its own; first-launch-only reporters stay
        // silent; W3i reports every launch, no longer as first run
        RalnevanActivity second = Robolectric.buildActivity(RalnevanActivity.class).setup().get();
        TestDevice.nextStarted(second);
        assertTrue(waitFor(W3I, 2));
        assertFalse(new JSONObject(TrackingServer.hits(W3I).get(1).body).getBoolean("IsFirstRun"));
        assertEquals(1, TrackingServer.hits("ads2.greystripe.com").size());
        assertEquals(1, TrackingServer.hits("a.jumptap.com").size());
        // There are two session log lines, one for each launch's resume.
        assertEquals(2, ShadowLog.getLogsForTag("Tapjoy").size());
        // Any tracker that failed would leave a TrackingReceiver log containing "threw an
        // exception".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackingReceiver")) {
            assertFalse(item.msg, item.msg.contains("threw an exception"));
        }
    }
}
