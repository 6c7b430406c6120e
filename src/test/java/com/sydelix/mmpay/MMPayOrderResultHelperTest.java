/*
 * Checks that MMPayOrderResultHelper.doMMPay reports an order's state to the pay screen's handler
 * as a pair of message codes. The codes are compared before and after the channel server marks the
 * order paid.
 */
package com.sydelix.mmpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvolix.gamejs.stubs.ChannelServer;
import com.selvolix.gamejs.stubs.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MMPayOrderResultHelperTest {

    /** The messages an MM pay screen's handler gets for the order. */
    private List<Integer> notify(String orderId) throws Exception {
        // The anonymous handler fills this list, so it must be final. It is read only after the
        // looper has been idled.
        final List<Integer> got = new ArrayList<Integer>();
        // The handler is bound to the main looper, so handleMessage runs only when the test idles
        // that looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MMPayOrderResultHelper(activity, handler, orderId).doMMPay();
        // Polls for up to 200 × 20 ms (about 4 s) and stops as soon as two codes arrived. Each
        // round idles the main looper so that queued messages are delivered.
        for (int i = 0; i < 200 && got.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void serverTellsWhetherTheOrderIsPaid() throws Exception {
        StubServers.startAll();
        ChannelServer.reset();
        // Creates an unpaid order on the freshly reset server and keeps its id for both checks.
        String order = ChannelServer.order("10001", "mm", 6);
        // For an unpaid order the codes are 10005 then 10006.
        assertEquals("[10005, 10006]", notify(order).toString());
        ChannelServer.pay(order);
        // Once the order is paid, the first code stays 10005 and the second becomes 10004.
        assertEquals("[10005, 10004]", notify(order).toString());
    }
}
