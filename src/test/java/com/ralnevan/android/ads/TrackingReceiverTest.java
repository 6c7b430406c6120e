/*
 * Sends the install-referrer broadcast to the app's own package and checks what follows. The
 * decoded referrer is stored, each enabled tracking host receives the encoded referrer once,
 * utm_source is saved in a preference, one log entry is written, and a disabled host gets nothing.
 * A second broadcast leaves the first referrer in place. setUp fixes ANDROID_ID and resets
 * TrackingServer, and waitFor polls its hits because the reports are sent from other threads.
 */
package com.ralnevan.android.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TrackingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 install attribution, as Android delivers Google Play's broadcast to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class TrackingReceiverTest {
    /**
     * The referrer is URL-encoded, as the broadcast delivers it. getInstallReferrer returns it
     * decoded, and the hosts receive it encoded.
     */
    private static final String REFERRER = "utm_source%3Dshop%26utm_campaign%3Dspring";
    private Context app;

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        TrackingServer.reset();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the reports the same device value in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private void broadcastInstall(String referrer) {
        // setPackage limits the broadcast to this app, so only its own manifest receiver gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds. It returns true only when the host has
     * exactly count hits, so extra hits fail as well.
     */
    public static boolean waitFor(String host, int count) throws InterruptedException {
        for (int i = 0; i < 200 && TrackingServer.hits(host).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return TrackingServer.hits(host).size() == count;
    }

    @Test
    public void installReferrerReachesTheEnabledInstallReporters() throws Exception {
        broadcastInstall(REFERRER);

        assertEquals("utm_source=shop&utm_campaign=spring", TrackingReceiver.getInstallReferrer(app));
        assertTrue(waitFor("ads.mdotm.com", 1));
        assertEquals(REFERRER, TrackingServer.hits("ads.mdotm.com").get(0).params.get("referrer"));
        assertTrue(waitFor("ads.tracker.example", 1));
        assertEquals(REFERRER, TrackingServer.hits("ads.tracker.example").get(0).params.get("referrer"));
        assertEquals("shop", app.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE).getString("utm_source", null));
        assertEquals(1, ShadowLog.getLogsForTag("Tapjoy").size());
        // LifeStreet is disabled (_enable_Lifestreet): it stays silent
        assertEquals(0, TrackingServer.hits("conversion.lifestreet.example").size());
    }

    @Test
    public void theInstallReferrerIsWrittenOnlyOnce() throws Exception {
        broadcastInstall(REFERRER);
        // The second broadcast carries another referrer, but the stored value stays the first one.
        broadcastInstall("utm_source%3Dother");

        assertEquals("utm_source=shop&utm_campaign=spring", TrackingReceiver.getInstallReferrer(app));
    }
}
