/*
 * Runs the game host's self-update against the stub UpdateServer. Services.startGame runs the
 * update check, which either shows nothing, an update prompt or a forced dialog. Accepting starts
 * DownloadService, which saves the package under external storage, resumes with Range requests,
 * deletes and retries a package that fails its MD5 check, and posts a notification whose intent
 * installs the file. The dialog, its download status and the notification helper are process-wide
 * statics, so setUp resets them by reflection. tearDown waits for downloader threads and drains
 * the main looper, so nothing from one test lands in the next.
 */
package com.sydelix.autoupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.selvolix.gamejs.R;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.UpdateServer;
import com.selvolix.gamejs.tools.Services;
import com.sydelix.utils.MD5;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the game host's update check, the prompt, DownloadService's download and the install. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    /**
     * The package path on the stub server, used to read the bytes the download must match.
     */
    private static final String PACKAGE = "/dl/1000/Security-1.1.apk";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServers.startAll();
        UpdateServer.reset();
        // the dialog, its status and the notification helper live as long as the process: one per test here
        forget(ForceUpgradeDialog.class, "updateDialog");
        forget(NotificationHelper.class, "instance");
        // The status is static as well. A download finished in an earlier test would otherwise
        // change this test's behaviour.
        ForceUpgradeModel.setStatus(ForceUpgradeModel.DownloadStatus.NOT_STARTED);
    }

    /** a download still running would post its end to the next test's main looper */
    @After
    public void tearDown() throws Exception {
        // A DownloaderThread still alive could post its end later, so this waits up to 15 s for
        // all of them to be gone.
        Services.waitFor("the downloads' end", 15,
                () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloaderThread));
        // idle() runs whatever the downloads posted now, while this test still owns the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noPromptWhenTheChannelHasNoNewerVersion() throws Exception {
        // The release for channel 1000 is 1.0, the same version the check reports below, so no
        // prompt should appear.
        UpdateServer.release("1000", "1.0", "the same version", false);
        Services.startGame();
        Services.waitFor("the update check", 10, () -> UpdateServer.checks().size() == 1);
        Map<String, String> check = UpdateServer.checks().get(0);
        assertEquals("1000", check.get("affcode"));
        assertEquals("1.0", check.get("version"));
        // An empty dialog check proves nothing until the check's answer has arrived, so the test
        // waits first.
        runFor(500); // the check's answer
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void acceptedUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        ActivityController<GameJSActivity> game = Services.startGame();
        AlertDialog prompt = prompt();
        // The release left by UpdateServer.reset is 1.1, and its notes become the prompt's
        // message.
        assertEquals("Version 1.1: new events and faster loading.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File apk = savedPackage();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download counts as done once the file exists and the installer notification from
        // done(nm) has been posted.
        Services.waitFor("the download", 10, () -> apk.exists() && done(nm) != null);
        assertArrayEquals(UpdateServer.packageBytes(PACKAGE), Files.readAllBytes(apk.toPath()));
        Intent installer = shadowOf(done(nm).contentIntent).getSavedIntent();
        // The notification's intent installs the saved file.
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());

        // the next start finds the package downloaded: Yes installs it, with no download
        game.pause().stop().destroy();
        // The number of requests is noted here, so the count after the second start shows any new
        // ones.
        int requests = UpdateServer.ranges().size();
        Services.startGame();
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        installer = installer();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        assertEquals(requests + 1, UpdateServer.ranges().size()); // the size check only
    }

    @Test
    public void forcedUpdateKeepsItsDialogAndInstallsWhenDownloaded() throws Exception {
        // A forced release shows ForceUpgradeDialog with no negative button. After Yes, the
        // positive button is hidden too.
        UpdateServer.release("1000", "1.1", "Version 1.1 is required.", true);
        Services.startGame();
        Services.waitFor("the forced dialog", 10, () -> ShadowDialog.getLatestDialog() instanceof ForceUpgradeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ForceUpgradeDialog dialog = (ForceUpgradeDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        Intent installer = installer();
        assertEquals(savedPackage().getAbsolutePath(), installer.getData().getPath());
        // The forced dialog stays up after the installer starts, with its message switched to the
        // ForceDone text.
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.mbga_SDKHelper_ForceDone), ForceUpgradeModel.getMessage());
    }

    @Test
    public void damagedDownloadIsDeletedAndRetriedThreeTimes() throws Exception {
        // damage() makes the served package fail the MD5 check.
        UpdateServer.damage();
        Services.startGame();
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each failed try deletes the file and asks again. The third try ends with the MD5 error
        // toast and no fourth request.
        Services.waitFor("three tries", 10, () -> ranged().size() == 3
                && app.getString(R.string.mbga_DownloadService_md5error).equals(ShadowToast.getTextOfLatestToast()));
        // This gives the last try time to delete its file before the assertions below.
        runFor(500); // the last try's end
        assertFalse(savedPackage().exists());
        assertEquals(3, ranged().size());
        // No installer starts for a package that never passed its check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void droppedDownloadResumesFromItsPartWhenTheNetworkReturns() throws Exception {
        // dropAfter(20000) cuts the connection after 20000 bytes, which leaves a partial file
        // behind.
        UpdateServer.dropAfter(20000);
        Services.startGame();
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Services.waitFor("the error", 10, () -> app.getString(R.string.mbga_DownloadService_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        long part = savedPackage().length();
        assertTrue(part > 0 && part <= 20000);

        // The connectivity broadcast is what makes the service resume the download.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Services.waitFor("the resumed download", 10, () -> ranged().size() == 2 && savedPackage().length() == 65536);
        // The first try asks from byte 0. The resumed try starts at the partial file's length, and
        // both give 65536 as the end.
        assertEquals(Arrays.asList("bytes=0-65536", "bytes=" + part + "-65536"), ranged());
        Services.waitFor("the MD5 check", 5, () -> UpdateServer.md5(UpdateServer.packageBytes(PACKAGE))
                .equals(MD5.fileCheckSum(savedPackage().getAbsolutePath())));
    }

    @Test
    public void newDownloadDeletesThePartOfAnAbandonedOne() throws Exception {
        UpdateServer.dropAfter(20000);
        ActivityController<GameJSActivity> game = Services.startGame();
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File part = savedPackage();
        Services.waitFor("the error", 10, () -> app.getString(R.string.mbga_DownloadService_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(part.exists());

        game.pause().stop().destroy();
        // Version 1.2 is a new release, so accepting it starts a new download, and that download
        // deletes the 1.1 part.
        UpdateServer.release("1000", "1.2", "Version 1.2.", false);
        Services.startGame();
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The two ranged requests are the dropped 1.1 try and the 1.2 download.
        Services.waitFor("the new download", 10, () -> ranged().size() == 2);
        assertFalse(part.exists());
    }

    private static void forget(Class<?> c, String singleton) throws Exception {
        // Sets a private static field to null, so the class's process-wide instance does not carry
        // over between tests.
        Field f = c.getDeclaredField(singleton);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void runFor(long ms) throws Exception {
        // Waits by wall-clock time through Services.waitFor's 5 s limit, so ms must stay below
        // that.
        long end = System.currentTimeMillis() + ms;
        Services.waitFor("nothing", 5, () -> System.currentTimeMillis() >= end);
    }

    private static AlertDialog prompt() throws Exception {
        // Only a dialog that is still showing counts, so a dismissed prompt from earlier does not.
        Services.waitFor("the update prompt", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Where the 1.1 package is saved: <sdcard>/<ralnevanFolder>/<package name>/<version>/<file>. */
    private static File savedPackage() {
        return new File(Environment.getExternalStorageDirectory(), ".ralnevan-cn/com.selvolix.gamejs/1.1/Security-1.1.apk");
    }

    private Intent installer() throws Exception {
        // This waits for any activity started from the application context, takes it and requires
        // that it is a VIEW intent.
        Services.waitFor("the installer", 10, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        return installer;
    }

    private static Notification done(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The installer notification is the one whose content intent is ACTION_VIEW. Returning
            // null while there is none lets waitFor keep polling.
            if (n.contentIntent != null && Intent.ACTION_VIEW.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
                return n;
            }
        }
        return null;
    }

    private static List<String> ranged() {
        List<String> ranged = new ArrayList<String>();
        for (String r : UpdateServer.ranges()) {
            // Empty entries, such as the size check's request, are left out, so the count is one
            // per download try.
            if (!r.isEmpty()) {
                ranged.add(r);
            }
        }
        return ranged;
    }
}
