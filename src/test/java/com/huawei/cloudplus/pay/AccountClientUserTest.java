package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.cloudplus.pay.help.InitParams;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The plugin's way back to the channel list: only with the merchant's own sign. */
@RunWith(RobolectricTestRunner.class)
public class AccountClientUserTest {

    @Test
    public void otherChannelsOpenOnlyWithTheMerchantsSign() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams(activity);
        params.setSign("demo-developer-sign");
        params.setProductName("60 gems");
        params.setAmount("6.00");
        new BaseHelper(activity, params);
        BaseHelper.paytype = Util.getPayTypeData(Collections.singletonMap("1", "4"));
        AccountClientUser client = new AccountClientUser(activity, new Handler(Looper.getMainLooper()));

        client.showOtherPay(activity, new Intent(), true, "forged");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签名验证失败!", shadowOf(refused).getMessage().toString());
        ImageView icon = refused.findViewById(android.R.id.icon);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        client.showOtherPay(activity, new Intent(), true, "demo-developer-sign");
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        assertEquals(1, list.getAdapter().getCount());
    }
}
