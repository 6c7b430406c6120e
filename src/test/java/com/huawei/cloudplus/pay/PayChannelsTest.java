/*
 * Runs an order through each kind of pay channel, from the cashier's list to the answer the
 * merchant gets: the card page in SzfPayActivity, a payer that must first be installed, SMS pay
 * and TenpayServiceHelper. It also covers a merchant with a single channel and a report the trade
 * server refuses. cashier registers the demo merchant with the chosen pay-type codes and opens the
 * cashier, choose clicks a row by its title, and await, started, waitFinishing and waitDialog poll
 * the main looper. Payer answers are preset through static setResult calls, and
 * TradeServerStub.markPaid decides whether the cashier's report of an order is accepted. The
 * server numbers orders in sequence after a reset, so tests can name FIRST_ORDER before it exists.
 */
package com.huawei.cloudplus.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.cloudplus.szf.SzfPayActivity;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TradeServerStub;
import com.tenpay.android.service.TenpayServiceHelper;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static com.huawei.cloudplus.pay.HuaweiPayActivityTest.button;
import static com.huawei.cloudplus.pay.HuaweiPayActivityTest.merchantIntent;
import static com.huawei.cloudplus.pay.HuaweiPayActivityTest.rowTitles;
import static com.huawei.cloudplus.pay.HuaweiPayActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J22: each channel from the cashier's list signs the order, pays through its payer, reports and answers the merchant. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    /** The trade-server stand-in numbers its orders from HW100001 after a reset. */
    private static final String FIRST_ORDER = "HW100001";

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        TradeServerStub.reset();
        BaseHelper.isCancel = false;
        Constant.aggrementPage = -1;
        // Clears any payer answer preset by an earlier test, so no payer gives a canned answer
        // that this test did not set.
        MobileSecurePayer.setResult(null);
        TenpayServiceHelper.setResult(null);
        // Stores the agreement as accepted, so every cashier opens on the channel list.
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
    }

    /** The cashier of the demo merchant, offering these pay types. */
    private static Activity cashier(String... payTypes) throws Exception {
        // The merchant's pay-type codes decide which rows the cashier shows. For example, "2" and
        // "11" give the two rows checked in the card test.
        TradeServerStub.addMerchant(new TradeServerStub.Merchant("10086001", "900001", "demo-developer-sign",
                "demo-sdk-key", "yb01000000001", payTypes));
        // notifyUrl is passed along to the trade server with the order, and the Tenpay test checks
        // it there.
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("demo-developer-sign")
                .putExtra("notifyUrl", "https://merchant.example/notify")).setup().get();
        // A merchant with a single pay type gets no list, as the single-channel test checks, so
        // waiting for pay_list would only run out its ten seconds.
        if (payTypes.length > 1) {
            waitFor(activity, "pay_list");
        }
        return activity;
    }

    private static void choose(Activity activity, String channel) {
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        // The position is the title's index in display order. The channel must be one of the
        // listed titles.
        list.performItemClick(null, rowTitles(activity).indexOf(channel), 0);
    }

    /** Runs the main looper until done holds (the stand-ins answer on threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 400 rounds of 25 ms without failing, leaving the caller's assertions to
        // report a timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static ShadowActivity.IntentForResult started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNext consumes the started intent, so a second call waits for a new start instead of
        // returning the same one again.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void waitFinishing(Activity activity) throws InterruptedException {
        await(activity::isFinishing);
    }

    private static CommonDialog waitDialog() throws InterruptedException {
        // Both conditions are needed because the latest dialog can be an earlier one that has
        // already been dismissed, as in the card test after its refusal.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CommonDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Registers a package with the given version code in Robolectric's package manager, so the
     * cashier finds that payer installed.
     */
    private static void installed(String packageName, int versionCode) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
    }

    private static void withSim() {
        // The SMS channel needs the phone-state permission, a device id and a ready SIM, so those
        // tests call this before building the cashier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private static Bundle merchantResult(Activity activity) {
        return shadowOf(activity).getResultIntent().getExtras();
    }

    /** The cashier closed with the paid order and the trade server's sign for the merchant. */
    private static void assertPaid(Activity cashier, String orderID) {
        assertTrue(cashier.isFinishing());
        Bundle back = merchantResult(cashier);
        assertEquals("0", back.getString("returnCode"));
        assertEquals(orderID, back.getString("orderID"));
        assertEquals("R-0001", back.getString("requestId"));
        assertTrue(back.getString("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void shenzhoufuRowOpensTheCardPageAndItsPaidResultReachesTheMerchant() throws Exception {
        Activity cashier = cashier("2", "11");
        assertEquals("[手机充值卡, 神州付]", rowTitles(cashier).toString());
        choose(cashier, "神州付");
        ShadowActivity.IntentForResult started = started(cashier);
        assertEquals(Constant.SZFPAYCODE, started.requestCode);
        assertEquals(SzfPayActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric records the start instead of launching the page, so the test builds
        // SzfPayActivity from the recorded intent.
        SzfPayActivity page = Robolectric.buildActivity(SzfPayActivity.class, started.intent).setup().get();
        View form = page.getWindow().getDecorView();
        // The card form is the first child of the pop body, and its children at 1 and 2 are the
        // two fields the test fills in.
        ViewGroup card = (ViewGroup) ((ViewGroup) page.findViewById(page.getResources().getIdentifier(
                "huaweipay_all_pop_body", "id", page.getPackageName()))).getChildAt(0);
        ((EditText) card.getChildAt(1)).setText("1300000000000001");
        ((EditText) card.getChildAt(2)).setText("424242");
        button(form, "确认支付").performClick();
        // The trade server does not know this card yet, so it refuses the payment with an error
        // dialog while the page stays open.
        CommonDialog refused = waitDialog();
        assertEquals("充值卡支付失败！", refused.getMessage());
        assertFalse(page.isFinishing());

        refused.dismiss();
        // From here on the server accepts this card and password pair, so the second confirm
        // succeeds.
        TradeServerStub.addSzfCard("1300000000000001", "424242");
        button(form, "确认支付").performClick();
        waitFinishing(page);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's result intent is handed back to the cashier as the answer to its start.
        shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        assertPaid(cashier, "HW100002"); // the refused try signed the first order
    }

    @Test
    public void alipayInstalledOnRequestThenPaidReportsTheOrderAndAnswersTheMerchant() throws Exception {
        // The preset answer names FIRST_ORDER as out_trade_no, because the first order the cashier
        // signs after the reset gets that number.
        MobileSecurePayer.setResult("resultStatus={9000};memo={};result={body=\"a bag of gems\"&notify_url=\"\""
                + "&out_trade_no=\"" + FIRST_ORDER + "\"&partner=\"yb01000000001\"&seller=\"yb01000000001\""
                + "&subject=\"60 gems\"&total_fee=\"6.00\"&success=\"true\"&sign_type=\"RSA\"&sign=\"alipay-sign\"}");
        // The order is marked paid before the cashier exists, which the predictable numbering
        // allows.
        TradeServerStub.markPaid(FIRST_ORDER);
        Activity cashier = cashier("4", "5");
        choose(cashier, "支付宝支付");
        // The payer package is not installed yet, so the cashier asks whether to install it.
        CommonDialog ask = waitDialog();
        assertEquals(Constant.CONFIRM_INSTALL, ask.getMessage());
        button(ask.getWindow().getDecorView(), Constant.ENSURE).performClick();
        ShadowActivity.IntentForResult installer = started(cashier);
        // After the install is confirmed, the cashier starts the installer with request code 200.
        assertEquals(200, installer.requestCode);
        // The package is registered before the result is delivered, so the cashier's check after
        // the result finds it installed.
        installed("com.alipay.android.app", 1);
        shadowOf(cashier).receiveResult(installer.intent, Activity.RESULT_OK, null);
        waitFinishing(cashier);

        assertPaid(cashier, FIRST_ORDER);
    }

    @Test
    public void aSingleChannelMerchantGoesStraightToThePayerAndACancelIsReturned() throws Exception {
        installed("com.alipay.android.app", 1);
        // With one pay type the cashier skips the list and goes straight to the payer. No payer
        // answer is preset, and the merchant gets a cancel.
        Activity cashier = cashier("5");
        waitFinishing(cashier);

        assertTrue(cashier.isFinishing());
        assertEquals(null, cashier.findViewById(cashier.getResources().getIdentifier("pay_list", "id",
                cashier.getPackageName())));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
        // Only the ending of returnCode is checked.
        assertTrue(merchantResult(cashier).getString("returnCode").endsWith("-1"));
    }

    @Test
    public void smsPayCancelledKeepsTheListAndPaidIsReported() throws Exception {
        withSim();
        Activity cashier = cashier("5", "6");
        choose(cashier, "短信支付");
        ShadowActivity.IntentForResult started = started(cashier);
        // SMS pay is started for a result with request code 500.
        assertEquals(500, started.requestCode);
        assertEquals("com.ehoo.huaweipay.SmsPayActivity", started.intent.getComponent().getClassName());
        // resultCode "1211" does not count as paid: the cashier stays open with its list, ready
        // for another try.
        shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("resultCode", "1211"));
        assertFalse(cashier.isFinishing());

        choose(cashier, "短信支付");
        started = started(cashier);
        // serialNum is the trade server's order number for this second try, and marking it paid
        // lets the cashier's report succeed.
        TradeServerStub.markPaid(started.intent.getStringExtra("serialNum"));
        shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", "0000").putExtra("orderId", "SMS-1"));
        waitFinishing(cashier);

        assertPaid(cashier, started.intent.getStringExtra("serialNum"));
    }

    @Test
    public void aReportTheServerRefusesIsNoSuccessForTheMerchant() throws Exception {
        withSim();
        Activity cashier = cashier("5", "6");
        choose(cashier, "短信支付");
        ShadowActivity.IntentForResult started = started(cashier);
        // the SMS app claims a payment that never reached the trade server
        shadowOf(cashier).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", "0000").putExtra("orderId", "SMS-1"));
        // The cashier does not finish here, so the test waits for the result intent instead of for
        // finishing.
        await(() -> shadowOf(cashier).getResultIntent() != null);

        // A refused report answers the merchant with a cancel and returnCode "-1", while the
        // cashier stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
        assertEquals("-1", merchantResult(cashier).getString("returnCode"));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void tenpayPaidReportsTheOrderAndAnswersTheMerchant() throws Exception {
        // Registered at version code 9 so the cashier finds the Tenpay service installed.
        installed("com.tenpay.android.service", 9);
        // The service answer is JSON whose result field holds a URL-encoded query string.
        // total_fee there is 600 for the 6.00 order.
        TenpayServiceHelper.setResult("{\"statusCode\":\"0\",\"info\":\"ok\",\"result\":\"" + URLEncoder.encode(
                "pay_result=0&sp_billno=" + FIRST_ORDER + "&total_fee=600&transaction_id=T-1&sign=tenpay-sign",
                "UTF-8") + "\"}");
        TradeServerStub.markPaid(FIRST_ORDER);
        Activity cashier = cashier("5", "10");
        choose(cashier, "财付通支付");
        waitFinishing(cashier);
        // The notifyUrl given in cashier reaches the trade server, stored under this order.
        assertEquals("https://merchant.example/notify", TradeServerStub.notifyUrlOf(FIRST_ORDER));

        assertPaid(cashier, FIRST_ORDER);
    }
}
