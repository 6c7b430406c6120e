/*
 * Exercises AccountClientUser, the plugin's entry into the cashier, on a bare Robolectric
 * activity. One test checks that showOtherPay refuses a sign other than the merchant's with an
 * alert and opens the channel list otherwise. The other signs out and then in through
 * HwAccountManager and checks what telMsmQuickLogin hands to the page's Handler.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudservice.HwAccount;
import com.huawei.cloudservice.HwAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The plugin's calls into the cashier: the way back to the channel list, and the SMS quick login. */
@RunWith(RobolectricTestRunner.class)
public class AccountClientUserTest {

    @Test
    public void otherChannelsOpenOnlyWithTheMerchantsSign() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams(activity);
        params.setSign("demo-developer-sign");
        params.setProductName("60 gems");
        params.setAmount("6.00");
        // The BaseHelper is built only for its side effects with these params; paytype is then set
        // to the single channel built from order 1, type 4.
        new BaseHelper(activity, params);
        BaseHelper.paytype = Util.getPayTypeData(Collections.singletonMap("1", "4"));
        AccountClientUser client = new AccountClientUser(activity, new Handler(Looper.getMainLooper()));

        // A forged sign gets an alert with the signature-failure message, whose icon bitmap is 48
        // pixels wide.
        client.showOtherPay(activity, new Intent(), true, "forged");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签名验证失败!", shadowOf(refused).getMessage().toString());
        ImageView icon = refused.findViewById(android.R.id.icon);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // With the matching sign the channel list opens in activity with one row, the single entry
        // in paytype.
        client.showOtherPay(activity, new Intent(), true, "demo-developer-sign");
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void smsQuickLoginGivesThePageTheMobileAccountOrFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> got = new ArrayList<Object>();
        // Records the MobileAccount value from a what-1 message's map, and the bare what of any
        // other message, in arrival order.
        Handler page = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                got.add(msg.what == 1 ? ((Map<?, ?>) msg.obj).get("MobileAccount") : msg.what);
            }
        };
        AccountClientUser client = new AccountClientUser(activity, page);

        // Signed out, the quick login shows a "not logged in" toast.
        HwAccountManager.signIn(null);
        client.telMsmQuickLogin(activity, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());

        HwAccountManager.signIn(new HwAccount("008613800138000", "sms-token", "", "0"));
        client.telMsmQuickLogin(activity, page);
        shadowOf(Looper.getMainLooper()).idle();

        // Across both calls the handler got a what-2 message, then the signed-in account's number.
        assertEquals("[2, 008613800138000]", got.toString());
    }
}
