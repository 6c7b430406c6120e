/*
 * Round-trips a login through the token file: writeToken saves an Sso and readToken gives back the
 * same token, user id and printed form. A write with an empty user id leaves the saved token
 * unchanged.
 */
package com.sydelix.account.utils;

import com.selvolix.gamejs.TestDevice;
import com.sydelix.account.model.Sso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The token file: what writeToken saves, readToken gives back. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
        GlobalVAR.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tokenFileRoundTrip() {
        // A fresh device gives an empty token, not null.
        assertEquals("", AccountUtility.getToken());
        // The token holds =, a quote and &, so the round trip shows the file format keeps these
        // characters intact.
        AccountUtility.writeToken(new Sso("t0k=\"n&", "10001", "nick name"));
        Sso read = AccountUtility.readToken();
        assertEquals("t0k=\"n&", read.getToken());
        assertEquals("10001", read.getUserId());
        // Comparing toString also covers the name, with its space.
        assertEquals(new Sso("t0k=\"n&", "10001", "nick name").toString(), read.toString());
        // a login without its user id is not saved
        AccountUtility.writeToken(new Sso("other", "", null));
        assertEquals("t0k=\"n&", AccountUtility.getToken());
    }
}
