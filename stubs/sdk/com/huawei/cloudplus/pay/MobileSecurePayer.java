package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for Alipay's secure-pay ("MSP") payer that integrating apps copy in (not served by any registry): posts
 * the payer's result string to the handler with the given what. It answers unpaid (resultStatus 6001, cancelled)
 * unless a test's own call to {@link #setResult} gives another answer.
 */
public class MobileSecurePayer {
    private static String result;

    /** Test hook: the next payments answer this result string; null restores the unpaid answer. */
    public static void setResult(String answer) {
        result = answer;
    }

    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        String answer = result != null ? result : "resultStatus={6001};memo={unpaid};result={}";
        handler.sendMessage(handler.obtainMessage(what, answer));
        return true;
    }
}
