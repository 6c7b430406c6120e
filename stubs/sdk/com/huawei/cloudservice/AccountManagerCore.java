package com.huawei.cloudservice;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Huawei ID sign-in SDK's core (not served by any registry): the state that the SDK's message
 * handlers keep (this device's accounts and the current one) and the helpers they call, under the names they call.
 */
public class AccountManagerCore {
    SDKAccount currentAccount;
    Context context;
    List<SDKAccount> accountList;

    AccountManagerCore(Context context) {
        this.context = context;
        this.accountList = AccountStore.getAccounts(context);
    }

    /** A handler answers once: its name leaves the registry. */
    static void access$1600(AccountManagerCore core, String handlerName) {
        HandlerRegistry.getInstance().unregisterHandler(handlerName);
    }

    /** The position of the account with this name, -1 when none has it. */
    static int access$1200(AccountManagerCore core, SDKAccount[] accounts, String accountName) {
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].getAccountName().equals(accountName)) {
                return i;
            }
        }
        return -1;
    }

    /** The public form of the accounts, as the app's AuthorizeHandler gets them. */
    static HwAccount[] access$1700(AccountManagerCore core, SDKAccount[] accounts) {
        HwAccount[] hwAccounts = new HwAccount[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            hwAccounts[i] = new HwAccount(accounts[i].getAccountName(), accounts[i].getServiceToken(),
                    accounts[i].getDeviceId(), accounts[i].getDeviceType());
        }
        return hwAccounts;
    }
}
