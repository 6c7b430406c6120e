/*
 * A command-line walk through the app under Robolectric. main passes an optional activity name
 * through a system property, runs the single JUnit method, and exits with 0 or 1. start sets up
 * the stub servers and device, builds the chosen activity with any extras, then settles, prints
 * and screenshots each screen and moves on to the activity it started. When a started screen
 * finishes without starting another, its result goes back to its caller, which is then settled and
 * shown as well. Services.declare and Services.run let the manifest's services answer binds and
 * starts along the way.
 */
package com.selvolix.gamejs.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvolix.gamejs.stubs.StubServers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in servers, then the launcher (or the Activity named first on the
 * command line, with -Dextras=k=v,k=v as string extras), prints each screen's title, view tree, dialog and toast,
 * saves a screenshot of each, and follows every activity a screen starts until none is left.
 * Not a test: its name matches no surefire pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    /**
     * Used when no activity property is set.
     */
    static final String LAUNCHER = "com.sydelix.account.activity.RalnevanActivity";

    public static void main(String[] args) {
        // JUnitCore runs the class in this JVM, so the name reaches start through a system
        // property.
        if (args.length > 0) System.setProperty("activity", args[0]);
        Result r = JUnitCore.runClasses(ProgramStart.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServers.startAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its SD card in
        // the diagnostics app (ProxyClient's service) is not installed
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName("com.selvolix.diag", "com.selvolix.diag.ProxyService"));
        String name = System.getProperty("activity", LAUNCHER);
        Class<? extends Activity> cls;
        try {
            // Only a missing class ends the run with a message; a class that is not an Activity
            // throws from asSubclass.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Can't start " + name + ": it is not in the build yet (README, files left out of the build).");
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName("com.selvolix.gamejs", name));
        String extras = System.getProperty("extras", "");
        // An empty property splits into one empty string, and entries with no = or a leading = are
        // skipped: a=1,b,=2 puts only a.
        for (String kv : extras.split(",")) {
            int i = kv.indexOf('=');
            if (i > 0) intent.putExtra(kv.substring(0, i), kv.substring(i + 1));
        }
        Services.declare(); // the manifest's services run as Android runs them
        // Can be set with -Dwait in milliseconds.
        long wait = Long.getLong("wait", 12000); // the game host's first push poll comes after 8 s (PushService)
        Activity caller = null;
        // screen also advances when a caller is shown again after a result, and the loop stops
        // once no class is left to start.
        for (int screen = 1; cls != null && screen <= 20; screen++) {
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            Intent next = settle(a, wait);
            show(screen, a);
            // A screen that finished on its own hands its result code and data back to the screen
            // that started it, much like onActivityResult; the caller may then start the next
            // screen.
            if (caller != null && a.isFinishing() && next == null) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(caller).receiveResult(intent, sa.getResultCode(), sa.getResultIntent());
                next = settle(caller, wait);
                show(++screen, caller);
            }
            // The walk ends unless the next intent names a class in this build.
            cls = null;
            if (next != null && next.getComponent() != null) {
                try {
                    cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    caller = a;
                    intent = next;
                } catch (ClassNotFoundException e) {
                    System.out.println("Started outside the program: " + next);
                }
            } else if (next != null) {
                System.out.println("Started outside the program: " + next);
            }
        }
    }

    /** Runs the main looper, and lets background work end, until a is finished, starts another or wait runs out. */
    private static Intent settle(Activity a, long wait) throws InterruptedException {
        // Checks for a started activity before isFinishing, so a screen that starts another and
        // finishes in the same pass still hands over its intent.
        long end = System.currentTimeMillis() + wait;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Delivers the startService and stopService calls made since the last pass.
            Services.run();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            if (a.isFinishing()) return null;
            Thread.sleep(50);
        }
        // Running out of time returns null, which ends the walk unless a caller takes the result.
        return null;
    }

    /**
     * Prints the decor view tree, the latest dialog while it is showing, the latest toast,
     * notifications and logged game events, then renders the view at 480x800 into a PNG.
     */
    private static void show(int screen, Activity a) throws Exception {
        System.out.println("== screen " + screen + ": " + a.getClass().getName() + " title=\"" + a.getTitle() + "\""
                + (a.isFinishing() ? " (finished)" : ""));
        View root = a.getWindow().getDecorView();
        dump(root, "  ");
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  dialog:");
            // root now points to the dialog's window, so the screenshot shows the dialog instead
            // of the activity.
            root = d.getWindow().getDecorView();
            dump(root, "    ");
        }
        // The latest toast is not tied to this screen, so one from an earlier screen is printed
        // again.
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // push messages: in the notification bar, or handed to the game in front (its events are logged)
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications())
            System.out.println("  notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
        // Every entry logged under the tag in this run is listed, so earlier game events repeat on
        // later screens.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("JSWebViewAdapter"))
            if (item.msg.startsWith("notification ")) System.out.println("  game event: " + item.msg);
        File dir = new File(System.getProperty("screenshots", "target/screens"));
        dir.mkdirs();
        // Measuring with EXACTLY lays the views out at 480x800 whatever the configured screen is.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Names sort by screen number, e.g. 03-GameJSActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", screen, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png);
    }

    private static void dump(View v, String indent) {
        // Hidden and gone views are left out together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " id=0x" + Integer.toHexString(v.getId());
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        // A WebView shows the URL it last loaded instead of text.
        if (v instanceof WebView) text = " url=" + shadowOf((WebView) v).getLastLoadedUrl();
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
