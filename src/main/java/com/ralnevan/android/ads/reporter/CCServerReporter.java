/*
 * Reporter that builds a conversion URL from device ids, locale, OS, app version, the referrer and
 * an app key from strings.xml. configure must succeed before constructPostUrl runs, because the
 * key is sent as the app_key parameter. The finished URL is returned as a string for its base
 * class to use.
 */
package com.ralnevan.android.ads.reporter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

import java.util.Locale;

public final class CCServerReporter extends RetriableAsyncInstallReporter {
	private static final String TAG = "CCServerReporter";
	private String mAppKey = null;
	
	@Override
	public boolean configure(Context context) {
		// The base result is ignored; only the presence of the app key decides what this method
		// returns.
		super.configure(context);
		
		boolean configured = false;

        mAppKey = Util.getString(context, "_ad_CCServerAppKey");
        
        // A missing key is logged as an error and configure returns false.
        if (mAppKey == null) {
        	Log.e(TAG, "App key is missing from strings.xml");
        } else {
        	configured = true;
        	if (TrackingReceiver.adsLibLoggingEnabled()) {
        		Log.i(TAG, String.format("App Key: %s", mAppKey));
        	}
        }
        
		return configured;
    }
	
	@Override
	public String getInfoString(boolean includeVersion) {
		return (includeVersion) ? "CCServer (2013-03-13)" : "CCServer" ;
	}

	@Override
	public String getAppId() {
		return mAppKey;
	}
	
	@Override
	protected String constructPostUrl(Context context, String referrer) {
		String telephonyDeviceId = getTelephonyDeviceId(context);
    	String androidId = getAndroidId(context);
    	// A throwaway WebView is created only to read the default user agent string.
    	String userAgent = (new WebView(context)).getSettings().getUserAgentString();

		// Null device ids and a null user agent become empty strings, so those parameters are
		// always present. Uri.Builder percent-encodes each value, for example the spaces in a user
		// agent.
		Uri.Builder ub = (new Uri.Builder())
			.scheme("http")
			.authority("ads.tracker.example")
			.path("conversion")
			.appendQueryParameter("imei", (telephonyDeviceId == null) ? "" : telephonyDeviceId)
			.appendQueryParameter("android_id", (androidId == null) ? "" : androidId)
			.appendQueryParameter("mac", Util.getMacAddress(context))
			.appendQueryParameter("os_name", "Android")
			.appendQueryParameter("os_version", Build.VERSION.RELEASE)
			.appendQueryParameter("device_model", Build.MODEL)
			.appendQueryParameter("device_ua", (userAgent == null) ? "" : userAgent)
			.appendQueryParameter("locale_country", Locale.getDefault().getCountry())
			.appendQueryParameter("locale_lang", Locale.getDefault().getLanguage())
			.appendQueryParameter("referrer", referrer)
			.appendQueryParameter("app_version", getAppVersion(context))
			.appendQueryParameter("app_key", mAppKey)
			.appendQueryParameter("atl_ver", "2.2")
			.appendQueryParameter("fb_attribution_id", getFacebookAttributionId(context.getContentResolver()));

		return ub.build().toString();
	}
	
	/**
	 * Falls back to "" when the package lookup throws NameNotFoundException, so app_version is
	 * still sent, just empty.
	 */
	private String getAppVersion(Context context) {
		String version = "";
		
		try {
			version = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package not found: " + context.getPackageName(), e);
		}
		
		return version;
	}
	
	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enable) {
		// Nothing is enabled nor logged.
		return false;
	}
	
	public static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

    /**
     * Reads only the first row. It returns null when the query yields no cursor or no rows, ""
     * when the column holds null, and otherwise the stored attribution id.
     */
    static String getFacebookAttributionId(ContentResolver contentResolver) {
        String projection[] = {ATTRIBUTION_ID_COLUMN_NAME };
        Cursor c =
            contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        if (c == null || !c.moveToFirst()) {
            return null;
        }
        String attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        return attributionId != null ? attributionId : "";
    }
}
