/*
 * Drives the plugin's prepaid-card pages (GameCardPayPage, NonBankCardPage) under Robolectric
 * against stub servers and checks accepted and refused payments. App is started either straight
 * from an order intent (start) or from the intent the cashier activity launches for a channel-list
 * row (startFromCashier). The page's type and value lists are chosen in dialogs and the card is
 * entered, then the pay click waits for the result page. finish reads App's returnCode, and for
 * cashier-started runs assertCashierReports feeds App's result back to the cashier. The gateway
 * stub's prepaidCards and orders maps show what each payment changed.
 */
package com.calmeto.huawei.plugin.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

/** J27: the plugin, started for CH_GAME (page 14) or CH_MOBILE (page 13), pays the order with prepaid cards. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    /**
     * Set only by startFromCashier and read by assertCashierReports, so tests started through
     * start() must not call assertCashierReports.
     */
    private Activity cashier;
    private ShadowActivity.IntentForResult started;

    /**
     * Clears the stubs' shared static records and two static pay-SDK fields so each test starts
     * from the same state.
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

    /** App as YeePayBaseHelp starts it for a 12.00 order, on the given channel; waits for its first page */
    private static App start(String channel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), App.class);
        String[] extras = {"customerNumber", "10012438801", "requestId", "ORDER-7", "amount", "12.00", "productName", "Gems",
            "userName", "player", "appId", "com.selvolix.gamejs", "productDesc", "100 gems", "productCategory", "1",
            "support", channel, "account", "", "phoneNumber", "", "huaweiAccount", "", "sdkChannel", "0",
            "time", "20261212201500", "hmac", "0a1b2c3d"};
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        App app = Robolectric.buildActivity(App.class, intent).setup().get();
        // CH_GAME opens GameCardPayPage; any other channel, such as CH_MOBILE, is expected to open
        // NonBankCardPage.
        waitForPage(app, channel.equals("CH_GAME") ? GameCardPayPage.class : NonBankCardPage.class);
        return app;
    }

    /** the merchant's 6.00 order in the cashier; the channel list's row is clicked and the intent it starts goes to App */
    private App startFromCashier(int row, Class<?> page) throws Exception {
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
        cashier = Robolectric.buildActivity(HuaweiPayActivity.class, HuaweiPayActivityTest.merchantIntent("demo-developer-sign")).setup().get();
        int listId = cashier.getResources().getIdentifier("pay_list", "id", cashier.getPackageName());
        // Polls up to 400 rounds of 25 ms until the channel list is shown; there is no assert, so
        // a list that never appears fails at the cast below.
        for (int i = 0; i < 400 && (cashier.findViewById(listId) == null || !cashier.findViewById(listId).isShown()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((ListView) cashier.findViewById(listId)).performItemClick(null, row, row);
        for (int i = 0; i < 400 && shadowOf(cashier).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // started keeps the intent the cashier asked to start for result, and App is launched from
        // a copy retargeted to App.
        started = shadowOf(cashier).getNextStartedActivityForResult();
        App app = Robolectric.buildActivity(App.class, new Intent(started.intent).setClass(RuntimeEnvironment.getApplication(), App.class)).setup().get();
        waitForPage(app, page);
        return app;
    }

    /** the plugin's result back in the cashier, which reports it to the trade server and ends with the merchant's result */
    private void assertCashierReports(App app) throws Exception {
        // Hands App's result code and intent back to the cashier as the result for started.intent,
        // then waits up to about 10 s for the cashier to finish.
        shadowOf(cashier).receiveResult(started.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        for (int i = 0; i < 400 && !cashier.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0", shadowOf(cashier).getResultIntent().getStringExtra("returnCode"));
        // The cashier's orderID must equal the requestId it sent the plugin.
        assertEquals(started.intent.getStringExtra("requestId"), shadowOf(cashier).getResultIntent().getStringExtra("orderID"));
    }

    private static Object currentPage(App app) throws Exception {
        java.lang.reflect.Field f = YeepayService.class.getDeclaredField("currentPage");
        f.setAccessible(true);
        return f.get(app);
    }

    private static void waitForPage(App app, Class<?> page) throws Exception {
        // Up to 600 rounds of 50 ms (about 30 s); the class must match exactly, so a subclass of
        // page does not count.
        for (int i = 0; i < 600 && (currentPage(app) == null || currentPage(app).getClass() != page); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(currentPage(app));
        assertEquals(page, currentPage(app).getClass());
    }

    private static void click(App app, int id) {
        // Clicks the first view findViewById returns for the id, then idles so the click's posted
        // work runs.
        app.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** picks the entry showing text in the list dialog that is open */
    private static void choose(String text) {
        // Takes the first ListView in the latest dialog and compares each adapter item's string
        // form exactly with text; the row's real view from getView is passed to the click, and a
        // missing entry fails the test.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /**
     * Depth-first; returns the first view of the requested type, or null if there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    private static boolean shows(View v, String text) {
        // Exact match, unlike BankCardPageTest's substring check, so extra text around the label
        // makes it not count.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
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

    /** card number and password of the first card */
    private static void enterCard(App app, String number, String password) {
        ((TextView) app.findViewById(2192)).setText(number);
        ((TextView) app.findViewById(2193)).setText(password);
    }

    /** game card: type and face value from the order's game-card list, then pay */
    private static void payWithGameCard(App app, String number, String password, String faceValue) throws Exception {
        // 2600 opens the card-type list and 2610 the face-value list, whose choice then shows as
        // 2610's text; accepted and refused payments both end on CardResultPage.
        waitForPage(app, GameCardPayPage.class);
        click(app, 2600);
        choose("游戏一卡通");
        click(app, 2610);
        choose(faceValue);
        assertEquals(faceValue, ((TextView) app.findViewById(2610)).getText().toString());
        enterCard(app, number, password);
        click(app, 3000);
        waitForPage(app, CardResultPage.class);
    }

    /** phone card: a China Mobile card of 20, then pay; the payment ends on the given page */
    private static void payWithPhoneCard(App app, String number, String password, Class<?> resultPage) throws Exception {
        // 2400 opens the value list; success ends on WalletActivity and refusal on CardResultPage,
        // hence the resultPage parameter.
        waitForPage(app, NonBankCardPage.class);
        click(app, 2400);
        choose("20");
        enterCard(app, number, password);
        click(app, 3000);
        waitForPage(app, resultPage);
    }

    /**
     * App must finish with RESULT_OK whatever the outcome; the returnCode it returns is 0 on
     * success and 838 in the refusal tests.
     */
    private static String finish(App app, int doneButton) {
        click(app, doneButton);
        assertTrue(app.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
        return shadowOf(app).getResultIntent().getStringExtra("returnCode");
    }

    @Test
    public void aGameCardThatCoversTheOrderPaysIt() throws Exception {
        // Stub card with password 665544 and balance 15.
        YeepayGateway.prepaidCards.put("1100220033004400", new String[] {"665544", "15"});
        App app = startFromCashier(1, GameCardPayPage.class);
        payWithGameCard(app, "1100220033004400", "665544", "15");

        View page = app.getWindow().getDecorView();
        // The cashier's order is 6.00, so the 15 card is charged 6.00 and left with 9.00, shown on
        // the page and stored back in the stub as "9.00".
        assertTrue(shows(page, "卡尾号（4400）：成功"));
        assertTrue(shows(page, "9.00元"));
        assertArrayEquals(new String[] {"665544", "9.00"}, YeepayGateway.prepaidCards.get("1100220033004400"));
        // Index 1 of the gateway's order record changes from "0" to "1" once the order is paid.
        assertEquals("1", YeepayGateway.orders.get(started.intent.getStringExtra("requestId"))[1]);
        assertEquals("0", finish(app, 9002));
        assertCashierReports(app);
    }

    @Test
    public void aGameCardWorthLessThanTheOrderIsRefused() throws Exception {
        // The card holds 10 while the chosen face value is 15, so the gateway refuses: the balance
        // stays 10 and the order stays "0".
        YeepayGateway.prepaidCards.put("1100220033004400", new String[] {"665544", "10"});
        App app = start("CH_GAME");
        payWithGameCard(app, "1100220033004400", "665544", "15");

        assertTrue(shows(app.getWindow().getDecorView(), "卡尾号（4400）：卡内余额不足"));
        assertArrayEquals(new String[] {"665544", "10"}, YeepayGateway.prepaidCards.get("1100220033004400"));
        assertEquals("0", YeepayGateway.orders.get("ORDER-7")[1]);
        assertEquals("838", finish(app, 9002));
    }

    @Test
    public void anEmptyCardNumberIsRefusedByThePage() throws Exception {
        App app = start("CH_GAME");
        click(app, 2600);
        choose("游戏一卡通");
        click(app, 2610);
        choose("15");
        // The toast comes from the page's own check; currentPage staying GameCardPayPage shows no
        // payment started.
        enterCard(app, "", "665544");
        click(app, 3000);
        assertEquals("请输入您的游戏点卡卡号", ShadowToast.getTextOfLatestToast());
        assertEquals(GameCardPayPage.class, currentPage(app).getClass());
    }

    @Test
    public void aPhoneCardThatCoversTheOrderPaysIt() throws Exception {
        // Stub phone card with an 18-digit password and balance 20.
        YeepayGateway.prepaidCards.put("13800000000000001", new String[] {"123456789012345678", "20"});
        App app = startFromCashier(2, NonBankCardPage.class);
        payWithPhoneCard(app, "13800000000000001", "123456789012345678", WalletActivity.class);

        // The 6.00 cashier order leaves 20 − 6.00 = 14.00 on the card; this success lands on
        // WalletActivity, which is finished with view 3000.
        assertTrue(shows(app.getWindow().getDecorView(), "成功付款：6.00元"));
        assertEquals("1", YeepayGateway.orders.get(started.intent.getStringExtra("requestId"))[1]);
        assertArrayEquals(new String[] {"123456789012345678", "14.00"}, YeepayGateway.prepaidCards.get("13800000000000001"));
        assertEquals("0", finish(app, 3000));
        assertCashierReports(app);
    }

    @Test
    public void aPhoneCardWithAWrongPasswordIsRefused() throws Exception {
        YeepayGateway.prepaidCards.put("13800000000000001", new String[] {"123456789012345678", "20"});
        App app = start("CH_MOBILE");
        // A wrong password leaves the card registered, the order unpaid, and returnCode 838 from
        // the result page.
        payWithPhoneCard(app, "13800000000000001", "000000000000000000", CardResultPage.class);

        assertTrue(shows(app.getWindow().getDecorView(), "卡尾号（0001）：密码错误或充值卡无效"));
        assertEquals("0", YeepayGateway.orders.get("ORDER-7")[1]);
        assertNotNull(YeepayGateway.prepaidCards.get("13800000000000001"));
        assertEquals("838", finish(app, 9002));
    }
}
