package com.selvolix.gamejs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.selvolix.gamejs.stubs.GameServer;
import com.selvolix.gamejs.stubs.StubServers;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the start's tests run on: stand-in servers up and reset, SD card in, no diagnostics
 * app; and a bounded wait that runs the main looper while background work goes on.
 */
public final class TestDevice {
    private TestDevice() {
    }

    public static void prepare() throws Exception {
        StubServers.startAll();
        GameServer.reset();
        com.selvolix.gamejs.tools.Services.declare();
        com.selvolix.gamejs.stubs.UpdateServer.release("1000", "1.0", "", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName("com.selvolix.diag", "com.selvolix.diag.ProxyService"));
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity that a started, after waiting for it. */
    public static Intent nextStarted(Activity a) throws InterruptedException {
        waitFor("an activity started by " + a.getClass().getSimpleName(),
                () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
