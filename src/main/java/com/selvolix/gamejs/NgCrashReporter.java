package com.selvolix.gamejs;

import android.content.Context;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages crash reporting through Crittercism.
 * Crittercism is enabled only when the _CrittercismAppId
 * string resource is non-empty.
 */
public class NgCrashReporter {
        
    private static boolean s_initialized = false;
    private static boolean s_enabled = false;
    
    public static void initialize(Context context) {
        // A second call returns early even if the first left reporting disabled, so a later
        // context cannot enable it.
        if (s_initialized) {
            return;
        }
        s_initialized = true;
        /*
         * The Crittercism initialization code.
         * If the _CrittercismAppId resource is empty, we do
         * not initialize it.
         */
        String crittercismAppId = context.getString(R.string._CrittercismAppId);
        // If the Crittercism app id is not given, then crittercism is disabled
        if ( crittercismAppId == null || crittercismAppId.length() == 0 ) {
            return;
        }
        JSONObject meta = new JSONObject();
        //set the NDK crash reporting to be true
        try {
            meta.put("installNdk", true);
        } catch (JSONException e) {
            Log.e("NgCrashReporter", "Exception in toggling Crittercism NDK feature");
        }
        // The application context is passed so the reporter does not keep an activity alive.
        Crittercism.initialize(context.getApplicationContext(), crittercismAppId, new CrittercismConfig(meta));
        //Set this to true so that crittercism is enabled.
        s_enabled = true;
    }
    
    /**
     * Leave a breadcrumb with string information. 
     * @param str the breadcrumb text
     */
    public static void leaveBreadcrumb(String str) {
        // Calls made before initialization, or when disabled, are silently dropped.
        if (isEnabled()) {
            Crittercism.leaveBreadcrumb(str);
        }
    }
    
    /**
     * Is crittercism enabled or disabled at run-time?
     * True if enabled, false otherwise
     */ 
    public static boolean isEnabled() {
        return s_enabled;
    }
}
