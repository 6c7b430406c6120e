/*
 * Robolectric tests of activity App, started with the extras the cashier sends. They cover a full
 * run to the card page and back, a local check that fails without hmac, an unknown order that ends
 * in the gateway's error dialog, and one encrypted account query made outside the activity. The
 * network calls run on real threads, so the tests sleep and idle the main looper until a page or
 * dialog appears. cashierIntent, currentPage and shows are also used by WalletTest.
 */
package com.calmeto.huawei.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.model2.UserInfo;
import com.calmeto.huawei.plugin.network.PaymentApi;
import com.calmeto.huawei.plugin.network.ServerConfig;
import com.calmeto.huawei.plugin.network.SessionManager;
import com.calmeto.huawei.plugin.ui.BankCardPage;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.YeepayGateway;

/** J24: the cashier's YeePayBaseHelp starts App; App opens a session, loads account and order, shows its page. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        // The gateway state is cleared for each test, so accounts or orders added by one test
        // don't reach the next.
        StubServers.startAll();
        YeepayGateway.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** the extras YeePayBaseHelp puts on its intent after the trade server's paySign */
    static Intent cashierIntent() {
        // WalletTest reuses this intent and overrides only support and huaweiAccount, so the
        // wallet tests pay the same order, ORDER-7 for 12.00, with this hmac.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), App.class);
        intent.putExtra("customerNumber", "10012438801");
        intent.putExtra("requestId", "ORDER-7");
        intent.putExtra("amount", "12.00");
        intent.putExtra("productName", "Gems");
        intent.putExtra("userName", "player");
        intent.putExtra("appId", "com.selvolix.gamejs");
        intent.putExtra("productDesc", "100 gems");
        intent.putExtra("productCategory", "1");
        intent.putExtra("support", "CH_BANK");
        intent.putExtra("account", "");
        intent.putExtra("phoneNumber", "");
        intent.putExtra("huaweiAccount", "");
        intent.putExtra("sdkChannel", "0");
        intent.putExtra("time", "20261212201500");
        intent.putExtra("hmac", "0a1b2c3d");
        return intent;
    }

    static Object currentPage(App app) throws Exception {
        // The field is declared on App's base service class, so it is looked up there and read
        // from app; null means no page has been shown yet.
        java.lang.reflect.Field f = YeepayService.class.getDeclaredField("currentPage");
        f.setAccessible(true);
        return f.get(app);
    }

    @Test
    public void startLoadsAccountAndOrderThenShowsTheChannelPageAndHandsTheResultBack() throws Exception {
        App app = Robolectric.buildActivity(App.class, cashierIntent()).setup().get();
        // At most 200 rounds of 50 ms, about 10 seconds. The loop stops as soon as a page is set,
        // and a timeout fails only at the assert below.
        for (int i = 0; i < 200 && currentPage(app) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BankCardPage.class, currentPage(app).getClass());
        // The transaction order ID is "T" followed by the requestId, so ORDER-7 gives TORDER-7.
        assertEquals("T" + "ORDER-7", app.getExternalInfo().getTransOrderId());
        assertEquals(1, app.getExternalInfo().getBankList().size());

        app.finishWithResult();
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        assertEquals("0", shadowOf(app).getResultIntent().getStringExtra("returnCode"));
    }

    @Test
    public void aFailedLocalCheckHandsItsCodeBack() {
        Intent intent = cashierIntent();
        // Without hmac, the result code 171 is already set during setup, since the test checks it
        // without waiting.
        intent.removeExtra("hmac");
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        assertEquals(171, shadowOf(app).getResultCode());
    }

    @Test
    public void anUnknownOrderShowsTheGatewaysErrorText() throws Exception {
        Intent intent = cashierIntent();
        // ORDER-8 replaces ORDER-7; for this order the gateway answers with the error text checked
        // below.
        intent.putExtra("requestId", "ORDER-8");
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        android.app.Dialog dialog = null;
        // the loading dialog shows first; wait for the error dialog that replaces it
        for (int i = 0; i < 200 && (dialog == null || !shows(dialog.getWindow().getDecorView(), "未知的商户或订单")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), "未知的商户或订单"));
        // The error path never sets a page.
        assertNull(currentPage(app));
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given string;
     * a partial match does not count.
     */
    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** each request goes out under a fresh key wrapped with the session's public key; the reply decrypts with it */
    @Test
    public void encryptedRequestRoundTripsThroughTheGateway() {
        CallUtil.init(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().init();
        SessionManager.getInstance().setServerUrl(ServerConfig.getConsultUrl());
        // Maps device-1 to user U-42 in the gateway, so the query for that device returns this
        // user with error code 0.
        YeepayGateway.accounts.put("device-1", "U-42");
        UserInfo info = PaymentApi.queryAccountInfo("13800001234", "device-1", "hw-1");
        assertEquals(0, info.errorCode);
        assertEquals("U-42", info.userId);
        assertEquals("13800001234", info.phoneNumber);
        // The test also expects the session to hold an ID after the query.
        assertNotNull(SessionManager.getInstance().getSessionId());
    }
}
