/*
 * Robolectric tests of OrderRelation. fetch is checked for the result codes it reports first
 * without its native library and then without any network. oderRelation is checked for what it
 * answers when queried with an encrypted token, both for an order OrderRelationServer holds and
 * for one it doesn't.
 */
package com.bralenix.iap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.renlelio.SecureCredential.agent.sdk.SDKService;
import com.selvolix.gamejs.stubs.OrderRelationServer;
import com.selvolix.gamejs.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderRelationTest {
    private static final String NAMESPACE = "http://iap.store.example/orderrelation";

    @Test
    public void fetchEndsInTheInitErrorWithoutTheNativeLibrary() {
        Context context = RuntimeEnvironment.getApplication();
        OrderRelationResult result = OrderRelation.fetch(context, "ORDER1", "1234567", "T1254", false);
        assertEquals(CTSDKError.CTSDK_INIT_ERR, result.getResultCode());

        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi was turned off on the line above, and clearing the mobile network info as well
        // leaves no network. The same call then reports the network error instead of the init
        // error.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        result = OrderRelation.fetch(context, "ORDER1", "1234567", "T1254", false);
        assertEquals(CTSDKError.CTSDK_NETWORK_ERR, result.getResultCode());
    }

    @Test
    public void orderRelationAnswersFromTheHeldOrders() throws Exception {
        StubServers.startAll();
        OrderRelationServer.reset();
        // After reset, ORDER1 is the only held order: type 1, transaction TX1, and an end time
        // that the test reads back below.
        OrderRelationServer.addOrder("ORDER1", "1234567", "T1254", 1, "TX1", "20271231235959");
        Context context = RuntimeEnvironment.getApplication();
        SDKService sdk = new SDKService(context);
        // The test requires InitSDK to return 0 before any token is made from this sdk.
        assertEquals(0, sdk.InitSDK("1234567", "iap.store.example:8080", 20000, false));

        OrderRelationResult found = OrderRelation.oderRelation(SDKService.Encrypt(sdk.GetToken("ORDER1", "1234567", "T1254", "1.0.0", "")),
                OrderRelationServer.URL, NAMESPACE, "queryOrderRelation");
        assertEquals(0, found.getResultCode());
        assertEquals(1, found.getType());
        assertEquals("TX1", found.getTransId());
        assertEquals("20271231235959", found.getEndTime());

        // ORDER2 was never added, so the reply has code 1012, type -1 and no transaction ID.
        OrderRelationResult unknown = OrderRelation.oderRelation(SDKService.Encrypt(sdk.GetToken("ORDER2", "1234567", "T1254", "1.0.0", "")),
                OrderRelationServer.URL, NAMESPACE, "queryOrderRelation");
        assertEquals(1012, unknown.getResultCode());
        assertEquals(-1, unknown.getType());
        assertNull(unknown.getTransId());
    }
}
