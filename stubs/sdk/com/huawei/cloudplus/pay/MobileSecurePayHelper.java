package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Stand-in for Alipay's secure-pay ("MSP") helper that integrating apps copy in (not served by any registry):
 * reports whether the Alipay secure-pay service app is installed. When it is not, it asks the user and hands the
 * plugin apk to the system installer (an outside app) for request 200; the apk itself is not shipped.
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
            final CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitle(Constant.CONFIRM_NOTE);
            dialog.setMessage(Constant.CONFIRM_INSTALL);
            dialog.setPositiveButton(Constant.ENSURE, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File(activity.getCacheDir(), Constant.ALIPAY_PLUGIN_NAME)),
                            "application/vnd.android.package-archive");
                    activity.startActivityForResult(install, Constant.ALIPAYCODE);
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
    }
}
