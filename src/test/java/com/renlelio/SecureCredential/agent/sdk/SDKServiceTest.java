/*
 * Checks that an SDK whose InitSDK call fails with a certificate error stays uninitialised:
 * GetToken returns null, GetLastError reports no-init, and the static Encrypt returns null.
 */
package com.renlelio.SecureCredential.agent.sdk;

import com.renlelio.SecureCredential.agent.bean.SDKErrorCode;
import com.selvolix.gamejs.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SDKServiceTest {

    @Test
    public void refusedOrganisationStaysUninitialised() throws Exception {
        StubServers.startAll();
        SDKService sdk = new SDKService(RuntimeEnvironment.getApplication());
        assertEquals(SDKErrorCode.SECSDK_CERT_ERR, sdk.InitSDK("7654321", "iap.store.example:8080", 30000, false));
        assertNull(sdk.GetToken("1", "7654321", "T1254", "a", "b"));
        // GetLastError reflects the GetToken call just made, not the earlier InitSDK failure.
        assertEquals(SDKErrorCode.SECSDK_NO_INIT_ERR, sdk.GetLastError());
        assertNull(SDKService.Encrypt("data"));
    }
}
