/*
 * Drives HuaweiPayActivity under Robolectric from a merchant's intent, through its opening checks,
 * to the usage-agreement page, the list of pay channels, a signature error dialog or a bank-card
 * payment. Each test resets shared static state in setUp, stores the agreement answer with
 * Util.setYesOrNo before building the activity, and then pumps the main looper between short
 * sleeps, because the trade server answers on another thread. PayChannelsTest and WalletLoginTest
 * reuse the static helpers merchantIntent, waitFor, rowTitles and button, so a change to any of
 * them reaches those tests too.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;


import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.stubs.TradeServerStub;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: a merchant starts the cashier; the developer check leads to the agreement page or the channel list. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayActivityTest {

    @Before
    public void setUp() throws Exception {
        // The servers are started before any activity is built. Resetting the trade server clears
        // earlier orders, so its order numbering restarts for each test.
        StubServers.startAll();
        TradeServerStub.reset();
        // These are static fields, so they are set back here and no test starts with a cancel flag
        // or agreement-page value left by an earlier one.
        BaseHelper.isCancel = false;
        Constant.aggrementPage = -1;
    }

    /** a merchant's 6.00 order, as the merchant's app starts the cashier */
    public static Intent merchantIntent(String sign) {
        // Every extra is a String. Later assertions read "6.00" back from the plugin extras and
        // the price view, and "R-0001" back from the cashier's answer, so changing a value here
        // means changing those checks too.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaweiPayActivity.class);
        intent.putExtra("userName", "Northwind Games");
        intent.putExtra("amount", "6.00");
        intent.putExtra("productName", "60 gems");
        intent.putExtra("productDesc", "a bag of gems");
        intent.putExtra("requestId", "R-0001");
        intent.putExtra("userID", "900001");
        intent.putExtra("applicationID", "10086001");
        intent.putExtra("sign", sign);
        intent.putExtra("environment", "ENV_LIVE");
        return intent;
    }

    /** Runs the main looper until the view with this id shows or a dialog opens (the trade server answers on a thread). */
    static void waitFor(Activity activity, String idName) throws InterruptedException {
        // The id is looked up by name at run time. The loop gives up after 400 rounds of 25 ms,
        // about ten seconds, and returns without failing, so on a timeout it is the caller's next
        // assertion that reports the problem.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (int i = 0; i < 400; i++) {
            // idle runs the tasks queued on the main looper, which is where replies posted back
            // from the server thread are handled. The sleep gives that thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            View v = activity.findViewById(id);
            if (v != null && v.isShown()) {
                return;
            }
            Thread.sleep(25);
        }
    }

    /**
     * Requires pay_list to be present and to have an adapter; if it does not, the calls on list
     * throw.
     */
    static List<String> rowTitles(Activity activity) {
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, and every row layout must
            // contain a paytype_title TextView.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(activity.getResources().getIdentifier("paytype_title", "id",
                    activity.getPackageName()))).getText().toString());
        }
        return titles;
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * text exactly, or null. The polling loops treat null as "not shown yet".
     */
    static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void agreementAcceptedShowsTheMerchantsChannelsInDisplayOrder() throws Exception {
        // YES is stored before the activity is built so the cashier skips the agreement and goes
        // straight to the list.
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("demo-developer-sign"))
                .setup().get();
        waitFor(activity, "pay_list");

        // The order checked here is the order in which the activity fills the list, and the
        // bank-card test relies on it when it clicks position 0.
        assertEquals("[信用卡支付, 游戏点卡, 手机充值卡, 支付宝支付]", rowTitles(activity).toString());
        TextView price = activity.findViewById(activity.getResources().getIdentifier("product_price", "id",
                activity.getPackageName()));
        assertEquals("6.00", price.getText().toString());
        // The key the trade server returned for this merchant ends up in the static
        // BaseHelper.huaweiSDKKey.
        assertEquals("demo-sdk-key", BaseHelper.huaweiSDKKey);
    }

    @Test
    public void agreementNotYetAcceptedOpensItFirstAndAcceptingShowsTheChannels() throws Exception {
        // a value read back from the preferences file is a String of its own, not the literal
        Util.setYesOrNo(new String("NO"), RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("demo-developer-sign"))
                .setup().get();
        // The agreement body appears before its buttons, so the loop below keeps polling until the
        // accept button exists.
        waitFor(activity, "huaweipay_all_pop_body");
        View page = activity.getWindow().getDecorView();
        for (int i = 0; i < 400 && button(page, "接受") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        TextView title = activity.findViewById(activity.getResources().getIdentifier("huaweipay_title", "id",
                activity.getPackageName()));
        assertEquals("使用协议", title.getText().toString());

        // The looper is idled after the click so the work the click posts has run before the
        // stored answer and the list are checked.
        button(page, "接受").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("YES", Util.getYesOrNo(activity));
        // Accepting leads to the same four rows as the first test.
        assertEquals(4, rowTitles(activity).size());
    }

    @Test
    public void aBankCardRowSignsTheOrderStartsThePluginAndReportsItsResult() throws Exception {
        Util.setYesOrNo("YES", RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("demo-developer-sign"))
                .setup().get();
        waitFor(activity, "pay_list");
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        // Position 0 is the first row, the credit-card row in the order checked by the first test.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 400 && shadow.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The plugin is started for a result with request code 300, and its intent extras carry
        // the signed order.
        assertEquals(300, started.requestCode);
        assertEquals("com.calmeto.huawei.plugin.App", started.intent.getComponent().getClassName());
        Bundle order = started.intent.getExtras();
        assertEquals("CH_BANK", order.getString("support"));
        assertEquals("yb01000000001", order.getString("customerNumber"));
        assertEquals("6.00", order.getString("amount"));
        assertEquals("ENV_LIVE", order.getString("environment"));

        // The plugin's requestId is the trade server's order number, not the merchant's R-0001.
        // Marking that number paid lets the cashier's later report be accepted.
        TradeServerStub.markPaid(order.getString("requestId"));
        Intent result = new Intent();
        // The reply echoes the order's fields back to the cashier, adding returnCode "0" for
        // success and gateway values for hmac and externalId.
        for (String key : new String[] {"customerNumber", "requestId", "amount", "appId", "time"}) {
            result.putExtra(key, order.getString(key));
        }
        result.putExtra("returnCode", "0");
        result.putExtra("errMsg", "");
        result.putExtra("hmac", "gateway-hmac");
        result.putExtra("externalId", "YB-1");
        // receiveResult hands the reply to the cashier's onActivityResult. The report then runs on
        // another thread, so the loop below waits for the activity to finish.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bundle back = shadow.getResultIntent().getExtras();
        assertEquals("0", back.getString("returnCode"));
        // orderID carries the trade server's number and requestId carries the merchant's own, so
        // the merchant can match the answer to its request.
        assertEquals(order.getString("requestId"), back.getString("orderID"));
        assertEquals("R-0001", back.getString("requestId"));
        // Only the form of the sign is checked: 32 lowercase hex digits.
        assertTrue(back.getString("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void decliningTheAgreementFinishesTheCashier() throws Exception {
        // No agreement answer is stored in this test, and the cashier is expected to show the
        // agreement page with its decline button.
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("demo-developer-sign"))
                .setup().get();
        View page = activity.getWindow().getDecorView();
        for (int i = 0; i < 400 && button(page, "不接受") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        button(page, "不接受").performClick();

        // Declining finishes the activity at once, so no looper idling is needed before these
        // checks.
        assertTrue(activity.isFinishing());
        assertEquals("NO", Util.getYesOrNo(activity));
    }

    @Test
    public void aBadSignShowsTheVerificationError() throws Exception {
        // "forged" does not match the sign "demo-developer-sign" that the other tests use.
        Activity activity = Robolectric.buildActivity(HuaweiPayActivity.class, merchantIntent("forged"))
                .setup().get();
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("安全服务验证失败！", dialog.getMessage());
        // The error dialog opens over the cashier and the cashier itself stays open.
        assertTrue(!activity.isFinishing());
    }
}
