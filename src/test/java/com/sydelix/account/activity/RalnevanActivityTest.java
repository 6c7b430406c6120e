/*
 * Drives the launcher, RalnevanActivity, against the stub GameServer and checks where each SDK
 * check reply sends it. A completed login goes to the deploy screen. A known device whose token
 * file is gone goes to the weak-account web view. A strong channel goes through its channel login,
 * and a server failure brings up a retry dialog. The launcher's whole login runs from
 * Robolectric's setup(), so each test only launches and then inspects the activity it started, the
 * token file, the toast and the sent SMS.
 */
package com.sydelix.account.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatform;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.stubs.GameServer;
import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.account.weakaccount.WeakAccountActivity;
import com.sydelix.alliance.RalnevanAlliance;
import com.sydelix.packageapp.TicketActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 (SDK login check by reply type, server error), J2 (save login) and J4 (channel login). */
@RunWith(RobolectricTestRunner.class)
public class RalnevanActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
        // strongChannel is a static that the launcher sets from a channel reply, so it is cleared
        // here to keep one test's channel out of the next.
        GlobalVAR.strongChannel = "";
    }

    private static RalnevanActivity launch() {
        // setup() takes the activity through create, start and resume, which is where the launcher
        // runs its SDK check and login.
        return Robolectric.buildActivity(RalnevanActivity.class).setup().get();
    }

    @Test
    public void loginCompleteStartsTheDeploy() throws Exception {
        RalnevanActivity a = launch();
        // A completed login both starts the deploy screen and finishes the launcher, so Back
        // cannot return to the splash.
        assertEquals(TicketActivity.class.getName(), TestDevice.nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginIsSavedWithWelcomeAndSms() throws Exception {
        RalnevanActivity a = launch();
        // Taking the started activity first makes sure the login has finished before the token
        // file is read.
        TestDevice.nextStarted(a);
        Sso sso = AccountUtility.readToken();
        // The token saved on disk must name a user on the stub server, and that user's id must be
        // stored both in the token file and where getUserId reads it.
        GameServer.User user = GameServer.userByToken(sso.getToken());
        assertNotNull(user);
        assertEquals(user.id, sso.getUserId());
        assertEquals(user.id, AccountUtility.getUserId(a));
        // The welcome toast uses a custom view, so the name is read from its toast_username text
        // view rather than from the toast text.
        TextView name = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_username);
        assertEquals(user.name, name.getText().toString());
        assertEquals(GameServer.SMS_SERVICE_NUMBER,
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the next start logs in with the saved token
        RalnevanActivity again = launch();
        TestDevice.nextStarted(again);
        // The second launch keeps the saved token, so no new user is made for the same device.
        assertEquals(user.token, AccountUtility.getToken());
    }

    @Test
    public void knownDeviceWithoutItsTokenGetsTheLoginView() throws Exception {
        TestDevice.nextStarted(launch());
        // assertTrue also proves that the first launch wrote the file; the server still knows the
        // device, but the app no longer has its token.
        assertTrue(new File(Environment.getExternalStorageDirectory() + GlobalVAR.TOKEN_PATH + GlobalVAR.TOKEN_FILE).delete());
        RalnevanActivity a = launch();
        Intent next = TestDevice.nextStarted(a);
        assertEquals(WeakAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/_weak_login", next.getStringExtra("view_url"));
        // The launcher stays alive so that it can take the weak-account activity's result.
        assertFalse(a.isFinishing());
    }

    @Test
    public void strongChannelWithoutItsClassStaysOnTheSplash() throws Exception {
        // The channel "wdj" has no login class in the app, so the launcher is expected to start
        // nothing.
        GameServer.setStrongChannel("100", "wdj");
        RalnevanActivity a = launch();
        // This waits until the reply's channel has been stored, so the assertions below do not
        // pass just because the check has not answered yet.
        TestDevice.waitFor("the channel login", () -> "wdj".equals(GlobalVAR.strongChannel));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void serverErrorOffersRetryAndCancel() throws Exception {
        GameServer.setDown(true);
        RalnevanActivity a = launch();
        TestDevice.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.server_connection_error), shadowOf(d).getMessage().toString());
        assertEquals(a.getString(R.string.login_cancel), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button retries by starting a new launcher and finishing this one; the
        // negative button is the cancel label checked above.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(RalnevanActivity.class.getName(), TestDevice.nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void strongNineOneChannelLogsInThroughThe91Sdk() throws Exception {
        // the server sets the channel by the channel_id that the SDK check sends: res/xml ralnevan_market's channelid
        GameServer.setStrongChannel("100", RalnevanAlliance.CHANNEL_NINE_ONE);
        NdCommplatform.setAccount("4242", "nick");
        RalnevanActivity a = launch();
        assertEquals(TicketActivity.class.getName(), TestDevice.nextStarted(a).getComponent().getClassName());
        // With the SDK account "4242", the server names the user "nine_one_4242", which shows the
        // login went through the SDK account and not the device.
        assertEquals("nine_one_4242", GameServer.userByToken(AccountUtility.getToken()).name);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelledNineOneLoginFinishesTheLauncher() throws Exception {
        GameServer.setStrongChannel("100", RalnevanAlliance.CHANNEL_NINE_ONE);
        // A null account stands for a cancelled SDK login. The launcher then finishes without
        // starting anything.
        NdCommplatform.setAccount(null, null);
        RalnevanActivity a = launch();
        TestDevice.waitFor("the launcher to finish", a::isFinishing);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
