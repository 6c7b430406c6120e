/*
 * Robolectric tests of App's wallet channel. Each test starts App with AppTest's cashier intent
 * switched to CH_WALLET and places a wallet in the gateway. They cover paying from the balance
 * with the right or a wrong password, falling back to the bound card when the balance is short,
 * the PIN pad's masked input, creating a wallet, verifying a wallet on a new device, and resetting
 * a forgotten password by SMS code. typePin drives the PIN pad by hand, because Robolectric
 * neither launches a started activity nor returns its result. waitUntil polls the main looper
 * while the network calls run on other threads.
 */
package com.calmeto.huawei.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.common.safe.SafeKeyboardActivity;
import com.calmeto.huawei.plugin.ui.BankCardPage;
import com.calmeto.huawei.plugin.ui.PasswordResetPage;
import com.calmeto.huawei.plugin.ui.PasswordVerifyPage;
import com.calmeto.huawei.plugin.ui.PaymentPage;
import com.calmeto.huawei.plugin.ui.ResetPasswordFragment;
import com.calmeto.huawei.plugin.ui.ResultPage;
import com.calmeto.huawei.plugin.ui.SetPasswordFragment;
import com.calmeto.huawei.plugin.ui.WalletActivity;
import com.calmeto.huawei.plugin.ui.WalletPayFragment;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.huawei.cloudplus.pay.AccountClientUser;
import com.huawei.cloudplus.pay.BaseHelper;
import com.huawei.cloudplus.pay.HuaweiPayActivity;
import com.huawei.cloudplus.pay.HuaweiPayActivityTest;
import com.huawei.cloudplus.pay.Util;
import com.huawei.cloudservice.HwAccount;
import com.huawei.cloudservice.HwAccountManager;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TradeServerStub;
import com.selvolix.gamejs.stubs.YeepayGateway;

/** J26: the wallet of channel CH_WALLET from the plugin's start: balance pay, payment password, PIN pad. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The device ID the telephony shadow reports. A wallet "on this device" is one whose account
     * the gateway maps from this ID.
     */
    private static final String DEVICE = "860000000000009";

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        YeepayGateway.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE);
    }

    /** a wallet on this device (or, with onThisDevice false, known only by its Huawei account) */
    private static void wallet(String huaweiAccount, String balance, String boundCard, boolean onThisDevice) throws Exception {
        // The wallet array holds, by index, the account, the phone number, the balance, the stored
        // form of password 12345678 and the bound card. The tests read index 2 for the balance,
        // index 3 for the password and index 0 for the account.
        YeepayGateway.wallets.put("W-1", new String[] {huaweiAccount, "13800001234", balance, YeepayGateway.storedPassword("12345678"), boundCard});
        if (onThisDevice) {
            // Without this mapping App cannot find the wallet by device, and the tests then see
            // PasswordVerifyPage first.
            YeepayGateway.accounts.put(DEVICE, "W-1");
        }
    }

    /**
     * Starts App on the same order as AppTest, ORDER-7 for 12.00, changing only the channel and
     * the given account.
     */
    private static App start(String huaweiAccount) {
        Intent intent = AppTest.cashierIntent();
        intent.putExtra("support", "CH_WALLET");
        intent.putExtra("huaweiAccount", huaweiAccount);
        return Robolectric.buildActivity(App.class, intent).setup().get();
    }

    private static Object waitForPage(App app, Class<?> page) throws Exception {
        // Waits for the exact class, not a subclass; the assert then turns a timeout into a
        // failure that names the expected page.
        waitUntil(() -> AppTest.currentPage(app) != null && AppTest.currentPage(app).getClass() == page);
        assertEquals(page, AppTest.currentPage(app).getClass());
        return AppTest.currentPage(app);
    }

    private static Object field(Object page, String name) throws Exception {
        // getDeclaredField searches only the page's own class, so a field inherited from a
        // superclass is not found here.
        java.lang.reflect.Field f = page.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(page);
    }

    /**
     * Collects buttons depth-first in layout order; typePin relies on that order to tell the two
     * blank keys apart.
     */
    private static void buttons(View v, List<Button> out) {
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** a tap on the field opens the PIN pad; its keys ('<' deletes), then OK; the pad's result goes back to the page */
    private static SafeKeyboardActivity typePin(App app, EditText input, String keys) {
        // The test expects this ACTION_UP touch to start the pad for result under request code
        // 999.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        // The started intent is only recorded, so the pad is built from it by hand.
        SafeKeyboardActivity pad = Robolectric.buildActivity(SafeKeyboardActivity.class, started.intent).setup().get();
        List<Button> all = new ArrayList<Button>();
        buttons(pad.getWindow().getDecorView(), all);
        List<Button> blank = new ArrayList<Button>();
        for (Button b : all) {
            // Keys with no text are taken as the control keys: the first one as delete and the
            // second one as OK.
            if (b.getText().length() == 0) {
                blank.add(b);
            }
        }
        for (char c : keys.toCharArray()) {
            // For '<' only the first blank key is clicked; for any other character, every button
            // with exactly that text is clicked. With "123<45" this clicks 1, 2, 3, delete, 4, 5
            // and leaves 1245.
            for (Button b : c == '<' ? blank.subList(0, 1) : all) {
                if (c == '<' || b.getText().toString().equals(String.valueOf(c))) {
                    b.performClick();
                }
            }
        }
        blank.get(1).performClick();
        // Hands the pad's result code and intent to App as the reply to the recorded request.
        shadowOf(app).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        return pad;
    }

    /** the main looper runs until the condition holds (the network calls run on real threads) */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 50 ms, about 20 seconds. On timeout it returns silently and leaves
        // the failure to the caller's asserts.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** a wallet with 50.00 on this device: its balance page, the password from the PIN pad, pay */
    private static App payFromBalance(String keys) throws Exception {
        // Pays ORDER-7 from a 50.00 balance using the given keys as the password. It returns at
        // once, so callers wait for the outcome themselves.
        wallet("", "50.00", "", true);
        App app = start("");
        Object page = waitForPage(app, PaymentPage.class);
        typePin(app, (EditText) field(page, "passwordInput"), keys);
        app.findViewById(3000).performClick();
        return app;
    }

    /** from the cashier of a merchant whose one channel is the wallet: a signed-in Huawei account, its token accepted */
    @Test
    public void theRightPasswordPaysFromTheBalanceAndTheCashierReportsIt() throws Exception {
        wallet("", "50.00", "", true);
        TradeServerStub.reset();
        TradeServerStub.addMerchant(new TradeServerStub.Merchant("10086001", "900001", "demo-developer-sign",
                "demo-sdk-key", "yb01000000001", "1"));
        TradeServerStub.addToken("token-alice", "10001");
        HwAccountManager.signIn(new HwAccount("alice@example.com", "token-alice", "", "0"));
        // The static state the cashier reads is set here, before the cashier starts.
        BaseHelper.isCancel = false;
        AccountClientUser.mAccountName = "";
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
        Activity cashier = Robolectric.buildActivity(HuaweiPayActivity.class, HuaweiPayActivityTest.merchantIntent("demo-developer-sign")).setup().get();
        ShadowActivity shadow = shadowOf(cashier);
        // Waits until the cashier has recorded a start for result; that start carries the order
        // the cashier created.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("CH_WALLET", started.intent.getStringExtra("support"));
        String orderId = started.intent.getStringExtra("requestId");

        // A copy of the cashier's intent retargeted to App, so App sees exactly the extras the
        // cashier sent.
        App app = Robolectric.buildActivity(App.class, new Intent(started.intent).setClass(RuntimeEnvironment.getApplication(), App.class)).setup().get();
        Object page = waitForPage(app, PaymentPage.class);
        typePin(app, (EditText) field(page, "passwordInput"), "12345678");
        app.findViewById(3000).performClick();
        waitForPage(app, WalletActivity.class);
        // The order status at index 1 turns from 0 to 1, and the balance drops from 50.00 to
        // 44.00, a payment of 6.00.
        assertEquals("1", YeepayGateway.orders.get(orderId)[1]);
        assertEquals("44.00", YeepayGateway.wallets.get("W-1")[2]);
        assertEquals(44.0f, app.getExternalInfo().getBalance(), 0.001);
        // A second click on view 3000, now on the result page, finishes App with returnCode 0 and
        // the cashier's own hmac.
        app.findViewById(3000).performClick();
        assertEquals("0", shadowOf(app).getResultIntent().getStringExtra("returnCode"));
        assertEquals(started.intent.getStringExtra("hmac"), shadowOf(app).getResultIntent().getStringExtra("hmac"));

        // Delivers App's result to the cashier, which then finishes reporting returnCode 0 and, as
        // orderID, the requestId it sent.
        shadow.receiveResult(started.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        waitUntil(cashier::isFinishing);
        assertEquals("0", shadow.getResultIntent().getStringExtra("returnCode"));
        assertEquals(orderId, shadow.getResultIntent().getStringExtra("orderID"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        // 87654321 differs from the stored 12345678.
        App app = payFromBalance("87654321");
        waitUntil(() -> AppTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付密码错误"));
        assertTrue(AppTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付密码错误"));
        // After the refusal App stays on PaymentPage, the order at index 1 is still 0 and the
        // balance is still 50.00.
        assertEquals(PaymentPage.class, AppTest.currentPage(app).getClass());
        assertEquals("0", YeepayGateway.orders.get("ORDER-7")[1]);
        assertEquals("50.00", YeepayGateway.wallets.get("W-1")[2]);
    }

    @Test
    public void aBalanceBelowTheAmountPaysWithTheBoundCardAndTheWalletPassword() throws Exception {
        // A 5.00 balance is below the 12.00 amount, so App opens WalletPayFragment with a toast
        // instead of PaymentPage. The card pays, so the balance stays 5.00 while the order turns
        // to 1.
        wallet("hw-9", "5.00", "6222021234567890", true);
        App app = start("");
        Object page = waitForPage(app, WalletPayFragment.class);
        assertEquals("您的账户余额不足\n建议使用绑卡支付", ShadowToast.getTextOfLatestToast());
        assertEquals(5.0f, app.getExternalInfo().getBalance(), 0.001);
        typePin(app, (EditText) field(page, "passwordInput"), "12345678");
        app.findViewById(3000).performClick();
        waitForPage(app, WalletActivity.class);
        assertEquals("1", YeepayGateway.orders.get("ORDER-7")[1]);
        assertEquals("5.00", YeepayGateway.wallets.get("W-1")[2]);
    }

    /** the PIN pad keeps the digits in the native store; the field and the page only ever show the mask */
    @Test
    public void thePinPadsDigitsAndDeleteReachTheNativeStoreBehindTheMask() throws Exception {
        wallet("", "50.00", "", true);
        App app = start("");
        Object page = waitForPage(app, PaymentPage.class);
        SafeKeyboardActivity pad = typePin(app, (EditText) field(page, "passwordInput"), "123<45");
        EditText padField = (EditText) field(pad, "passwordField");
        // The pad's field shows one mask character per digit, four for 1245, while the digits
        // themselves come back from the native store.
        assertEquals("****", padField.getText().toString());
        assertEquals("1245", Native.finish());
        // showPwd still returns 1245 after finish, so finish does not clear the store.
        assertEquals("1245", Native.showPwd("com/calmeto/android/common/crypto/TripleDes"));
        assertEquals(4, shadowOf(pad).getResultIntent().getIntExtra("pwdLen", 0));
        assertEquals("****", ((EditText) field(page, "passwordInput")).getText().toString());
    }

    @Test
    public void settingThePasswordCreatesTheWallet() throws Exception {
        // No wallet is set up, so this account lands on BankCardPage.
        App app = start("hw-3");
        waitForPage(app, BankCardPage.class);
        // the page a card payment's "create account" leads to (RegisterHandler)
        app.pushPage(new ResultBundle(12, null));
        Object page = waitForPage(app, SetPasswordFragment.class);
        typePin(app, (EditText) field(page, "passwordInput"), "24682468");
        app.findViewById(26000).performClick();
        waitForPage(app, ResultPage.class);
        // Setting the password creates an account mapped from this device, which App also takes as
        // its own user. The new wallet holds account hw-3 and the stored form of 24682468.
        String userId = YeepayGateway.accounts.get(DEVICE);
        assertNotNull(userId);
        assertEquals(userId, app.getAccountInfo().userId);
        assertEquals("hw-3", YeepayGateway.wallets.get(userId)[0]);
        assertEquals(YeepayGateway.storedPassword("24682468"), YeepayGateway.wallets.get(userId)[3]);
    }

    /** a wallet known on another device: its password first, then the balance pays without asking again */
    @Test
    public void aNewDeviceChecksThePasswordBeforePayingFromTheBalance() throws Exception {
        wallet("hw-9", "50.00", "", false);
        // The wallet is known only by account hw-9, so App first asks for its password on
        // PasswordVerifyPage.
        App app = start("hw-9");
        Object verify = waitForPage(app, PasswordVerifyPage.class);
        typePin(app, (EditText) field(verify, "passwordInput"), "12345678");
        app.findViewById(3000).performClick();
        Object page = waitForPage(app, PaymentPage.class);
        // Once the password is verified, the balance page hides its password field and one click
        // pays: 50.00 minus 12.00 leaves 38.00.
        assertEquals(View.GONE, ((EditText) field(page, "passwordInput")).getVisibility());
        app.findViewById(3000).performClick();
        waitForPage(app, WalletActivity.class);
        assertEquals("38.00", YeepayGateway.wallets.get("W-1")[2]);
    }

    /** on the recovery page: the SMS code the gateway sent, a new password from the PIN pad, confirm */
    private static void recoverWithSmsCode(App app) throws Exception {
        Object page = waitForPage(app, PasswordResetPage.class);
        // Clicking view 23016 makes the gateway send a code, which is recorded in walletSmsCodes
        // under W-1 once it arrives.
        app.findViewById(23016).performClick();
        waitUntil(() -> YeepayGateway.walletSmsCodes.containsKey("W-1"));
        ((EditText) field(page, "smsCodeField")).setText(YeepayGateway.walletSmsCodes.get("W-1"));
        typePin(app, (EditText) field(page, "passwordField"), "11223344");
        app.findViewById(3000).performClick();
        waitForPage(app, ResultPage.class);
        assertEquals(YeepayGateway.storedPassword("11223344"), YeepayGateway.wallets.get("W-1")[3]);
    }

    @Test
    public void aNewDeviceVerifiesThePasswordAndResetsItWithAnSmsCode() throws Exception {
        wallet("hw-9", "5.00", "", false);
        App app = start("hw-9");
        waitForPage(app, PasswordVerifyPage.class);
        app.findViewById(28005).performClick();
        recoverWithSmsCode(app);
        // Resetting from the verify page does not pay, so the order stays at 0.
        assertEquals("0", YeepayGateway.orders.get("ORDER-7")[1]);
    }

    /** a forgotten password with a bound card: ID, name and the card's SMS code pay the order, then the new password */
    @Test
    public void aForgottenPasswordIsResetThroughTheBoundCard() throws Exception {
        wallet("hw-9", "5.00", "6222021234567890", true);
        App app = start("");
        waitForPage(app, WalletPayFragment.class);
        // With a bound card, this recovery leads to the ID number, holder name and SMS code
        // fields.
        app.findViewById(29002).performClick();
        Object page = waitForPage(app, PasswordResetPage.class);
        ((EditText) field(page, "idCardField")).setText("110101199001011234");
        ((EditText) field(page, "holderNameField")).setText("Li Lei");
        app.findViewById(23016).performClick();
        waitUntil(() -> YeepayGateway.walletSmsCodes.containsKey("W-1"));
        ((EditText) field(page, "smsCodeField")).setText(YeepayGateway.walletSmsCodes.get("W-1"));
        app.findViewById(3000).performClick();
        Object reset = waitForPage(app, ResetPasswordFragment.class);
        // The order is already paid when the new-password page appears, before the new password is
        // set.
        assertEquals("1", YeepayGateway.orders.get("ORDER-7")[1]);
        typePin(app, (EditText) field(reset, "newPasswordInput"), "55667788");
        app.findViewById(3000).performClick();
        waitUntil(() -> app.isFinishing());
        assertEquals(YeepayGateway.storedPassword("55667788"), YeepayGateway.wallets.get("W-1")[3]);
        // 0a1b2c3d is the hmac from cashierIntent, echoed back in App's result.
        assertEquals("0a1b2c3d", shadowOf(app).getResultIntent().getStringExtra("hmac"));
    }

    /** a forgotten password on the balance page: the SMS code pays from the balance, then the new password is set */
    @Test
    public void aForgottenPasswordPaysWithTheSmsCodeAndSetsTheNewOne() throws Exception {
        wallet("hw-5", "50.00", "", true);
        App app = start("");
        waitForPage(app, PaymentPage.class);
        app.findViewById(24002).performClick();
        recoverWithSmsCode(app);
        assertEquals("1", YeepayGateway.orders.get("ORDER-7")[1]);
        // Here the SMS code also pays from the balance, taking it from 50.00 down to 38.00, before
        // the new password is stored.
        assertEquals("38.00", YeepayGateway.wallets.get("W-1")[2]);
        assertEquals("0a1b2c3d", app.getPayResult().hmac);
    }
}
