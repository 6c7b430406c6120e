package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Map;

/**
 * Stand-in for the Tenpay SDK's service helper (not served by any registry): reports whether the Tenpay service
 * app is installed and posts a pay result to the handler. It installs nothing, and a payment answers unpaid
 * unless a test's own call to {@link #setResult} gives another answer.
 */
public class TenpayServiceHelper {
    static final String SERVICE_PACKAGE = "com.tenpay.android.service";
    private static String result;
    private final Context context;

    public TenpayServiceHelper(Context context) {
        this.context = context;
    }

    /** Test hook: the next payments answer this JSON string; null restores the unpaid answer. */
    public static void setResult(String answer) {
        result = answer;
    }

    public void setLogEnabled(boolean enabled) {
    }

    public boolean isTenpayServiceInstalled(int minVersion) {
        try {
            return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installTenpayService(DialogInterface.OnCancelListener listener, String downloadDir) {
        if (listener != null) {
            listener.onCancel(null);
        }
    }

    public void pay(Map<String, String> params, Handler handler, int what) {
        String answer = result != null ? result : "{\"statusCode\":\"66200003\",\"info\":\"unpaid\",\"result\":\"\"}";
        handler.sendMessage(handler.obtainMessage(what, answer));
    }
}
