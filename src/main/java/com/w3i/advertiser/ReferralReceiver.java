/*
 * Stores referral values in the app's private preferences. onReceive writes whichever of the five
 * REFERRAL_PARAMS the referrer carries, and removeReferralParams deletes all five. Both reach the
 * same file through preferences(), which uses the application context, so any Context passed in
 * gives the same store.
 */
package com.w3i.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.w3i.common.JsonRequestConstants.AndroidMarketInputs;
import com.w3i.common.Log;

/**
 * Keeps the utm_* parameters of an INSTALL_REFERRER referrer until appWasRunV2 has sent them.
 */
public class ReferralReceiver extends BroadcastReceiver {

    /**
     * These names serve both as the preference keys and as the query parameters read from the
     * referrer.
     */
    static final String[] REFERRAL_PARAMS = { AndroidMarketInputs.CAMPAIGN, AndroidMarketInputs.CONTENT,
            AndroidMarketInputs.MEDIUM, AndroidMarketInputs.SOURCE, AndroidMarketInputs.TERM };

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // Without the extra nothing is written, and any values saved earlier stay as they were.
        if (referrer == null) {
            Log.d("ReferralReceiver: no referrer in the install intent");
            return;
        }
        // The referrer is itself a URL-encoded query string.
        Uri query = Uri.parse("?" + Uri.decode(referrer));
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String param : REFERRAL_PARAMS) {
            String value = query.getQueryParameter(param);
            // A parameter missing from this referrer keeps whatever value an earlier referrer
            // saved for it.
            if (value != null) {
                editor.putString(param, value);
            }
        }
        editor.commit();
    }

    public static void removeReferralParams(Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String param : REFERRAL_PARAMS) {
            editor.remove(param);
        }
        editor.commit();
    }
}
