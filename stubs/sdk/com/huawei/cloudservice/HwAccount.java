package com.huawei.cloudservice;

import android.app.Activity;

/**
 * Stand-in for the Huawei ID sign-in SDK's signed-in account (not served by any registry): the values the
 * cashier reads, and logout; the public twin of SDKAccount.
 */
public class HwAccount {
    private final String accountName;
    private final String serviceToken;
    private final String deviceID;
    private final String deviceType;

    public HwAccount(String accountName, String serviceToken, String deviceID, String deviceType) {
        this.accountName = accountName;
        this.serviceToken = serviceToken;
        this.deviceID = deviceID;
        this.deviceType = deviceType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /** Signs this account out of this device. */
    public void logout(Activity activity) {
        HwAccountManager.signOut(activity, this);
    }
}
