/*
 * Gates android.util.Log calls by level: verbose 0, debug 1, info 2, warn 3, error 4. A message is
 * logged only when currentLevel is at or below its level.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.util.Log;

public class LogUtil {
    private static int currentLevel;
    private static int INFO_LEVEL;
    private static int DEBUG_LEVEL;
    static int VERBOSE_LEVEL = 0;
    static int WARN_LEVEL = 3;
    private static int ERROR_LEVEL;

    public static void info(String TAG, String msg)
    {
        if (currentLevel <= INFO_LEVEL)
            Log.i(TAG, msg);
    }

    public static void error(String TAG, String msg, Throwable x)
    {
        if (currentLevel <= ERROR_LEVEL)
            Log.e(TAG, msg, x);
    }

    public static void verbose(String TAG, String msg)
    {
        if (currentLevel <= VERBOSE_LEVEL)
            Log.v(TAG, msg);
    }

    public static void debug(String TAG, String msg)
    {
        if (currentLevel <= DEBUG_LEVEL)
            Log.d(TAG, msg);
    }

    public static void warn(String TAG, String msg)
    {
        if (currentLevel <= WARN_LEVEL)
            Log.w(TAG, msg);
    }

    static
    {
        // The static block runs after the field initializers above it, so currentLevel takes the
        // value 0 and every level logs. Raising it to 3 would keep only warn and error.
        currentLevel = VERBOSE_LEVEL;
        DEBUG_LEVEL = 1;
        INFO_LEVEL = 2;
        ERROR_LEVEL = 4;
    }
}
