/*
 * Drives the bank-card page of the plugin (App) under Robolectric against stub servers, and checks
 * paying with a typed or saved card, refusals, and the number watcher. Each test resets the stubs'
 * shared static state, builds App from an order intent and polls the main looper until App's
 * private currentPage becomes a BankCardPage. Card fields are then typed and the SMS code is
 * requested through the gateway stub. Pay and done clicks then move App to HuaweiAccountPage and
 * finish it. The first test also runs the cashier activity, so the plugin's result intent can be
 * fed back to it.
 */
package com.calmeto.huawei.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calmeto.huawei.plugin.App;
import com.calmeto.huawei.plugin.YeepayService;
import com.huawei.cloudplus.pay.BaseHelper;
import com.huawei.cloudplus.pay.Constant;
import com.huawei.cloudplus.pay.HuaweiPayActivity;
import com.huawei.cloudplus.pay.HuaweiPayActivityTest;
import com.huawei.cloudplus.pay.Util;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TradeServerStub;
import com.selvolix.gamejs.stubs.YeepayGateway;

/** J25: bank-card pay on the plugin's page 15, from the cashier's channel list to its report. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPageTest {
    /**
     * Used as the intent's phoneNumber extra and as the key in the gateway stub's smsCodes and
     * lastPayCards maps, so the stub's entries line up with the number the page works with.
     */
    private static final String PHONE = "13800001234";

    /**
     * The stub servers and their records are static and shared by all tests, so every test clears
     * both stubs and puts the two static pay-SDK fields back to their starting values before
     * anything runs.
     */
    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        YeepayGateway.reset();
        TradeServerStub.reset();
        BaseHelper.isCancel = false;
        Constant.aggrementPage = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Drains the main looper and sleeps 25 ms per round, for at most 400 rounds (about 10 s), so
     * replies posted to the main thread get handled; on timeout it returns quietly and callers
     * assert the condition themselves.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Reads YeepayService's private currentPage by reflection, which is how these tests follow
     * navigation; a missing field becomes an AssertionError so the test fails instead of erroring.
     */
    private static Object page(YeepayService app) {
        try {
            java.lang.reflect.Field f = YeepayService.class.getDeclaredField("currentPage");
            f.setAccessible(true);
            return f.get(app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static App startPlugin(Intent intent) throws InterruptedException {
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        // Fails the test if the plugin never reaches the bank-card page within waitUntil's limit.
        waitUntil(() -> page(app) instanceof BankCardPage);
        assertTrue(page(app) instanceof BankCardPage);
        return app;
    }

    /** the extras YeePayBaseHelp puts on its intent, for the gateway's sample order */
    private static Intent pluginIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), App.class);
        String[] extras = {"customerNumber", "10012438801", "requestId", "ORDER-7", "amount", "12.00", "productName", "Gems",
            "userName", "player", "appId", "com.selvolix.gamejs", "productDesc", "100 gems", "productCategory", "1",
            "support", "CH_BANK", "account", "", "phoneNumber", PHONE, "huaweiAccount", "", "sdkChannel", "0",
            "time", "20261212201500", "hmac", "0a1b2c3d"};
        // The array holds name, value pairs, so it steps by two; an odd length would throw on
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Depth-first search from v for the first view that has this id, a click listener and is
     * shown, passing over hidden or non-clickable views with the same id; returns null when none
     * matches.
     */
    private static View clickable(View v, int id) {
        if (v.getId() == id && v.hasOnClickListeners() && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity app, int id) {
        // A null from clickable throws here; idling afterwards lets the click's posted work run
        // before the next step.
        clickable(app.getWindow().getDecorView(), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity app, int id, String text) {
        ((EditText) app.findViewById(id)).setText(text);
    }

    /** number, expiry MMYY, CVV2 and the bank's phone of the gateway's sample credit card */
    private static void typeCreditCard(Activity app, String number) {
        type(app, 20002, number);
        type(app, 20015, "1230");
        type(app, 20009, "123");
        type(app, 20008, PHONE);
    }

    private static String text(Activity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /**
     * True only while the most recent dialog is still showing and some TextView inside it contains
     * text; requestCode relies on a dismissed dialog counting as not shown.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Substring match, so a message with extra text around it still counts.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "get SMS code" (20012): the gateway checks the card and sends a code to its phone, which is typed in */
    private static void requestCode(App app, String phone, int smsCodeId) throws InterruptedException {
        // Dropping the phone's old code first makes the wait below see the code from this request,
        // not one left from an earlier request in the same test.
        YeepayGateway.smsCodes.remove(phone);
        click(app, 20012);
        waitUntil(() -> YeepayGateway.smsCodes.containsKey(phone));
        // the page keeps the reply's bank code when its task ends, after the gateway sent the code
        waitUntil(() -> !dialogShows("正在获取验证码"));
        // The field differs by form: 20011 on the credit-card form, 20027 on the debit tab.
        type(app, smsCodeId, YeepayGateway.smsCodes.get(phone));
    }

    private static void payAndWaitForPage9(App app) throws InterruptedException {
        // Once the gateway accepts the payment, the plugin moves on to HuaweiAccountPage; the
        // assert fails the test if that never happens.
        click(app, 3000);
        waitUntil(() -> page(app) instanceof HuaweiAccountPage);
        assertTrue(page(app) instanceof HuaweiAccountPage);
    }

    @Test
    public void aCreditCardFromTheCashiersListIsPaidAndTheResultReachesTheCashiersReport() throws Exception {
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
        // The cashier starts from the merchant intent signed with the demo sign, and its channel
        // list only appears after its startup work, hence the wait on pay_list.
        Activity cashier = Robolectric.buildActivity(HuaweiPayActivity.class, HuaweiPayActivityTest.merchantIntent("demo-developer-sign")).setup().get();
        int listId = cashier.getResources().getIdentifier("pay_list", "id", cashier.getPackageName());
        waitUntil(() -> cashier.findViewById(listId) != null && cashier.findViewById(listId).isShown());
        ((ListView) cashier.findViewById(listId)).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(cashier);
        // Clicking row 0 makes the cashier start the plugin for result; the intent is taken from
        // the shadow instead of being launched.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Bundle order = started.intent.getExtras();
        // The gateway stub must see the order as paid before the plugin pays; otherwise payment
        // fails as in the refusal test.
        YeepayGateway.markPaid(order.getString("requestId"));

        // A copy of the cashier's intent, retargeted to App, carries the order extras the plugin
        // reads.
        App app = startPlugin(new Intent(started.intent).setClass(RuntimeEnvironment.getApplication(), App.class));
        typeCreditCard(app, "4111 1111 1111 1111");
        requestCode(app, PHONE, 20011);
        payAndWaitForPage9(app);
        // A second click on 3000, now on HuaweiAccountPage, ends the plugin with returnCode 0 and
        // the order's hmac echoed back.
        click(app, 3000);
        assertTrue(app.isFinishing());
        Intent result = shadowOf(app).getResultIntent();
        assertEquals("0", result.getStringExtra("returnCode"));
        assertEquals(order.getString("hmac"), result.getStringExtra("hmac"));

        // Marked paid before the result is handed back, since the cashier reports the plugin's
        // result to the trade server before it finishes.
        TradeServerStub.markPaid(order.getString("requestId"));
        // Delivers App's result code and intent to the cashier as if App had returned; the cashier
        // then finishes with returnCode 0 and the requestId as orderID.
        shadow.receiveResult(started.intent, shadowOf(app).getResultCode(), result);
        waitUntil(cashier::isFinishing);
        assertEquals("0", shadow.getResultIntent().getStringExtra("returnCode"));
        assertEquals(order.getString("requestId"), shadow.getResultIntent().getStringExtra("orderID"));
    }

    @Test
    public void aSavedCreditCardShowsMaskedAndPaysWithItsFullNumber() throws Exception {
        // With a saved card for PHONE, the page opens filled: the number shows as
        // 41111********1111 (five digits, eight stars, four digits) and the phone as 138****1234.
        YeepayGateway.lastPayCards.put(PHONE, "4111111111111111");
        YeepayGateway.markPaid("ORDER-7");
        App app = startPlugin(pluginIntent());
        assertEquals("41111********1111", text(app, 20002));
        assertEquals("138****1234", text(app, 20008));
        // Only expiry and CVV2 are typed over the masked number; since the gateway refuses card
        // numbers it doesn't know, reaching HuaweiAccountPage shows the full number was sent.
        type(app, 20015, "1230");
        type(app, 20009, "123");
        requestCode(app, PHONE, 20011);
        payAndWaitForPage9(app);
    }

    @Test
    public void aSavedDebitCardOpensTheDebitTabAndPaysWithItsBankCode() throws Exception {
        // A gateway card entry with its own phone, 13900001111; saved under PHONE, it opens the
        // debit tab with the full number in 20018 and leaves the credit number field empty.
        YeepayGateway.cards.put("5555555555554444", new String[] {"1021", "1", "13900001111", "", "", ""});
        YeepayGateway.lastPayCards.put(PHONE, "5555555555554444");
        YeepayGateway.markPaid("ORDER-7");
        App app = startPlugin(pluginIntent());
        assertTrue(app.findViewById(20018).isShown());
        assertEquals("5555555555554444", text(app, 20018));
        assertEquals("", text(app, 20002));
        type(app, 20021, "Li Lei");
        type(app, 20023, "110101199001011234");
        // The code is requested for the card's stored phone, not PHONE.
        requestCode(app, "13900001111", 20027);
        payAndWaitForPage9(app);
    }

    @Test
    public void anEmptyOrShortCardNumberIsRefusedBeforeAnyRequest() throws Exception {
        App app = startPlugin(pluginIntent());
        // Both the empty number and an 11-digit grouped number get the same toast.
        for (String number : new String[] {"", "4111 1111 111"}) {
            typeCreditCard(app, number);
            click(app, 20012);
            assertEquals("请检查您的银行卡卡号是否填写正确", ShadowToast.getTextOfLatestToast());
        }
        // No code was stored, so neither attempt reached the gateway.
        assertTrue(YeepayGateway.smsCodes.isEmpty());
    }

    @Test
    public void theGatewayRefusesAnUnknownCardAWrongSmsCodeAndAnUnpaidOrder() throws Exception {
        App app = startPlugin(pluginIntent());
        // 4111111111111112 is unknown to the gateway, so the code request ends in its refusal
        // dialog.
        typeCreditCard(app, "4111111111111112");
        click(app, 20012);
        waitUntil(() -> dialogShows("银行卡信息不正确或不支持的信用卡!"));
        assertTrue(dialogShows("银行卡信息不正确或不支持的信用卡!"));

        type(app, 20002, "4111111111111111");
        requestCode(app, PHONE, 20011);
        // Picks a code that always differs from the real one: 111111 if the gateway sent 000000,
        // otherwise 000000.
        type(app, 20011, "000000".equals(YeepayGateway.smsCodes.get(PHONE)) ? "111111" : "000000");
        click(app, 3000);
        waitUntil(() -> dialogShows("短信验证码不正确"));
        assertTrue(dialogShows("短信验证码不正确"));

        // With the right code, payment still fails because ORDER-7 was never marked paid here, and
        // the page stays on BankCardPage.
        type(app, 20011, YeepayGateway.smsCodes.get(PHONE));
        click(app, 3000);
        waitUntil(() -> dialogShows("支付失败"));
        assertTrue(dialogShows("支付失败"));
        assertTrue(page(app) instanceof BankCardPage);
    }

    @Test
    public void theCardNumberWatcherGroupsDigitsByFour() throws Exception {
        App app = startPlugin(pluginIntent());
        EditText number = app.findViewById(20002);
        // Appending one character at a time runs the number watcher after each digit, as typing
        // would; 16 digits end as four groups of four joined by spaces.
        for (char c : "4111111111111111".toCharArray()) {
            number.append(String.valueOf(c));
        }
        assertEquals("4111 1111 1111 1111", number.getText().toString());
    }
}
