/*
 * Reads the login session value from the WebView cookie store and keeps the notification app id in
 * private SharedPreferences. PushService sends both as request parameters and skips the request
 * while either is empty.
 */
package com.sydelix.androidpn.polling;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sydelix.account.utils.GlobalVAR;

public class PushUtility {
	
	public static final String TAG = "PushUtility";
	
	public static final String SHARED_PREFERENCE_NAME = "push_service_preferences";
	public static final String NOTIFICATION_APPID = "NOTIFICATION_APPID";	
	public static final String COOKIE_LOGIN_KEY="SP_LOGIN";

    public static String getLoginCookie(Context context) {
        String session = "";
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(GlobalVAR.cookieDomain);
            if (cookie == null) {
                return "";
            }
            // Splits the cookie string into name=value pairs and matches names without regard to
            // case or surrounding spaces; the last SP_LOGIN pair wins, so "a=1; sp_login=xyz"
            // gives "xyz". A matching pair without '=' throws, and the catch then returns an empty
            // string.
            String[] cookies = cookie.split(";");
            for (String cooka : cookies) {
                String[] coo = cooka.split("=");
                if (COOKIE_LOGIN_KEY.equals(coo[0].trim().toUpperCase())) {
                    session = coo[1];
                }
            }
            MLog.d(TAG, "@@ getLoginCookie:" + (TextUtils.isEmpty(session) ? "empty" : "found"));
            return session;
        } catch (Exception e) {
            return "";
        }
    }

	public static  void saveNotificationAppId(Context context , String appid){
		// An empty id is not written, so any previously saved id stays.
		if (!TextUtils.isEmpty(appid)) {
			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
				    Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = preferences.edit();
			ed.putString(NOTIFICATION_APPID, appid);
			MLog.d(TAG, "@@ saveNotificationAppId:" + appid);
			ed.commit();
		}
	}
	
	public static String getNotificationAppId(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string until an id has been saved.
		String appid=settings.getString(NOTIFICATION_APPID, "");
		MLog.d(TAG, "@@ getNotificationAppId:" + appid);
		return appid;
	}
	
}
