package com.ralnevan.android.ads.reporter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

import java.net.URLEncoder;

/**
 * The whole URL is fixed in configure; launches only resend it.
 */
public final class KochavaReporter extends AsyncTrackingReporter implements LaunchReporter {

    public static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";

    @Override
    public boolean configure(Context context) {
        boolean isConfigured = false;
        super.configure(context);
        // Obtain campaign id
        String campaignStr = Util.getString(context, "_ad_KochavaCampaignId");
        if (null == campaignStr) {
            Log.e(getClass().getSimpleName(), "Campaign Id missing from strings.xml");
        } else {
            if (TrackingReceiver.adsLibLoggingEnabled())
                Log.i(getClass().getSimpleName(), String.format("Campaign ID: %s", campaignStr));
            // Obtain ip address
            String ipAddress = Util.getLocalIpAddress();
            // Obtain user agent
            WebView mWebView = new WebView(context);
            String userAgent = mWebView.getSettings().getUserAgentString();
            // Uses the deprecated single-argument encode, which applies the platform default
            // charset.
            userAgent = URLEncoder.encode(userAgent);
            // Obtain device id
            String deviceId = this.getAndroidId(context);
            if (deviceId == null)
                deviceId = "";
            // Obtain device ver
            String deviceVer = Build.MODEL + "-" + "Android-" + Build.VERSION.RELEASE;
            // Obtain device id alt
            String telephoneId = this.getTelephonyDeviceId(context);
            if (telephoneId == null)
            	telephoneId = "";
            
            // Bracketed parameter names are percent-encoded; the telephony id is appended
            // unencoded.
            String altDev = URLEncoder.encode("alt_device_id[imei]") + "=" + telephoneId
                    + "&" + URLEncoder.encode("alt_device_id[mac]") + "=" + URLEncoder.encode(Util.getMacAddress(context));

            // Only the user agent, device version and alt ids are encoded; campaign id, ip, device
            // id and attribution id go in raw, and a null attribution id appears as "null".
            this.postUrl = "http://control.kochava.com/v1/cpi/startup?"
                    + "campaign_id=" + campaignStr
                    + "&origination_ip=" + (null == ipAddress ? "" : ipAddress)
                    + "&device_ua=" + userAgent
                    + "&device_id=" + deviceId
                    + "&device_id_type=" + "android_id"
                    + "&device_ver=" + URLEncoder.encode(deviceVer)
                    + "&fb_attribution_id=" + getAttributionId(context.getContentResolver())
                    + "&" + altDev;
            isConfigured = true;
        }
        return isConfigured;
    }


    @Override
    public void sendTrackingOnLaunch(Context context) {
    	this.sendTracking();
    }

    @Override
    public String getAppId() {
        // No app id exists for this reporter; the campaign id is used in its place.
        return null;
    }

    /**
     * Register, if possible, the tracking reporting to log internal SDK messages according to the argument.
     *
     * @param enable Whether to enable internal log reporting.
     * @return Whether it was possible to enable internal log reporting.
     */
    @Override
    public boolean enableAdvertiserLoggingIfAvailable(boolean enable) {
        // Nothing is enabled nor logged.
        return false;
    }

    /**
     * Indicates whether it's necessary to send the launch event only on first launch.
     *
     * @return true if and only if the launch event should be send just on the first launch, false otherwise.
     */
    @Override
    public boolean sendLaunchEventOnFirstLaunchOnly() {
        return true;
    }
    
    @Override
    public String getInfoString(boolean includeVersion) {
        return (includeVersion) ? "Kochava (2013-01-30)" : "Kochava";
    }


    /**
     * helper to get FB attribution information, if available
     *
     * @param contentResolver The content resolver
     * @return null, if the info is not available. The attribution id (possibly empty string) otherwise.
     */
    protected static String getAttributionId(ContentResolver contentResolver) {
        // Same lookup as in CCServerReporter; the cursor is not closed here.
        String[] projection = {ATTRIBUTION_ID_COLUMN_NAME};
        Cursor c =
                contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        if (c == null || !c.moveToFirst()) {
            return null;
        }
        String attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        return attributionId != null ? attributionId : "";
    }


}
