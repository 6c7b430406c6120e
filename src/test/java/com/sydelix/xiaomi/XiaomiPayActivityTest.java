/*
 * Tests XiaomiPayActivity. It logs in through MiCommplatform, has the channel server confirm the
 * session, and only then opens the pay screen with the order. A cancelled login or an unconfirmed
 * session finishes without any purchase; otherwise the toast reflects whether the purchase was
 * paid.
 */
package com.sydelix.xiaomi;

import android.content.Intent;
import android.os.Looper;

import com.selvolix.gamejs.stubs.ChannelServer;
import com.selvolix.gamejs.stubs.StubServers;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPayActivityTest {

    @Before
    public void start() throws Exception {
        StubServers.startAll();
        ChannelServer.reset();
        // The server knows only uid 4242 with session "mi-session", so any other session fails
        // confirmation.
        ChannelServer.addMiSession("4242", "mi-session");
    }

    /** The merchant's intent; returns the last toast once the activity finished. */
    private String pay() throws Exception {
        // The amount, orderId and userInfo extras become the purchase's order id, user info and
        // amount.
        Intent intent = new Intent().putExtra("amount", "6").putExtra("orderId", "o-1").putExtra("userInfo", "u-1");
        XiaomiPayActivity activity = Robolectric.buildActivity(XiaomiPayActivity.class, intent).setup().get();
        // Polls for up to about 4 s, idling the main looper until the activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applicationInitialisesTheSdkFromTheAllianceXml() {
        // No activity is built, so the app id is already set when the test body runs.
        assertEquals(15071, MiCommplatform.getAppInfo().getAppId());
    }

    @Test
    public void confirmedLoginOpensThePayScreenWhichIsCancelledUnlessPaid() throws Exception {
        // The second argument decides whether the purchase is paid. With false the flow reaches
        // the pay screen but ends cancelled.
        MiCommplatform.setAccount(new MiAccountInfo(4242, "mi-session"), false);
        assertEquals("取消购买", pay());
        // lastPurchase prints as orderId/userInfo/amount, so "o-1/u-1/6".
        assertEquals("o-1/u-1/6", String.valueOf(MiCommplatform.lastPurchase));

        MiCommplatform.setAccount(new MiAccountInfo(4242, "mi-session"), true);
        assertEquals("您的充值已到账", pay());
    }

    @Test
    public void sessionTheServerDoesNotConfirmEndsWithoutPaying() throws Exception {
        // Login succeeds locally, but the server rejects the session, so no purchase is made.
        MiCommplatform.setAccount(new MiAccountInfo(4242, "forged"), true);
        assertEquals("登录失败", pay());
        assertNull(MiCommplatform.lastPurchase);
    }

    @Test
    public void cancelledLoginEndsWithoutPaying() throws Exception {
        // A null account stands for the user backing out of login.
        MiCommplatform.setAccount(null, true);
        assertEquals("取消登录", pay());
        assertNull(MiCommplatform.lastPurchase);
    }
}
