/*
 * Tests TypayActivty, which sends the product, price, order extra and decoded notify URL to the
 * outside pay app for a result. With no pay app it toasts and finishes. It refuses an answer whose
 * signature does not verify, and it toasts and finishes when the user cancels.
 */
package com.sydelix.tianyu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The K-Touch pay app (com.osa.ktouchpay) is outside: it is registered with Robolectric's package manager and its
 * answer handed back as an activity result. No valid signature can be made here: only K-Touch holds the private key
 * that the app's public key checks.
 */
@RunWith(RobolectricTestRunner.class)
public class TypayActivtyTest {
    /**
     * Registering this component with the package manager makes the pay app resolvable, which
     * every test except the first does.
     */
    private static final ComponentName KPAY = new ComponentName("com.osa.ktouchpay", "com.osa.ktouchpay.PaymentSelect");

    private TypayActivty start() {
        Intent intent = new Intent().putExtra("productId", "p-01").putExtra("price", "100").putExtra("productName", "Gems")
                .putExtra("ex", "t-1").putExtra("notifyUrl", "http%3A%2F%2Fralnevan.cn%2F_kpay_notify");
        return Robolectric.buildActivity(TypayActivty.class, intent).setup().get();
    }

    @Test
    public void withoutTheKPayAppNothingIsPaid() {
        TypayActivty activity = start();
        // Without the component registered, the activity toasts and finishes without starting
        // anything.
        assertEquals("未安装天语通客户端，请下载", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kpayAnswerWithAForgedSignatureIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(KPAY);
        TypayActivty activity = start();
        // The activity starts the pay app for a result, so the request is read from the shadow's
        // list of started-for-result intents.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KPAY, asked.intent.getComponent());
        assertEquals("http://ralnevan.cn/_kpay_notify", asked.intent.getStringExtra("notifyurl"));
        // The ex, price and productId extras pass through unchanged.
        assertEquals("t-1/100/p-01", asked.intent.getStringExtra("ex") + "/" + asked.intent.getStringExtra("price")
                + "/" + asked.intent.getStringExtra("productId"));

        // A success answer for order t-1 whose sig value is checked against the pay app's public
        // key.
        Intent answer = new Intent().putExtra("resultCode", "0").putExtra("orderId", "t-1").putExtra("sig", "Zm9yZ2Vk");
        // Delivers the answer to the activity's onActivityResult as if the pay app returned it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        assertEquals("支付可能被伪造，验证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userCancelInKPay() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(KPAY);
        TypayActivty activity = start();
        // RESULT_CANCELED with no data is enough for the cancel path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
