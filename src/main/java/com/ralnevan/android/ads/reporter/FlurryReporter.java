/*
 * Session reporter that reads an app id from strings.xml and opens and closes SDK sessions in
 * start and stop. configure must succeed before start, because start builds the agent with that
 * id. Logging requests are passed straight to the SDK.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class FlurryReporter implements Advertiser, SessionReporter {
    private String mAppId;
    
    @Override
    public void start(final Context context) {
        // Builds the agent with the configured id on every start, before opening the session. If
        // configure failed, the id passed here is null.
        new FlurryAgent.Builder().build(context, mAppId);
        FlurryAgent.onStartSession(context);
    }

    @Override
    public void stop(final Context context) {
        // Ends the session; nothing here checks that start ran first.
        FlurryAgent.onEndSession(context);
    }

    @Override
    public boolean configure(final Context context) {
        boolean result = true;
        
        mAppId = Util.getString(context, "_ad_FlurryAppId");
        
        if (mAppId == null) {
            Log.e(getClass().getSimpleName(), "App ID is missing from strings.xml");
            result = false;
        } else if (TrackingReceiver.adsLibLoggingEnabled()){
        		Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
        }
        
        return result;
    }

    @Override
    public boolean sendLaunchEventOnFirstLaunchOnly() {
        return Advertiser.SEND_LAUNCH_EVENT_ON_FIRST_LAUNCH_ONLY_DEFAULT;
    }

    @Override
    public boolean enableAdvertiserLoggingIfAvailable(final boolean enable) {
        FlurryAgent.setLogEnabled(enable);
        // Echoes the request, so false means logging was turned off, not that the call failed.
        return enable;
    }
    
    @Override
    public String getInfoString(boolean includeVersion) {
        return (includeVersion) ? String.format("Flurry (Agent version %d)", FlurryAgent.getAgentVersion()) : "Flurry" ;
    }
}
