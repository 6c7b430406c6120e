package com.huawei.cloudservice;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;

import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Huawei ID sign-in SDK's account store (not served by any registry): the accounts signed in on
 * this device, kept as their parcels in the SDK's preferences.
 */
class AccountStore {
    private static final String KEY_ACCOUNTS = "accounts";

    static List<SDKAccount> getAccounts(Context context) {
        List<SDKAccount> accounts = new ArrayList<SDKAccount>();
        byte[] saved = Base64.decode(AccountUtil.getPreferenceString(context, KEY_ACCOUNTS), Base64.DEFAULT);
        if (saved.length > 0) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(saved, 0, saved.length);
            parcel.setDataPosition(0);
            for (int n = parcel.readInt(); n > 0; n--) {
                accounts.add((SDKAccount) SDKAccount.CREATOR.createFromParcel(parcel));
            }
            parcel.recycle();
        }
        return accounts;
    }

    /** Adds the account to the list, or puts it in the place of the one with its name, and stores the list. */
    static void saveAccount(Context context, List<SDKAccount> accounts, SDKAccount account) {
        int index = AccountManagerCore.access$1200(null, accounts.toArray(new SDKAccount[0]), account.getAccountName());
        if (index < 0) {
            accounts.add(account);
        } else {
            accounts.set(index, account);
        }
        write(context, accounts);
    }

    static void removeAccount(Context context, String accountName) {
        List<SDKAccount> accounts = getAccounts(context);
        int index = AccountManagerCore.access$1200(null, accounts.toArray(new SDKAccount[0]), accountName);
        if (index >= 0) {
            accounts.remove(index);
            write(context, accounts);
        }
    }

    private static void write(Context context, List<SDKAccount> accounts) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(accounts.size());
        for (SDKAccount account : accounts) {
            account.writeToParcel(parcel, 0);
        }
        AccountUtil.setPreferenceString(context, KEY_ACCOUNTS, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        parcel.recycle();
    }
}
