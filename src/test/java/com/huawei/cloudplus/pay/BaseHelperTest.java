/*
 * Checks how the cashier turns the developer check's reply into its channel list, through
 * BaseHelper's static handler and Util's pay-type helpers. The first test feeds a reply with no
 * pay types and expects the six defaults in pay_list. The second maps display orders to type ids
 * directly and checks ordering, dropping and name-to-id lookup.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.cloudplus.pay.help.InitParams;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The developer check's reply: which channels the cashier offers, and in which order. */
@RunWith(RobolectricTestRunner.class)
public class BaseHelperTest {

    @Test
    public void aReplyWithoutPayTypesOffersTheSixDefaultChannels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitParams params = new InitParams(activity);
        params.setProductName("60 gems");
        params.setAmount("6.00");
        new BaseHelper(activity, params);
        Util.setYesOrNo("YES", activity);

        // Message 5 carries the JSON reply; payTypeList "null" makes the cashier fall back to its
        // six default channels, which then fill pay_list.
        BaseHelper.mHandler.obtainMessage(5, "{\"returnCode\":\"0\",\"returnDesc\":\"ok\",\"huaweiSDKKey\":\"k\","
                + "\"payTypeList\":\"null\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[华为钱包支付, 手机充值卡, 游戏点卡, 信用卡支付, 支付宝支付, 财付通支付]", BaseHelper.paytype.toString());
        ListView list = activity.findViewById(activity.getResources().getIdentifier("pay_list", "id",
                activity.getPackageName()));
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void payTypesFollowTheirDisplayOrderAndUnknownTypesAreDropped() {
        // Inserted as 10, 2, 3, 1, but the result follows the keys numerically: 1→11, 2→4, 3→99
        // (unknown, dropped), 10→5, giving three names; getPayTypeId maps 11's name back to 11,
        // and null to 0.
        Map<String, String> orderToType = new LinkedHashMap<String, String>();
        orderToType.put("10", "5");
        orderToType.put("2", "4");
        orderToType.put("3", "99");
        orderToType.put("1", "11");

        assertEquals("[神州付, 信用卡支付, 支付宝支付]", Util.getPayTypeData(orderToType).toString());
        assertEquals(11, Util.getPayTypeId("神州付"));
        assertEquals(0, Util.getPayTypeId(null));
    }
}
