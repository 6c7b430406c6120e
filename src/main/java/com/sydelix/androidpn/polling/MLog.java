/*
 * Mirrors the five android.util.Log levels for the polling code. It writes only while
 * GlobalVAR.logEnabled is true and prefixes each message with "wdppolling--" so these lines can be
 * found together.
 */
package com.sydelix.androidpn.polling;

import android.util.Log;

import com.sydelix.account.utils.GlobalVAR;

public class MLog
{
    public static void v(String tag, String msg)
    {
        // The flag is read on each call, so changing it takes effect from the next message.
        if (GlobalVAR.logEnabled)
        {
            Log.v(tag, "wdppolling--" + msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (GlobalVAR.logEnabled)
        {
            Log.d(tag, "wdppolling--" + msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (GlobalVAR.logEnabled)
        {
            Log.i(tag, "wdppolling--" + msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (GlobalVAR.logEnabled)
        {
            Log.w(tag, "wdppolling--" + msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (GlobalVAR.logEnabled)
        {
            Log.e(tag, "wdppolling--" + msg);
        }
    }
}
