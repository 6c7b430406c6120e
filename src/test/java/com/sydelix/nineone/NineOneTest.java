/*
 * Tests the 91 channel activities against the stub servers. Purchase uses a signed-in player: the
 * payment activity creates an unpaid order, opens the 91 pay screen and binds the 91 account to
 * the player. Without a signed-in player, it fails with no order. The platform and app-center
 * activities just enter their 91 screens.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.nd.commplatform.NdCommplatform;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.stubs.ChannelServer;
import com.selvolix.gamejs.stubs.StubServers;
import com.sydelix.account.activity.RalnevanActivity;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.alliance.RalnevanAlliance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NineOneTest {
    /**
     * Plain host activity that stands for the game when a purchase is launched by intent URI.
     */
    private Activity game;

    @Before
    public void start() throws Exception {
        StubServers.startAll();
        ChannelServer.reset();
        // These fields are static, so each test resets the cookie domain, the channel server's
        // orders and GlobalVAR before building a fresh host.
        RalnevanAlliance.COOKIE_DOMAIN = null;
        GlobalVAR.init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Buys coins; the pay screen is left unpaid; returns the finished activity. */
    private ShadowActivity buyCoins(Intent intent) throws Exception {
        // The count extra travels in the intent; setup() runs the activity's create-to-resume
        // steps.
        NineOnePaymentActivity pay = Robolectric.buildActivity(NineOnePaymentActivity.class, intent).setup().get();
        // Polls for up to about 4 s, idling the main looper so posted work can run until the
        // activity finishes.
        for (int i = 0; i < 200 && !pay.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here, not in the result checks that follow.
        assertTrue(pay.isFinishing());
        return shadowOf(pay);
    }

    @Test
    public void purchaseMakesAnUnpaidOrderAndBindsThe91Account() throws Exception {
        TestDevice.prepare();
        RalnevanActivity start = Robolectric.buildActivity(RalnevanActivity.class).setup().get();
        TestDevice.nextStarted(start);
        String player = AccountUtility.getUserId(start); // signed in through the program's start
        NdCommplatform.setAccount("91001", "nick");
        // A count of "10" becomes an order of amount 10. The screen entered is "pay:nineone-1:10",
        // the order id followed by the count.
        ShadowActivity pay = buyCoins(new Intent().putExtra("count", "10"));
        // Finishing with this code, and not RESULT_CANCELED, is what marks the purchase as
        // started.
        assertEquals(RalnevanAlliance.ALLIANCE_COIN_HIST_REFRESH_CODE, pay.getResultCode());
        assertEquals("pay:nineone-1:10", NdCommplatform.enteredScreen);
        ChannelServer.Order order = ChannelServer.getOrder("nineone-1");
        assertEquals(player, order.userId);
        assertEquals(10, order.amount);
        assertFalse(order.paid);
        // Only the server is polled, for up to about 4 s, since the binding may arrive after the
        // activity has finished.
        for (int i = 0; i < 200 && ChannelServer.nineOneBinding(player) == null; i++) {
            Thread.sleep(20);
        }
        // The binding holds the 91 id and nickname given to NdCommplatform.setAccount.
        assertEquals("91001/nick", String.join("/", ChannelServer.nineOneBinding(player)));
    }

    /** The game starts the purchase by intent URI. */
    @Test
    public void purchaseWithoutASignedInPlayerFails() throws Exception {
        NdCommplatform.setAccount("91001", "nick");
        // With no cookies there is no signed-in player for the payment activity to find.
        CookieManager.getInstance().removeAllCookies(null);
        // The URI names the payment activity and a string extra count=10. The game starts that
        // intent for a result rather than parsing it itself.
        RalnevanAlliance.getInstance().execute(game, "intent:#Intent;component=com.selvolix.gamejs/"
                + NineOnePaymentActivity.class.getName() + ";S.count=10;end", "UA", "ralnevan.cn");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(RalnevanAlliance.ALLIANCE_REQUEST_CODE, started.requestCode);
        // The intent the game started is the one fed to the payment activity.
        ShadowActivity pay = buyCoins(started.intent);
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, pay.getResultCode());
        // The failure happens before any order reaches the server.
        assertNull(ChannelServer.getOrder("nineone-1"));
    }

    @Test
    public void platformAndAppCenterOpenThe91Screens() {
        // setup() alone enters the platform screen.
        Robolectric.buildActivity(NineOnePlatformActivity.class).setup();
        assertEquals("platform", NdCommplatform.enteredScreen);
        Intent app = new Intent().putExtra("appid", "100010");
        // The app-center activity passes the appid extra to the screen and finishes at once.
        assertTrue(Robolectric.buildActivity(NineOneAppActivity.class, app).setup().get().isFinishing());
        assertEquals("appcenter:100010", NdCommplatform.enteredScreen);
    }
}
