/*
 * Tests TicketActivity's start. With storage present, it unpacks the game into a folder named by
 * the MD5 of the server URL plus game name, starts GameJSActivity with server and game extras, and
 * finishes. Without storage it shows the exit dialog and starts nothing. SDcardCheckHelper's
 * receiver answers card broadcasts with a toast or that dialog.
 */
package com.sydelix.packageapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selvolix.gamejs.R;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MD5;
import com.sydelix.utils.SDcardCheckHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the game deploy, and the SD card checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
        // The flag is static and is cleared before each test.
        SDcardCheckHelper.mSuiciding = false;
        GlobalVAR.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deployUnpacksTheGameAndStartsTheHost() throws Exception {
        TicketActivity a = Robolectric.buildActivity(TicketActivity.class).setup().get();
        // Returns the intent that TicketActivity started.
        Intent game = TestDevice.nextStarted(a);
        assertEquals(GameJSActivity.class.getName(), game.getComponent().getClassName());
        // Extras are keyed by string resources, so the keys come from the activity's own
        // resources.
        assertEquals("http://ralnevan.cn", game.getStringExtra(a.getString(R.string._serverKey)));
        assertEquals("webgame", game.getStringExtra(a.getString(R.string._gameKey)));
        assertTrue(a.isFinishing());
        File dir = new File(Environment.getExternalStorageDirectory(), GlobalVAR.ralnevanFolder + "/"
                + MD5.encode2Hex("http://ralnevan.cn/webgame").toLowerCase());
        assertTrue(new File(dir, "webgame.ngmanifest").isFile());
        assertTrue(new File(dir, "index.html").isFile());
    }

    @Test
    public void noSdCardShowsTheExitDialog() throws Exception {
        // The state is set before the activity is built, so its start-up check sees no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TicketActivity a = Robolectric.buildActivity(TicketActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.usb_not_present_dialog_msg), shadowOf(d).getMessage().toString());
        // No game host is started when the card is missing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cardBroadcastsReachTheWatchdog() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the receiver on the host, which then gets the broadcasts sent below.
        new SDcardCheckHelper(a).registerSDReceiver();
        a.sendBroadcast(new Intent("android.intent.action.UMS_CONNECTED"));
        // Broadcasts are delivered only when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.toast_sdmounted), ShadowToast.getTextOfLatestToast());
        // An eject of the card's file URI leads to the same dialog message as a missing card.
        a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.usb_not_present_dialog_msg), shadowOf(d).getMessage().toString());
    }
}
