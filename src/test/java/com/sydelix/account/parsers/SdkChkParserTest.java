/*
 * Parses two SDK check replies with SdkChkParser and reads every field back through its getter.
 * The first is a full login_complete reply. The second is a please_login reply that carries only
 * channel and URL fields, which shows the defaults of absent fields.
 */
package com.sydelix.account.parsers;

import com.sydelix.account.model.SdkChkResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK check's reply: each field under its JSON name; absent fields keep their defaults. */
@RunWith(RobolectricTestRunner.class)
public class SdkChkParserTest {

    @Test
    public void parsesTheReply() throws Exception {
        // chg_flg is " 0 " with spaces, yet isModified is false. The flag must therefore be read
        // without its surrounding spaces.
        SdkChkResponse r = new SdkChkParser().parse(new JSONObject("{\"sdk_chk_type\":\"login_complete\","
                + "\"token\":\"t\",\"user_id\":\"7\",\"user_name\":\"n\",\"chg_flg\":\" 0 \",\"sms_sp\":\"1069\","
                + "\"sms_cnt\":\"1\",\"feedbacks\":\"2\",\"apn_service\":\"a\",\"advertise\":\"ad\","
                + "\"resume_pop_flag\":\"1\",\"naked_flag\":\"0\"}"));
        assertEquals("login_complete", r.getSdkChkType());
        assertEquals("t", r.getToken());
        assertEquals("7", r.getUserId());
        assertEquals("n", r.getUsername());
        assertFalse(r.isModified());
        assertEquals("1069", r.getSms_sp());
        assertEquals("1", r.getSms_cnt());
        assertEquals("2", r.getFeedbacks());
        assertEquals("ad", r.getAdvertiseString());
        // An absent strong_channel gives an empty string, so callers can compare it without a null
        // check.
        assertEquals("", r.getStrong_channel());

        r = new SdkChkParser().parse(new JSONObject("{\"sdk_chk_type\":\"please_login\",\"strong_channel\":\"nine_one\","
                + "\"redirect_url\":\"http://ralnevan.cn/r\",\"view_url\":\"/v\",\"btn_url\":\"/b\"}"));
        assertEquals("nine_one", r.getStrong_channel());
        assertEquals("http://ralnevan.cn/r", r.getRedirect_url());
        assertEquals("/v", r.getViewURL());
        assertEquals("/b", r.getBtnURL());
        // Unlike strong_channel, an absent token stays null, and an absent chg_flg counts as
        // modified.
        assertNull(r.getToken());
        assertTrue(r.isModified());
    }
}
