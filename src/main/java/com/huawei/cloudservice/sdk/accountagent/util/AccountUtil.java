/*
 * Static helpers for the account SDK. They cover a private SharedPreferences store, a separate
 * store of SMS codes per phone number, a properties file of web settings in the app's files
 * directory, and writing and deleting private files. They also check the network and SIM and
 * classify account strings. The class owns the test-release flag and pushes each change of it to
 * WebDialog and BaseHttpRequest, so server addresses on both sides switch together.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.biz.http.BaseHttpRequest;
import com.huawei.cloudservice.web.WebDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.regex.Pattern;

public class AccountUtil
{
    /**
     * Evaluated once at class load: true on API level 11 or higher.
     */
    public static final boolean SDK_AT_LEAST_11 = Build.VERSION.SDK_INT >= 11;
    private static boolean useTestRelease = false;

    public static SharedPreferences getPreferences(Context cxt, int mode)
    {
        // getPreferenceString and setPreferenceString both go through this file name; only the
        // mode they pass differs.
        return cxt.getSharedPreferences("AccountAgent", mode);
    }

    public static String generateRandomCode()
    {
        SecureRandom rd = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        // Builds six independent decimal digits, so the code is always six characters long and may
        // start with zero, e.g. "048213".
        for (int i = 0; i < 6; i++) {
            int k = rd.nextInt(10);
            String str = String.valueOf(k);
            builder.append(str);
        }
        return builder.toString();
    }

    public static String getPackageName(Context cxt)
    {
        return cxt.getPackageName();
    }

    public static void setTestRelease(boolean isTest)
    {
        // The flag is stored first and then passed on. BaseHttpRequest reads isTestRelease only
        // when it loads, so later switches reach it solely through setTestServer.
        useTestRelease = isTest;
        WebDialog.setIsUseTestRelease(useTestRelease);
        BaseHttpRequest.setTestServer(useTestRelease);
    }

    public static boolean isDigitsOnly(String str)
    {
        // The range {0,128} accepts the empty string, so "" gives true. Null, any non-digit
        // character or more than 128 digits give false.
        return (str != null) && (Pattern.compile("^[0-9]{0,128}$").matcher(str).matches());
    }

    public static String getPreferenceString(Context cxt, String key) {
        // Returns "" when the key was never stored.
        return getPreferences(cxt, 1).getString(key, "");
    }

    public static String getAccountType(String account)
    {
        String accountType = "0";
        if (account == null)
            return accountType;
        // replace swaps every plus sign, not just the leading one. For example "+8613800000000"
        // becomes "008613800000000", which is all digits and so yields type "2".
        if (account.startsWith("+"))
            account = account.replace("+", "00");

        // An at sign wins over digits, and "0" remains for any other text. An empty string counts
        // as digits and yields "2".
        if (account.contains("@"))
            accountType = "1";
        else if (isDigitsOnly(account)) {
            accountType = "2";
        }
        return accountType;
    }

    public static void setPreferenceString(Context cxt, String key, String value)
    {
        SharedPreferences pref = getPreferences(cxt, 2);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread, and its success flag is
        // discarded.
        editor.commit();
    }

    public static boolean isTestRelease()
    {
        return useTestRelease;
    }

    public static boolean isNetworkConnected(Context cxt)
    {
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager)cxt.getSystemService("connectivity");
        if (connMgr != null) {
            NetworkInfo[] info = connMgr.getAllNetworkInfo();
            if (info != null) {
                // Stops at the first network in CONNECTED state. The result stays false when the
                // manager or its list is missing or no network is connected.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isSimReady(Context context) {
        boolean isSimReady = false;
        TelephonyManager tfg = (TelephonyManager)context.getSystemService("phone");
        // Only a SIM state equal to 5 counts; a missing telephony service gives false.
        if ((tfg != null) && (tfg.getSimState() == 5))
        {
            isSimReady = true;
        }
        return isSimReady;
    }

    public static boolean deleteFile(Context cxt, String fileName) {
        boolean isSuccess = false;
        if ((cxt != null) && (!(TextUtils.isEmpty(fileName)))) {
            File mFile = new File(cxt.getFilesDir(), fileName);
            // Deletes only an existing regular file in the app's private files directory. A null
            // context, empty name, missing file, directory or failed delete all return false.
            if ((mFile != null) && (mFile.exists()) && (!(mFile.isDirectory()))) {
                isSuccess = mFile.delete();
            }
        }

        return isSuccess;
    }

    public static boolean writeFile(Context context, String filePath, String content)
    {
        boolean flag = false;
        FileOutputStream fout = null;
        if ((context != null) && (!(TextUtils.isEmpty(filePath))) && (!(TextUtils.isEmpty(content)))) {
            try {
                // Mode 32768 is Context.MODE_APPEND, so content goes after any existing bytes
                // rather than replacing them; getBytes uses the platform default charset.
                fout = context.openFileOutput(filePath, 32768);
                byte[] bytes = content.getBytes();

                fout.write(bytes);
                // Closing here lets a close failure be logged as an error. The finally block
                // closes again, which has no effect on an already closed stream.
                fout.close();
                flag = true;
            } catch (FileNotFoundException e) {
                LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "file not found :" + e.toString(), e);
            } catch (IOException e) {
                LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "file operate error :" + e.toString(), e);
            } catch (Exception e) {
                LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "writeFile error :" + e.toString(), e);
            } finally {
                if (fout != null)
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return flag;
    }

    public static String readWebSetting(Context cxt, String key)
    {
        Properties props;
        String topDomain = "";

        if (key == null) {
            // A null key returns "". An I/O failure also leaves "", because topDomain is assigned
            // only after a successful load.
            return "";
        }
        props = new Properties();
        FileOutputStream fos;
        FileInputStream fis;
        fos = null;
        fis = null;
        File setFile = null;
        try {
            setFile = new File(cxt.getFilesDir().getPath() + "/" + "websettings.properties");

            // creates an empty settings file when none exists yet
            if (!(setFile.exists())) {
                fos = cxt.openFileOutput("websettings.properties", 0);
            }
            fis = cxt.openFileInput("websettings.properties");
            props.load(fis);
            // getProperty returns null for a key that is not in the file, so a missing key gives
            // null rather than "". This happens, for example, on the first call, when the file was
            // just created empty.
            topDomain = props.getProperty(key);
        } catch (FileNotFoundException e) {
            LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "Can not find the file websettings.properties", e);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "out of memory", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return topDomain;
    }

    public static void writeWebSetting(Context cxt, String key, String value)
    {
        FileInputStream fis;
        FileOutputStream fos;
        if ((value == null) && (key == null)) {
            return;
        }
        Properties props = new Properties();
        fis = null;
        fos = null;
        File setFile = null;
        try
        {
            setFile = new File(cxt.getFilesDir().getPath() + "/" + "websettings.properties");

            // Existing settings are loaded first so that other keys survive the rewrite below.
            if (setFile.exists())
            {
                fis = cxt.openFileInput("websettings.properties");
                props.load(fis);
            }

            // Mode 0 (MODE_PRIVATE) truncates the file, so this must come after the load above;
            // the whole property set is then written back.
            fos = cxt.openFileOutput("websettings.properties", 0);

            props.setProperty(key, value);
            // store writes the "accountagent" header line and a timestamp comment before the
            // key-value lines.
            props.store(fos, "accountagent");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.error("HwID_webSDK_log[0.1.9]:Util", "setProperties IOException:" + e.getMessage(), e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getSmsAuthCode(Context cxt, String phoneNo)
    {
        // SMS codes live in their own preferences file keyed by phone number; "" means none is
        // stored.
        SharedPreferences sp = cxt.getSharedPreferences("LocalSmsAuthCode", 0);
        return sp.getString(phoneNo, "");
    }

    public static void setSmsAuthCode(Context cxt, String phoneNo, String authCode)
    {
        SharedPreferences sp = cxt.getSharedPreferences("LocalSmsAuthCode", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(phoneNo, authCode).commit();
    }

    public static void removeSmsAuthCode(Context cxt, String phoneNo)
    {
        SharedPreferences sp = cxt.getSharedPreferences("LocalSmsAuthCode", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only the entry for this number; commit runs synchronously.
        editor.remove(phoneNo).commit();
    }
}
