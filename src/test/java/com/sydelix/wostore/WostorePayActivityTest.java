/*
 * Tests WostorePayActivity's bill through the MultiModePay SDK. It checks that the intent's fields
 * reach the bill in order and that the postURL becomes the callback URL. The toast shows
 * cancellation unless the SDK reports the bill paid.
 */
package com.sydelix.wostore;

import android.content.Intent;
import android.os.Looper;

import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.infinit.multimode_billing_vac.ui.MultiModePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WostorePayActivityTest {

    private String pay() throws Exception {
        // Every bill field comes from a string extra; money is a string here too.
        Intent intent = new Intent().putExtra("company", "Ralnevan").putExtra("gamename", "Game").putExtra("daoju", "Gems")
                .putExtra("phone", "4000000000").putExtra("money", "2").putExtra("consumeCode", "9001")
                .putExtra("orderid", "w-1").putExtra("postURL", "http://ralnevan.cn/_wostore_notify");
        WostorePayActivity activity = Robolectric.buildActivity(WostorePayActivity.class, intent).setup().get();
        // Polls for up to about 4 s, idling the main looper until the activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void billIsCancelledUnlessTheUserPays() throws Exception {
        // The SDK answers unpaid, so the activity ends with the cancel toast.
        MultiModePay.setPaid(false);
        assertEquals("用户取消支付", pay());
        // The bill holds company, game name, item, phone, money, consume code and order id in that
        // order.
        assertEquals("Ralnevan/Game/Gems/4000000000/2/9001/w-1", String.join("/", MultiModePay.lastBill));
        // The postURL extra becomes the SDK's callback URL.
        assertEquals("http://ralnevan.cn/_wostore_notify", MultimodeConfig.getCallbackUrl());

        MultiModePay.setPaid(true);
        // The same flow, run again with the SDK reporting paid, shows the success toast.
        assertEquals("支付成功", pay());
    }
}
