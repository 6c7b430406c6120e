package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for Alipay's secure-pay ("MSP") helper that integrating apps copy in (not served by any registry):
 * reports whether the Alipay secure-pay service app is installed. It installs nothing.
 */
public class MobileSecurePayHelper {
    static final String MSP_PACKAGE = "com.alipay.android.app";
    private final Activity activity;

    public MobileSecurePayHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean detectMobile_sp() {
        try {
            activity.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
