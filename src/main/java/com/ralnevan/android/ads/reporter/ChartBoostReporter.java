/*
 * Launch reporter that reads an app id and an app signature from strings.xml in configure. On
 * launch it hands both, with the context, to the SDK's shared instance and then triggers that
 * SDK's install call. configure must run first, or the SDK is given null credentials. Launch
 * events follow the interface default for first-launch-only sending.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.RalnevanAds_ChartBoost_Hook;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class ChartBoostReporter implements Advertiser, LaunchReporter {
    private String mAppId;
    private String mAppSignature;

    @Override
    public void sendTrackingOnLaunch(final Context context) {
        if (TrackingReceiver.adsLibLoggingEnabled()) {
            Log.d(getClass().getSimpleName(), "Sending ChartBoost ping");
        }

        // The SDK object is a shared instance, so its context and credentials are set again on
        // every launch before install.
        final ChartBoost chartBoost = ChartBoost.getSharedChartBoost();
        chartBoost.setContext(context);
        chartBoost.setAppId(mAppId);
        chartBoost.setAppSignature(mAppSignature);

        chartBoost.install();
    }

    @Override
    public boolean configure(final Context context) {
        boolean result = true;

        mAppId = Util.getString(context, "_ad_ChartBoostAppId");
        mAppSignature = Util.getString(context, "_ad_ChartBoostAppSignature");

        // Each value is checked separately so that each missing one gets its own error line.
        // Either one missing makes configure return false.
        if ((mAppId == null) || (mAppSignature == null)) {
            if (mAppId == null) {
                Log.e(getClass().getSimpleName(), "App ID is missing from strings.xml");
            }
            if (mAppSignature == null) {
                Log.e(getClass().getSimpleName(), "App signature is missing from strings.xml");
            }
            result = false;
        } else {
            if (TrackingReceiver.adsLibLoggingEnabled()) {
                Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
                // The signature is masked in the log while the app id is printed as is.
                Log.i(getClass().getSimpleName(), "App Signature: <hidden>");
            }
        }

        return result;
    }

    @Override
    public boolean enableAdvertiserLoggingIfAvailable(final boolean enable) {
        return false;
    }

    @Override
    public boolean sendLaunchEventOnFirstLaunchOnly() {
        return Advertiser.SEND_LAUNCH_EVENT_ON_FIRST_LAUNCH_ONLY_DEFAULT;
    }

    @Override
    public String getInfoString(boolean includeVersion) {
        return (includeVersion) ? String.format("ChartBoost (%s)", RalnevanAds_ChartBoost_Hook.getSDKVersion()) : "ChartBoost";
    }
}
