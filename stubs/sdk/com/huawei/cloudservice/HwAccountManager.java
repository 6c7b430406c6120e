package com.huawei.cloudservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.cloudservice.sdk.accountagent.util.AccountReportType;
import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;
import com.huawei.cloudservice.web.AuthorizeHandler;

/**
 * Stand-in for the Huawei ID sign-in SDK's account manager (not served by any registry), with the calls that the
 * cashier's AccountClientUser makes. It answers through the SDK's own message handlers, registered by name in
 * HandlerRegistry: an account already signed in on this device is chosen through "chooseAccHandler" (8195), else the
 * login answers through "authHandler" (8193 with the signed-in account, 8192 with an error). Nobody finishes a login,
 * so it answers error 3002, unless a test's own call to {@link #signIn} gives the account that signs in.
 */
public class HwAccountManager {
    /** The error a login answers when nobody signed in (the user did not finish the login). */
    public static final int ERROR_NOT_LOGGED_IN = 3002;
    private static volatile HwAccount account;

    /** Test hook: the account that the next login (web or SMS) signs in with; null: nobody does. */
    public static void signIn(HwAccount signingIn) {
        account = signingIn;
    }

    static void signOut(Context context, HwAccount leaving) {
        HwAccount signingIn = account;
        if (signingIn != null && signingIn.getAccountName().equals(leaving.getAccountName())) {
            account = null;
        }
        AccountStore.removeAccount(context, leaving.getAccountName());
    }

    public static boolean hasLoginAccount(Context context) {
        return getLoginedAccountNum(context) > 0;
    }

    public static int getLoginedAccountNum(Context context) {
        return AccountStore.getAccounts(context).size();
    }

    public static void getAccountsByType(Activity activity, String tokenType, Bundle options, AuthorizeHandler handler) {
        AccountManagerCore core = new AccountManagerCore(activity);
        HandlerRegistry registry = HandlerRegistry.getInstance();
        registry.registerHandler("authHandler", new AuthorizeMessageHandler(core, handler));
        registry.registerHandler("chooseAccHandler", new ChooseAccountHandler(core, handler));
        if (core.accountList.isEmpty()) {
            login();
            return;
        }
        String chosen = AccountUtil.getPreferenceString(activity, AccountReportType.CURRENT_ACCOUNT);
        SDKAccount[] accounts = core.accountList.toArray(new SDKAccount[0]);
        if (AccountManagerCore.access$1200(core, accounts, chosen) < 0) {
            chosen = accounts[0].getAccountName();
        }
        registry.getHandler("chooseAccHandler").obtainMessage(8195, chosen).sendToTarget();
    }

    /** SMS quick registration: the account it signs in comes back as its bundle. */
    public static void smsLogin(Context context, String tokenType, Bundle options, final CloudRequestHandler handler) {
        final AccountManagerCore core = new AccountManagerCore(context);
        HandlerRegistry.getInstance().registerHandler("authHandler", new AuthorizeMessageHandler(core,
                new AuthorizeHandler() {
                    public void onFinish(Bundle bundle) {
                        handler.onFinish(bundle);
                    }

                    public void onLogin(HwAccount[] accounts, int index) {
                        handler.onFinish(core.currentAccount.toBundle());
                    }

                    public void onLogout(HwAccount[] accounts, int index) {
                    }

                    public void onError(ErrorStatus errorStatus) {
                        handler.onError(errorStatus);
                    }
                }));
        login();
    }

    /** The login page: the account a test signed in, else "not logged in". */
    private static void login() {
        Handler authHandler = HandlerRegistry.getInstance().getHandler("authHandler");
        HwAccount signingIn = account;
        if (signingIn == null) {
            authHandler.obtainMessage(8192, new ErrorStatus(ERROR_NOT_LOGGED_IN, "not logged in")).sendToTarget();
            return;
        }
        SDKAccount signedIn = new SDKAccount();
        signedIn.setAccountName(signingIn.getAccountName());
        signedIn.setServiceToken(signingIn.getServiceToken());
        signedIn.setDeviceId(signingIn.getDeviceID());
        signedIn.setDeviceType(signingIn.getDeviceType());
        authHandler.obtainMessage(8193, signedIn).sendToTarget();
    }
}
