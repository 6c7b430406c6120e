/*
 * Opens the cashier for a merchant whose only pay type is "1", with the account that
 * HwAccountManager.signIn presets. With a token the trade server knows, the wallet plugin is
 * started. With an unknown token the account is signed out, nobody signs in again, and the cashier
 * finishes without starting anything. setUp registers the merchant and the known token and clears
 * the static login and dialog state that a cashier leaves behind.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.os.Looper;

import com.huawei.cloudservice.HwAccount;
import com.huawei.cloudservice.HwAccountManager;
import com.huawei.cloudservice.sdk.accountagent.util.AccountReportType;
import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TradeServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a merchant whose one channel is the Huawei wallet: Huawei account login, token check, then the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletLoginTest {

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        TradeServerStub.reset();
        // Pay type "1" alone makes the wallet this merchant's one channel.
        TradeServerStub.addMerchant(new TradeServerStub.Merchant("10086001", "900001", "demo-developer-sign",
                "demo-sdk-key", "yb01000000001", "1"));
        // Only "token-alice" is registered, with user id "10001", so the "token-expired" of the
        // second test is refused.
        TradeServerStub.addToken("token-alice", "10001");
        BaseHelper.isCancel = false;
        // mAccountName is static and is emptied so no account name carries over from an earlier
        // test.
        AccountClientUser.mAccountName = "";
        // the pay dialogs of an earlier test's cashier, which onDestroy would clear
        BaseHelper.loginingHuaweipayDialog = null;
        BaseHelper.huaweipayDialog = null;
        // The agreement is marked as accepted so it does not interrupt the login flow.
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
    }

    /**
     * The wallet goes through the same plugin and request code as the bank-card row, told apart
     * only by support CH_WALLET.
     */
    private static void assertWalletStarted(ShadowActivity.IntentForResult started) {
        assertEquals(300, started.requestCode);
        assertEquals("com.calmeto.huawei.plugin.App", started.intent.getComponent().getClassName());
        assertEquals("CH_WALLET", started.intent.getStringExtra("support"));
        assertEquals("yb01000000001", started.intent.getStringExtra("customerNumber"));
    }

    @Test
    public void anAcceptedTokenOpensTheWallet() throws Exception {
        HwAccountManager.signIn(new HwAccount("alice@example.com", "token-alice", "", "0"));
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class,
                HuaweiPayActivityTest.merchantIntent("demo-developer-sign")).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Polls for up to about ten seconds while the login, token check and wallet start run
        // through the looper.
        for (int i = 0; i < 400 && shadow.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertWalletStarted(shadow.getNextStartedActivityForResult());
        // After a successful check the signed-in account stays logged in.
        assertTrue(HwAccountManager.hasLoginAccount(activity));
    }

    @Test
    public void aRejectedTokenLogsOutAndAsksAgain() throws Exception {
        HwAccountManager.signIn(new HwAccount("bob@example.com", "token-expired", "", "0"));
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class,
                HuaweiPayActivityTest.merchantIntent("demo-developer-sign")).setup().get();
        // The refused token ends with the cashier finishing, so the loop waits for that.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // bob was signed in, then out; asked again, nobody signs in, and the one channel is gone
        assertEquals("bob@example.com", AccountUtil.getPreferenceString(activity, AccountReportType.CURRENT_ACCOUNT));
        assertFalse(HwAccountManager.hasLoginAccount(activity));
        assertTrue(activity.isFinishing());
        // Nothing was started for a result, so the wallet plugin never opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
