/*
 * Checks the SDK check request: its str field decodes from Base64 to exactly the parameter string,
 * and that string holds the saved token and the fixed ids in order, ending with the channel id.
 * The test also recomputes the signature from str.
 */
package com.sydelix.account.model;

import android.util.Base64;

import com.selvolix.gamejs.TestDevice;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The SDK check's request: str is the Base64 of its parameters, sig the first 16 hex of MD5(str). */
@RunWith(RobolectricTestRunner.class)
public class SdkChkRequestTest {

    @Test
    public void strAndSignature() throws Exception {
        TestDevice.prepare();
        GlobalVAR.init(RuntimeEnvironment.getApplication());
        // Writing a token first is what puts token=tok into the parameters.
        AccountUtility.writeToken(new Sso("tok", "7", "n"));
        SdkChkRequest r = new SdkChkRequest(RuntimeEnvironment.getApplication());
        String params = new String(Base64.decode(r.getStr(), Base64.DEFAULT), "UTF-8");
        assertEquals(r.buildStrParameters(), params);
        assertTrue(params, params.startsWith("imsi=") && params.contains("&token=tok&aff_code=1000&app_ver=")
                && params.contains("&game_id=10001&device_id=16&") && params.endsWith("&channel_id=100"));
        // BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros, so a
        // digest starting with zero bytes still gives 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.getStr().getBytes("UTF-8"))));
        assertEquals(md5.substring(0, 16), r.getSig());
    }
}
