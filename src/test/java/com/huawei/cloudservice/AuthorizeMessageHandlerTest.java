/*
 * Records each callback of an AuthorizeHandler as a string in calls, then drives HwAccountManager
 * through four steps, idling the main looper after each so the posted messages are delivered
 * before the next step. signIn presets the account that the next request returns, and null means
 * nobody signs in. The final list of calls shows an error, a login with one account, an SMS
 * sign-in, and a login reporting both accounts with the SMS one as current.
 */
package com.huawei.cloudservice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.web.AuthorizeHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in's message handlers: error (8192), logged in (8193) and chosen account (8195) reach the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeMessageHandlerTest {

    /**
     * JUnit creates a new instance for each test, so calls starts empty each time.
     */
    private final List<String> calls = new ArrayList<String>();

    private final AuthorizeHandler app = new AuthorizeHandler() {
        public void onFinish(Bundle bundle) {
            calls.add("finish");
        }

        // Records every account as name/token, followed by the index of the current account.
        public void onLogin(HwAccount[] accounts, int index) {
            List<String> names = new ArrayList<String>();
            for (HwAccount account : accounts) {
                names.add(account.getAccountName() + "/" + account.getServiceToken());
            }
            calls.add("login " + names + " " + index);
        }

        public void onLogout(HwAccount[] accounts, int index) {
            calls.add("logout");
        }

        public void onError(ErrorStatus errorStatus) {
            calls.add("error " + errorStatus.getErrorCode());
        }
    };

    @Test
    public void aLoginAnswersTheErrorTheSignedInAccountOrTheCurrentOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With nobody signing in, the request ends in onError with code 3002.
        HwAccountManager.signIn(null);
        HwAccountManager.getAccountsByType(activity, "com.huawei.cloudplus.pay", new Bundle(), app);
        shadowOf(Looper.getMainLooper()).idle();

        HwAccountManager.signIn(new HwAccount("alice@example.com", "t1", "d1", "0"));
        HwAccountManager.getAccountsByType(activity, "com.huawei.cloudplus.pay", new Bundle(), app);
        shadowOf(Looper.getMainLooper()).idle();

        // a second account signs in by SMS and becomes the current one
        HwAccountManager.signIn(new HwAccount("13800138000", "t2", "d1", "0"));
        // smsLogin answers a plain CloudRequestHandler, whose onFinish reads the account name from
        // the bundle.
        HwAccountManager.smsLogin(activity, "com.huawei.cloudplus.pay", new Bundle(), new CloudRequestHandler() {
            public void onError(ErrorStatus errorStatus) {
                calls.add("sms error " + errorStatus.getErrorCode());
            }

            public void onFinish(Bundle bundle) {
                calls.add("sms " + bundle.getString("accountName"));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // With null here nobody new signs in, yet the reply lists both accounts signed in earlier,
        // with index 1 marking the SMS account as current.
        HwAccountManager.signIn(null);
        HwAccountManager.getAccountsByType(activity, "com.huawei.cloudplus.pay", new Bundle(), app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error 3002", "login [alice@example.com/t1] 0", "sms 13800138000",
                "login [alice@example.com/t1, 13800138000/t2] 1"), calls);
        // Both earlier sign-ins remain counted as logged-in accounts.
        assertEquals(2, HwAccountManager.getLoginedAccountNum(activity));
    }
}
