package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.common.Log;

/**
 * The Shared Preferences manager acts as an interface between the appWasRun class and
 * the shared preferences file where values used across runs are maintained
 * 
 */
public class SharedPreferenceManager {

    // Private instance variables
    private final SharedPreferences sharedPreferences;

    /**
     * Constructor
     * 
     * @param c Context
     */
    public SharedPreferenceManager(Context c) {
        // Same file name as the FirstRun writes in AdvertiserRequestManager, so both read and
        // write one store.
        sharedPreferences = c.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE);
    }   
    
    /**
     * Gets the boolean value for the "FirstRun" property
     * @return Boolean, if first run of app
     */
    protected boolean isFirstRun() {
        boolean boolFirstRun = false;
        
        try {
            // Defaults to true, so a missing key counts as a first run.
            boolFirstRun = sharedPreferences.getBoolean("FirstRun", true);
            if (boolFirstRun) {
                Log.i("Run Status: Application is running for first time!");
            }else{
                Log.i("Run Status: This is not a first run of the application.");
            }
        } catch (ClassCastException e) {
            // If the key holds a non-boolean value, the catch returns false, which means not a
            // first run.
            Log.e("Class Cast Exception in module isFirstRun: " +e);
        } 
        return boolFirstRun;        
    }

    /**
     * Gets the W3iDeviceId from shared preferences
     * @return W3iDeviceId, null if not found in SharedPreferences
     */
    public String getW3iDeviceId() {
        String w3iDeviceIdValue = null;
    
        try {
            // The value is read twice; only a non-null value is returned, so a missing key gives
            // null.
            if(sharedPreferences.getString("W3iDeviceId", null) != null){
                w3iDeviceIdValue = sharedPreferences.getString("W3iDeviceId", null);
                Log.i("W3iDeviceId was found in shared preferences.  This is a known device.");
            }else{
                // Nothing is generated here despite the message; the caller receives null.
                Log.i("W3iDeviceId was not found in shared preferences. Generating a new id.");
            }
        } catch (Exception e) {
            Log.d("SharedPreferencesManager: Unexpected exception caught in getW3iDeviceId()");
            e.printStackTrace();
        }
        return w3iDeviceIdValue;
    }
}
