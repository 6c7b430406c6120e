package com.huawei.cloudservice;

import android.app.Activity;

/**
 * Stand-in for the Huawei ID sign-in SDK's account chooser (not served by any registry): the state and answers that
 * its dialog listeners (AccountItemClickListener, ChooseAccountClickListener, CancelOnKeyListener) use. The stand-in
 * sign-in picks the current account itself (HwAccountManager), so nothing starts this screen.
 */
public class AccountManagerActivity extends Activity {
    SDKAccount selectedAccount;
    boolean addAccountSelected;
    SDKAccount[] accounts;

    /** Nobody was chosen: the login ends with "not logged in". */
    void onCancel() {
        HandlerRegistry.getInstance().getHandler("authHandler")
                .obtainMessage(8192, new ErrorStatus(HwAccountManager.ERROR_NOT_LOGGED_IN, "canceled")).sendToTarget();
    }

    void onAccountChosen(SDKAccount account) {
        HandlerRegistry.getInstance().getHandler("chooseAccHandler").obtainMessage(8195, account.getAccountName())
                .sendToTarget();
    }
}
