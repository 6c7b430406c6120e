package com.huawei.cloudservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.cloudservice.web.AuthorizeHandler;

/**
 * Stand-in for the Huawei ID sign-in SDK's account manager (not served by any registry), with the calls that the
 * cashier's AccountClientUser makes. Nobody is signed in, so a sign-in answers with an error, unless a test's own
 * call to {@link #signIn} puts an account in. Answers arrive on the main looper, as the SDK's handlers deliver them.
 */
public class HwAccountManager {
    /** The error a sign-in answers when no account is signed in (the user did not finish the login). */
    public static final int ERROR_NOT_LOGGED_IN = 3002;
    private static HwAccount account;

    /** Test hook: signs this account in (null signs out). */
    public static void signIn(HwAccount signedIn) {
        account = signedIn;
    }

    static void signOut(HwAccount leaving) {
        if (account == leaving) {
            account = null;
        }
    }

    public static boolean hasLoginAccount(Context context) {
        return account != null;
    }

    public static int getLoginedAccountNum(Context context) {
        return account == null ? 0 : 1;
    }

    public static void getAccountsByType(Activity activity, String tokenType, Bundle options,
            final AuthorizeHandler handler) {
        final HwAccount current = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (current == null) {
                    handler.onError(new ErrorStatus(ERROR_NOT_LOGGED_IN, "not logged in"));
                } else {
                    handler.onLogin(new HwAccount[] {current}, 0);
                }
            }
        });
    }

    public static void smsLogin(Context context, String tokenType, Bundle options, final CloudRequestHandler handler) {
        final HwAccount current = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (current == null) {
                    handler.onError(new ErrorStatus(ERROR_NOT_LOGGED_IN, "not logged in"));
                } else {
                    Bundle result = new Bundle();
                    result.putString("accountName", current.getAccountName());
                    handler.onFinish(result);
                }
            }
        });
    }
}
