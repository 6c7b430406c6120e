/*
 * Static helpers the account code uses to gather device and network identifiers, check login
 * input, show toasts, send SMS, encode strings and keep session data. Session state lives in two
 * places. The first is a token file under external storage, written by writeToken from
 * Sso.toString() and read back by readToken through Sso.initialSso. The second is a private
 * SharedPreferences store holding the user id, the feedbacks value and the apn service value.
 * getMessageContent combines toParamStr and buildBase64 into the text of a message, and parseUrl
 * uses decodeUrl to turn query and fragment strings into a Bundle. writeToken and readToken are
 * synchronized on the class, so a read cannot interleave with a write of the file.
 */
package com.sydelix.account.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.account.model.Sso;
import com.ralnevan.android.utils.Encrypt;
import com.selvolix.gamejs.R;
import com.sydelix.utils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class AccountUtility {

    private static final String TAG = "Utility";

    /**
     * 生成一个用于请求参数的字符串
     * 
     * @param value
     * @return
     */
    public static String toParamStr(String value) {
        // Null becomes the empty string and surrounding whitespace is dropped, e.g. "  abc " gives
        // "abc", so callers can append the result without a null check.
        return value == null ? "" : value.trim();
    }

    public static boolean isEmpty(String value) {
        // True for null, for "" and for whitespace-only input such as "   ".
        return value == null || "".equals(value.trim());
    }

    /**
     * toast
     *
     * @param context
     * @param msg
     */
    public static void toast(Context context, String msg) {
        // Null or blank messages are skipped silently instead of showing an empty toast.
        if (msg != null && !"".equals(msg.trim()))
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * toast for welcome
     *
     * @param activity
     * @param username
     * @param status
     */
    public static void toastWelcome(Activity activity, String username, boolean status) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // If the activity does not contain the root view, findViewById returns null and the layout
        // is inflated without a parent.
        View layout = inflater.inflate(R.layout.mbga_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView modifyPrompt = (TextView) layout.findViewById(R.id.toast_modify_prompt);
        TextView toastUsername = (TextView) layout.findViewById(R.id.toast_username);
        toastUsername.setText(username);
        // A status of true hides the modify prompt, so only the username line is shown.
        if (status) {
            modifyPrompt.setVisibility(View.GONE);
        }
        Toast toast = new Toast(activity);
        // The toast is pinned bottom-center and raised by a y offset of 50 pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 写入token
     *
     * @param sso
     */
    public static synchronized void writeToken(Sso sso) {
        MLog.d(TAG, "wdp-- *****write Token");
        // Both the token and the user id must be non-blank; otherwise nothing is written and any
        // existing file is kept.
        if (sso.getToken() != null && !"".equals(sso.getToken().trim())
                && sso.getUserId() != null && !"".equals(sso.getUserId().trim())) {
            try {
                String dir = Environment.getExternalStorageDirectory() + GlobalVAR.TOKEN_PATH;
                // The write happens only when external storage is mounted; otherwise the method
                // returns without writing and without an error.
                if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File path = new File(dir);
                    File f = new File(dir + GlobalVAR.TOKEN_FILE);
                    // The folder chain is created first so that the file below has a parent
                    // directory.
                    if (!path.exists())
                        path.mkdirs();

                    if (!f.exists())
                        f.createNewFile();

                    // FileOutputStream without append truncates the file, so the whole Sso text
                    // replaces any earlier token.
                    OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(f));
                    osw.write(sso.toString());
                    osw.close();
                }
            } catch (Exception e) {
                // Any storage or IO failure is printed and swallowed, so the caller cannot tell
                // that the write failed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取token
     *
     * @return
     */
    public static synchronized Sso readToken() {
        // The result stays null when the file is missing or reading throws; getToken handles that
        // null.
        Sso sso = null;
        BufferedReader br;
        String data;
        StringBuffer content = new StringBuffer();
        try {
            String dir = Environment.getExternalStorageDirectory()
                    + GlobalVAR.TOKEN_PATH;
            // When storage is not mounted, content stays empty and the method returns an Sso that
            // was never initialised, which differs from the null returned for a missing file.
            if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File f = new File(dir + GlobalVAR.TOKEN_FILE);
                if (!f.exists())
                    return sso;

                InputStreamReader fileReader = new InputStreamReader(new FileInputStream(f));
                br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
                // Lines are joined without separators, so a file of several lines is read as one
                // string.
                while ((data = br.readLine()) != null) {
                    content = content.append(data);
                }
                fileReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return sso;
        }
        sso = new Sso();
        // Only non-blank content reaches initialSso, so a blank file yields a default Sso.
        if (content != null && !"".equals(content.toString().trim()))
            sso.initialSso(content.toString().trim());
        MLog.d(TAG, "wdp-- *****Read Token");
        return sso;
    }

    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        Sso sso = readToken();
        // A null Sso and a null token both map to "", so callers never get null back.
        return (sso != null && sso.getToken() != null) ? sso.getToken() : "";
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return imei
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String telephonyId = tm.getDeviceId();
        // A null device id is mapped to "" so that it can go straight into request strings.
        if(telephonyId == null) {
        	telephonyId = "";
        }
        return telephonyId;

    }

    /**
     * 获取IMSI
     *
     * @param context
     * @return imsi
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsiId = tm.getSubscriberId();
        if(imsiId == null) {
        	imsiId = "";
        }
        return imsiId;
    }

    /**
     * 获取Serial No
     *
     * @param context
     * @return serialno
     */
    public static String getSerialNo(Context context) {
        String serialnum = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Reads the ro.serialno system property by reflection, because
            // android.os.SystemProperties is not in the public SDK. The property lookup returns
            // "unknown" when the property is unset, and any reflection failure leaves the empty
            // string.
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception ignored) {
        }
        return serialnum;
    }

    /**
     * 获取渠道ID
     * 
     * @param activity
     * @return
     */
    public static String getChannelId(Activity activity) {
        String channelID = "";
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            // Reads the integer ChannelId meta-data of the calling activity, defaulting to 100
            // when the key is absent, and turns it into text, so 100 becomes "100". If the
            // activity has no meta-data or the lookup throws, the trace is printed and "" is
            // returned.
            channelID = info.metaData.getInt("ChannelId", 100) + "";
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return channelID;
    }

    /**
     * 获取AndroidId
     *
     * @param context
     * @return android id
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any failure in the lookup leaves the result as "".
            androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return androidId;
    }

    /**
     * get MAC address
     *
     * @param context
     * @return
     */
    public static String getMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wifiId = wm.getConnectionInfo().getMacAddress();
        // Colons are stripped, so 01:23:45:67:89:ab becomes 0123456789ab, and a null address
        // becomes "".
        return (wifiId != null) ? wifiId.replace(":", "") : "";
    }

    /**
     * 获取网络类型(Mobile,WIFI,Unknown)
     *
     * @param context
     * @return
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            // check Wifi
            State wifi = null;
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            // Wi-Fi is checked first: if it is connected or connecting the answer is WIFI even
            // when mobile data is also up. CONNECTING counts as usable in both checks.
            if (wifi != null && (wifi == State.CONNECTED || wifi == State.CONNECTING)) {
                return "WIFI";
            } else {
                // check mobile
                State mobile = null;
                if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                    mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                }
                if (mobile != null && (mobile == State.CONNECTED || mobile == State.CONNECTING)) {
                    return "Mobile";
                }
            }
        }
        // Reached when the connectivity service is missing or when neither network is connected or
        // connecting.
        return "Unknown";

    }

    /**
     * 获取android的版本
     *
     * @return
     */
    public static String getPlatformOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取平台类型
     *
     * @return
     */
    public static String getPlatformOs() {
        return "Android";
    }

    public static int getDeviceId() {
        // Returns a constant rather than a value read from the device.
        return 16;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取运营商名称
     *
     * @return
     */
    public static String getCarrier(Context context) {
        String carrier = "";
        final TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        carrier = telephonyManager.getNetworkOperatorName();
        // An empty operator name is reported as "unknown", so the field is never blank.
        if (carrier.length() == 0)
            carrier = "unknown";
        return carrier;
    }

    /**
     * send sms
     *
     * @param context
     * @param phoneNumber
     * @param message
     */
    public static void sendSMS(Context context, String phoneNumber, String message) {

        if (null == context)
            return;
        // Returns quietly on a null context or on blank input, and it also rejects the literal
        // text "null" for either argument.
        if (isEmpty(phoneNumber) || isEmpty(message)
                || "null".equals(phoneNumber) || "null".equals(message))
            return;
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both pending intents broadcast plain actions with request code 0. No receiver for
        // SMS_SENT or SMS_DELIVERED is registered in this class, so status handling belongs to
        // whoever listens for those actions.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), 0);

        SmsManager sms = SmsManager.getDefault();
        try {
            // sendTextMessage throws IllegalArgumentException for an empty number or message; it
            // is swallowed so that a failed send does not crash the caller.
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * 得到信息内容
     *
     * @return message content
     */
    public static String getMessageContent(String imsi,
                                           String imei) {
        StringBuffer param = new StringBuffer();
        // Builds "imsi=<imsi>&imei=<imei>" with null parts turned into empty strings,
        // Base64-encodes it and then swaps each '=' for ';', so a result ending in "==" ends in
        // ";;".
        param.append("imsi=").append(toParamStr(imsi)).append("&imei=").append(toParamStr(imei));
        // base64+替换=成;
        return buildBase64(param.toString()).replace('=', ';');
    }

    /**
     * MD5
     *
     * @param data
     * @return
     */
    public static String buildMD5(String data) {
        Encrypt enc = Encrypt.getInstance();
        String result = enc.encryptMD5(data);
        // Keeps only the first 16 characters of the digest text, and a null or shorter result
        // gives "".
        return (result != null && result.length() >= 16) ? result.substring(0, 16) : "";
    }

    /**
     * verify username
     *
     * @param userName
     * @return
     */
    public static boolean isUserName(String userName) {
        if (userName == null || "".equals(userName.trim()))
            return false;
        userName = userName.trim();
        return RegExpValidator.IsNumber(userName) && userName.length() == 11 || RegExpValidator.isEmail(userName) ? true
                : false;
    }

    /**
     * verify nickname
     *
     * @param nickName
     * @return
     */
    public static boolean isNickName(String nickName) {
        if (nickName == null || "".equals(nickName.trim()))
            return false;
        // Any non-blank name is accepted, with no length or character rule.
        return true;
    }

    /**
     * verity password
     *
     * @param password
     * @return
     */
    public static boolean isPassword(String password) {
        // Accepts a length of 6 to 20 inclusive, counted on the untrimmed value, and rejects a
        // blank value of any length.
        if (password == null || "".equals(password.trim())
                || password.length() < 6 || password.length() > 20)
            return false;
        return true;
    }

    /**
     * base64
     *
     * @param data
     * @return
     */

    public static String buildBase64(String data) {
        // Delegates to the shared Encrypt instance returned by getInstance.
        Encrypt enc = Encrypt.getInstance();
        return enc.encryptBase64(data);
    }

    /**
     * 得到userId
     *
     * @param context
     * @return userId
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no user id has been saved yet.
        return sp.getString(GlobalVAR.PREFERENCE_USERID, "");
    }

    /**
     * 保存userId
     *
     * @param context
     * @param userid
     */
    public static void saveUserId(Context context, String userid) {
        // Blank ids are ignored, so a saved id is never overwritten with an empty one.
        if (userid != null && !"".equals(userid.trim())) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(GlobalVAR.PREFERENCE_USERID, userid);
            // commit writes synchronously and blocks until the preference file is saved.
            editor.commit();
        }
    }

    /**
     * feedbacks
     *
     * @param context
     * @return
     */
    public static String getFeedbacks(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(GlobalVAR.PREFERENCE_FEEDBACKS, "");
    }

    /**
     * 保存feedbacks
     *
     * @param context
     * @param feedbacks
     */
    public static void saveFeedbacks(Context context, String feedbacks) {
        // Uses the same rule as saveUserId: a blank value never replaces the stored one.
        if (feedbacks != null && !"".equals(feedbacks.trim())) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(GlobalVAR.PREFERENCE_FEEDBACKS, feedbacks);
            editor.commit();
        }
    }

    /**
     * apn service
     *
     * @param context
     * @return
     */
    public static String getApnService(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(GlobalVAR.PREFERENCE_APNSERVICE, "");
    }

    /**
     * 保存apn service
     *
     * @param context
     * @param apnService
     */
    public static void saveApnService(Context context, String apnService) {
        // Uses the same blank-value rule as the other save methods, which share one preference
        // file.
        if (apnService != null && !"".equals(apnService.trim())) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    GlobalVAR.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(GlobalVAR.PREFERENCE_APNSERVICE, apnService);
            editor.commit();
        }
    }

    /**
     * Parse a URL query and fragment parameters into a key-value bundle.
     */
    public static Bundle parseUrl(String url) {
        // The ngcore text is replaced with http so that java.net.URL accepts the string;
        // String.replace changes every occurrence, not only the scheme.
        url = url.replace("ngcore", "http");
        URL u;
        Bundle b = null;
        try {
            u = new URL(url);
            b = decodeUrl(u.getQuery());
            // Fragment parameters are added after the query parameters, so a key present in both
            // ends up with its fragment value.
            b.putAll(decodeUrl(u.getRef()));
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed yields an empty Bundle rather than null.
            b = new Bundle();
        }
        return b;
    }

    /**
     * Parse a "key=value&..." string into a key-value bundle.
     */
    public static Bundle decodeUrl(String s) {

        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                // Each pair is split on '='. Exactly one '=' gives a key and a value, a bare key
                // gives an empty value, and pairs with two or more '=' are dropped. E.g.
                // "a=1&b&c=x=y" yields a="1" and b="". An empty input string still adds one entry
                // with an empty key and value. Decoding uses the single-argument
                // URLDecoder.decode, which relies on the platform default charset.
                String v[] = parameter.split("=");
                if (v.length == 2) {
                    params.putString(URLDecoder.decode(v[0]),
                            URLDecoder.decode(v[1]));
                } else if (v.length == 1) {
                    params.putString(URLDecoder.decode(v[0]), "");
                }
            }
            return params;
        } else {
            return params;
        }
    }
}
