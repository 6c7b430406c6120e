/*
 * Builds GameJSActivity on a prepared device, finds its UIWebView, and puts files in the public
 * Downloads folder before starting three downloads through onDownloadStart. It then checks the
 * toast, that each download became a download manager request whose file name avoids the existing
 * files, and that the downloads list was opened.
 */
package com.selvolix.gamejs.ui.widgets;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.selvolix.gamejs.R;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.sydelix.account.utils.GlobalVAR;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7: downloads from the game's web view go to the download manager under a name not yet taken. */
@RunWith(RobolectricTestRunner.class)
public class UIWebViewTest {

    @Test
    public void downloadsGetUniqueNames() throws Exception {
        TestDevice.prepare();
        GlobalVAR.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("server", "http://ralnevan.cn").putExtra("game", "webgame");
        GameJSActivity activity = Robolectric.buildActivity(GameJSActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootLayout);
        // Stays null if rootLayout has no UIWebView child, and the first onDownloadStart call then
        // throws.
        UIWebView webView = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof UIWebView) {
                webView = (UIWebView) root.getChildAt(i);
            }
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // map.zip and map - 1.zip are both taken, and readme has no extension.
        new File(downloads, "map.zip").createNewFile();
        new File(downloads, "map - 1.zip").createNewFile();
        new File(downloads, "readme").createNewFile();

        webView.onDownloadStart("http://ralnevan.cn/files/map.zip", "ua", null, "application/zip", 10);
        webView.onDownloadStart("http://ralnevan.cn/files/readme", "ua", null, "text/plain", 10);
        webView.onDownloadStart("http://ralnevan.cn/files/new.apk", "ua", null, "application/vnd.android.package-archive", 10);

        // Only the latest toast is checked; it must be the wait message.
        assertEquals(activity.getString(R.string.downloading_wait_msg), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(3, shadowOf(dm).getRequestCount());
        // map.zip and map - 1.zip both exist, so the counter moves on to 2 and goes before the
        // extension after a dash with spaces.
        assertEquals("map - 2.zip", shadowOf(shadowOf(dm).getRequest(0)).getDestination().getLastPathSegment());
        // Without an extension the suffix goes at the end: readme becomes readme - 1.
        assertEquals("readme - 1", shadowOf(shadowOf(dm).getRequest(1)).getDestination().getLastPathSegment());
        // No file of that name exists, so the name is kept unchanged.
        assertEquals("new.apk", shadowOf(shadowOf(dm).getRequest(2)).getDestination().getLastPathSegment());
        // After queuing the downloads, the activity opens the system downloads list.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
