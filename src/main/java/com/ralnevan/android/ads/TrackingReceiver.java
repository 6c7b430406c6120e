/*
 * Receives the INSTALL_REFERRER broadcast, keeps a count of such intents and the referrer text,
 * and forwards install, launch and session events to reporter classes switched on by boolean
 * flags. configure reads those flags once into a static map. getAdvertisers then creates,
 * configures and caches one instance per enabled class that implements the requested interface,
 * and registers this receiver as observer of any Observable one so that update can log its status.
 * sendTrackingOnLaunch, startSession and stopSession do not call configure themselves, so before
 * configure runs the map is empty and they reach no reporter. All state here is static, with flags
 * and counts in SharedPreferences and the referrer in private files.
 */
package com.ralnevan.android.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralnevan.android.ads.reporter.Advertiser;
import com.ralnevan.android.ads.reporter.EvdaVexReporter;
import com.ralnevan.android.ads.reporter.CCServerReporter;
import com.ralnevan.android.ads.reporter.ChartBoostReporter;
import com.ralnevan.android.ads.reporter.FiksuReporter;
import com.ralnevan.android.ads.reporter.FlurryReporter;
import com.ralnevan.android.ads.reporter.GreyStripeReporter;
import com.ralnevan.android.ads.reporter.InMobiReporter;
import com.ralnevan.android.ads.reporter.InstallReporter;
import com.ralnevan.android.ads.reporter.JumptapReporter;
import com.ralnevan.android.ads.reporter.KochavaReporter;
import com.ralnevan.android.ads.reporter.LaunchReporter;
import com.ralnevan.android.ads.reporter.LeadboltReporter;
import com.ralnevan.android.ads.reporter.LifestreetReporter;
import com.ralnevan.android.ads.reporter.MdotmUSDKReporter;
import com.ralnevan.android.ads.reporter.MillennialReporter;
import com.ralnevan.android.ads.reporter.PlayhavenReporter;
import com.ralnevan.android.ads.reporter.SessionReporter;
import com.ralnevan.android.ads.reporter.SponsorPayReporter;
import com.ralnevan.android.ads.reporter.TapJoyReporter;
import com.ralnevan.android.ads.reporter.W3iReporter;
import com.ralnevan.android.ads.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Class TrackingReceiver 
 *
 * Receives install intents and reports installs, launches and sessions to the enabled ad networks.
 *
 */
public final class TrackingReceiver extends BroadcastReceiver implements AdsVersion, Observer {
    // *** STATIC MEMBERS ***
    private static final String INSTALL_REFERRER_FILENAME = "installreferrer";
    private static final String TAG = "TrackingReceiver";
    private static final String PREFS_PACKAGE_PREFIX = "com.ralnevan.ads.";
    private static final String INSTALL_TRACKED = "INSTALL_TRACKED";
    /**
     * Gates most informational logging in this class; configure overwrites it from its flag on the
     * first run.
     */
    private static boolean mAdsLibLoggingEnabled = false;
    /**
     * Handed to each newly created advertiser in getAdvertisers, which decides whether it can act
     * on it.
     */
    private static boolean mAdvertiserLoggingEnabled = false;
    /**
     * Optional listener; may stay null, and every use checks for that first.
     */
    private static ICallback mCallback = null;
    /**
     * Each constructor call overwrites this, so when the system creates a receiver per broadcast
     * the newest instance is held.
     */
    private static TrackingReceiver mTrackingReceiver = null;
    /**
     * Makes configure run its body once per process; nothing in this class sets it back to false.
     */
    private static boolean mConfigured = false;
    /**
     * Empty until configure runs, so before that adNetworkIsEnabled is false for every class and
     * getAdvertisers returns an empty list.
     */
    private static final HashMap<Class<? extends Advertiser>, Boolean> sAdvertiserStates = new HashMap<Class<? extends Advertiser>, Boolean>();
    /**
     * Holds only advertisers whose configure returned true; failed ones are not stored and are
     * rebuilt on the next lookup.
     */
    private static HashMap<Class<? extends Advertiser>, Advertiser> mCachedAdvertisers = new HashMap<Class<? extends Advertiser>, Advertiser>();
    /**
     * Filled lazily by getPrefsPackage from the first context it is given.
     */
    private static String mPrefsPackage = null; 

    /**
     * Hooks for the host app, invoked on whatever thread runs configure or onReceive.
     */
    public interface ICallback {
        /** Invoked when the ads lib has just been configured. */
        public void onConfigured(int numInstallIntentsReceived, boolean isAdsLibLoggingEnabled, boolean isAdvertiserLoggingEnabled);
        /** Invoked when an INSTALL_REFERRER intent has been received. */
        public void onInstallIntent(int numInstallIntentsReceivedTotal);
    }

    /**
     * Replaces any earlier callback; a callback set after configure has run misses onConfigured.
     */
    public static void setCallback(ICallback cb) {
        mCallback = cb;
    }

    /**
     * Every construction overwrites mTrackingReceiver, so the latest instance becomes the one
     * getInstance returns.
     */
    public TrackingReceiver() {
        mTrackingReceiver = this;
    }

    /**
     * Supplies the Observer registered on Observable advertisers; creates an instance only if none
     * has been constructed yet.
     */
    protected static TrackingReceiver getInstance() {
        if (null == mTrackingReceiver) {
            mTrackingReceiver = new TrackingReceiver();
        }
        return mTrackingReceiver;
    }

    public static boolean adsLibLoggingEnabled() {
        return mAdsLibLoggingEnabled;
    }

    /**
     * A value set before the first configure is lost, because configure overwrites it from its
     * flag.
     */
    public static void enableAdsLibLogging(boolean enabled) {
        mAdsLibLoggingEnabled = enabled;
    }


    /**
     * Returns true if the Reporter should be used.
     */
    private static boolean adNetworkIsEnabled(Class<? extends Advertiser> reporter) {
        // Classes absent from the map count as disabled.
        return sAdvertiserStates.containsKey(reporter) ? sAdvertiserStates.get(reporter) : false;
    }

    /**
     * Configures the library and configures the reporters.
     * reporters for which the "enabled" resource value for the advertiser is set to true will be included.
     */
    public static void configure(Context context, boolean enableLogging, boolean isSupportedConfig) {
        // the parameters are ignored; the configuration is read from the application resources instead
        configure(context);
    }

    /**
     * Runs once per process: reads the logging and per-reporter flags, checks the manifest setup,
     * then notifies the callback.
     */
    public static void configure(Context context) {
        if (!mConfigured) {
            // Both logging flags default to off, while every reporter flag below defaults to on.
            boolean enableLogging = Util.getBool(context, "_enable_AdsLibLogging", false);
            boolean enableAdvertiserLoggingIfAvailable = Util.getBool(context, "_enable_AdvertiserLoggingIfAvailable", false);

            enableAdsLibLogging(enableLogging);
            mAdvertiserLoggingEnabled = enableAdvertiserLoggingIfAvailable;
            mConfigured = true;

            // getAdvertisers only iterates this map's keys, so a reporter not added here is never
            // created; each one stays enabled unless its flag is false.
            sAdvertiserStates.put(FlurryReporter.class, Util.getBool(context, "_enable_Flurry", true));
            sAdvertiserStates.put(ChartBoostReporter.class, Util.getBool(context, "_enable_ChartBoost", true));
            sAdvertiserStates.put(GreyStripeReporter.class, Util.getBool(context, "_enable_GreyStripe", true));
            sAdvertiserStates.put(LeadboltReporter.class, Util.getBool(context, "_enable_Leadbolt", true));
            sAdvertiserStates.put(MdotmUSDKReporter.class, Util.getBool(context, "_enable_MdotmUSDK", true));
            sAdvertiserStates.put(SponsorPayReporter.class, Util.getBool(context, "_enable_SponsorPay", true));
            sAdvertiserStates.put(MillennialReporter.class, Util.getBool(context, "_enable_Millennial", true));
            sAdvertiserStates.put(TapJoyReporter.class, Util.getBool(context, "_enable_TapJoy", true));
            sAdvertiserStates.put(FiksuReporter.class, Util.getBool(context, "_enable_Fiksu", true));
            sAdvertiserStates.put(LifestreetReporter.class, Util.getBool(context, "_enable_Lifestreet", true));
            sAdvertiserStates.put(EvdaVexReporter.class, Util.getBool(context, "_enable_EvdaVex", true));
            sAdvertiserStates.put(W3iReporter.class, Util.getBool(context, "_enable_W3i", true));
            sAdvertiserStates.put(InMobiReporter.class, Util.getBool(context, "_enable_InMobi", true));
            sAdvertiserStates.put(JumptapReporter.class, Util.getBool(context, "_enable_Jumptap", true));
            sAdvertiserStates.put(KochavaReporter.class, Util.getBool(context, "_enable_Kochava", true));
            sAdvertiserStates.put(PlayhavenReporter.class, Util.getBool(context, "_enable_Playhaven", true));
            sAdvertiserStates.put(CCServerReporter.class, Util.getBool(context, "_enable_CCServer", true));

            // print out the version
            Log.i(TAG, String.format("Ad Tracking Library %s (%s)", "2.2", "20130329-1602"));
            // Only logs; a missing or duplicated receiver declaration does not stop configuration.
            checkIntentReceiverSetup(context);

            if (adsLibLoggingEnabled()) {
                Log.i(TAG, String.format("Configuring for package %s", context.getPackageName()));

                // Show which advertisers are enabled or disabled
                Log.i(TAG, "Advertisers:");
                // HashMap key order is unspecified, so the listing order may differ between runs.
                for (Class<? extends Advertiser> advertiserClass : sAdvertiserStates.keySet()) {
                    Log.i(TAG, String.format("   %c %s", adNetworkIsEnabled(advertiserClass) ? '>' : ' ', advertiserClass.getSimpleName().replace("Reporter", "")));
                }
            }
            // The count covers earlier intents only: onReceive increments it after calling
            // configure, so the intent being handled is not yet included.
            if (mCallback != null) {
                mCallback.onConfigured(getInstallIntentsReceivedCount(context), adsLibLoggingEnabled(), mAdvertiserLoggingEnabled);
            }
        }
    }

    /**
     * Returns a list of all enabled and successfully configured advertisers of a certain type.
     * @param ctx
     * @param interfaceClass -- only the aggregate of advertisers which are of this type are returned.
     * @return
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<Advertiser> getAdvertisers(Context ctx, Class<?> interfaceClass) {
        // Results follow the HashMap's key order, so reporters are called in no fixed order.
        ArrayList<Advertiser> advertisers = new ArrayList<Advertiser>();

        for (Class<? extends Advertiser> advertiserClass : sAdvertiserStates.keySet()) {
            // Keeps only classes implementing interfaceClass; asking for SessionReporter skips a
            // class that implements only InstallReporter.
            if (interfaceClass.isAssignableFrom(advertiserClass)) {
                try {
                    if (adNetworkIsEnabled(advertiserClass)) {

                        // return the cached instance if we've already configured it
                        if (mCachedAdvertisers.containsKey(advertiserClass)) {
                            // A cached instance is reused without running configure again, so each
                            // reporter is configured once per process.
                            advertisers.add(mCachedAdvertisers.get(advertiserClass));
                            continue;
                        }

                        // create the instance for the first time
                        Advertiser newAdvertiser = advertiserClass.newInstance();

                        // if the advertiser tracker records its logging then enable logging
                        if (newAdvertiser.enableAdvertiserLoggingIfAvailable(mAdvertiserLoggingEnabled)) {
                            // Logged whether or not library logging is on.
                            Log.i(TAG, String.format("Advertiser %s logging enabled.", newAdvertiser.getInfoString(false)));
                        }

                        // configure the advertiser
                        if (newAdvertiser.configure(ctx)) {
                            if (adsLibLoggingEnabled()){
                              Log.i(TAG, String.format("Advertiser %s configured.", newAdvertiser.getInfoString(true)));
                            }
                            advertisers.add(newAdvertiser);
                            // remember the instance
                            mCachedAdvertisers.put(advertiserClass, newAdvertiser);

                            // set up all the observers as needed
                            if (Observable.class.isAssignableFrom(advertiserClass)) {
                                ((Observable)newAdvertiser).addObserver(getInstance());
                            }
                        } else {
                            // A failed configure is not cached, so the next call creates and
                            // configures a fresh instance again.
                            Log.e(TAG, String.format("Advertiser %s failed to configure.", newAdvertiser.getInfoString(true)));
                        }
                    }
                } catch (Throwable t) {
                    // Catches any Throwable, such as a class without a public no-arg constructor
                    // for newInstance, so one broken reporter does not stop the loop.
                    Log.e(TAG, String.format("Error creating instance of %s: %s", advertiserClass.getSimpleName(), t.getMessage()));
                }
            }
        }
        return advertisers;
    }

    /**
     * Callback which writes out any status updates from the advertisers.
     */
    @Override
    public void update(Observable observable, Object data) {
        // The cast and the reading of data happen only while logging is on; data must then be a
        // map with String keys.
        if (adsLibLoggingEnabled()) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> stats = (HashMap<String, Object>)data;
            // Other keys are dropped; "error" is logged at error level and the rest at info, using
            // the observable's simple class name as tag.
            List<String> allowedAttributes = Arrays.asList("status", "url", "name", "error");
            String tag = observable.getClass().getSimpleName();
            for (Map.Entry<String, Object> entry : stats.entrySet()) {
                String key = entry.getKey();
                if (allowedAttributes.contains(key)) {
                    if ("error".equals(key)) {
                        Log.e(tag, String.format("error: %s", entry.getValue()));
                    } else {
                        Log.i(tag, String.format("%s: %s", key, entry.getValue()));
                    }
                }
            }
        }
    }
    
    /**
     * Increments the number of INSTALL_REFERRER intents received.
     * @returns The new value after incrementing.
     */
    private static int incInstallIntentsReceivedCount(Context context) {
        // Returns the new value; for example, a stored 2 becomes 3, which is written and returned.
        int c = getInstallIntentsReceivedCount(context) + 1;
        // Uses the same preferences name as the getter, for example
        // com.ralnevan.android.ads.TrackingReceiver.com.example.app for package com.example.app;
        // commit writes synchronously.
        SharedPreferences prefs = context.getSharedPreferences(String.format("com.ralnevan.android.ads.%s.%s", TrackingReceiver.class.getSimpleName(), context.getPackageName()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putInt("installIntentsReceived", c);
        editPrefs.commit();
        return c;
    }
    
    /**
     * Gets the number of INSTALL_REFERRER intents received.
     * @returns The total number of intents ever received by the app.
     */
    private static int getInstallIntentsReceivedCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences(String.format("com.ralnevan.android.ads.%s.%s", TrackingReceiver.class.getSimpleName(), context.getPackageName()), Context.MODE_PRIVATE);
        // Zero when nothing has been stored yet.
        return settings.getInt("installIntentsReceived", 0);
    }
    

    /**
     * Handles the receiving of an Intent.
     * For INSTALL_REFERRER intents the referrer is stored and install tracking is sent to all
     * enabled advertisers which support it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns here, before configure or any counting.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
        if (adsLibLoggingEnabled()) {
                Log.i(TAG, "Intent received but wasn't INSTALL_REFERRER. Ignoring.");
            }
            return;
        }
        
        // configure ourselves and the advertisers
        configure(context.getApplicationContext());

        // now process the INSTALL_REFERRER
        if (adsLibLoggingEnabled()) {
            Log.i(TAG, String.format("Install intent was received by %s", context.getApplicationContext().getPackageName()));
        }
        
        // store that we received it
        int totalIntentsReceived = incInstallIntentsReceivedCount(context);
        

        // Writes the raw, still-encoded extra to a file named referrer on every install intent,
        // before the decoded copy below.
        onInstall(context, intent);

        // The extra is URL-encoded and is decoded before storing; for example, utm_source%3Dabc
        // becomes utm_source=abc.
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null){
           String referrerURI = URLDecoder.decode(referrer);
           // Stores it only if no installreferrer file exists yet, so the first referrer received
           // is the one kept.
           setInstallReferrer(context, referrerURI);
        }else{
           Log.w(TAG, "Referrer not found in install intent!");
        }

        // Packages with this prefix stop here: the count and referrer files are written, but no
        // install reporter runs and onInstallIntent is not called.
        if(context.getPackageName().startsWith("jp.mbga.portal"))
          return;

        // send install tracking to all enabled install reporters
        for(Advertiser advertiser : getAdvertisers(context, InstallReporter.class)) {
            if (advertiser instanceof InstallReporter) {
              if (adsLibLoggingEnabled()) {
                    Log.d(TAG, String.format("Sending TrackingOnInstall for %s", advertiser.getInfoString(false)));
                }
                ((InstallReporter)advertiser).sendTrackingOnInstall(context, intent);
            } 
        }
        // Install calls above are not wrapped in try/catch as launch and session calls are, so a
        // throwing reporter ends onReceive before this callback.
        if (mCallback != null) {
            mCallback.onInstallIntent(totalIntentsReceived);
        }
    }

    /**
     * Overwrites filesDir/referrer with the undecoded extra; any exception, including one caused
     * by a missing extra, is printed and ignored.
     */
    private void onInstall(Context c,Intent i){

        final String filename = "referrer";
        try{

            String referrer = i.getStringExtra("referrer");
            File f = new File(c.getFilesDir().getAbsolutePath() + "/" + filename);


           FileWriter fw =  new FileWriter(f);
           fw.write(referrer);
           fw.close();

        }catch(Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Writes only when the installreferrer file cannot be opened; any exception on open, not just
     * a missing file, leads to the write attempt.
     */
    private static void setInstallReferrer(Context context, String installReferrer) {
        final String filename = INSTALL_REFERRER_FILENAME;
        try {
            FileInputStream fis = context.openFileInput(filename);
            if (adsLibLoggingEnabled())
                Log.d(TAG, "Install referrer already set. Will not override");
            fis.close();
        } catch (Exception e) {
            try {
                FileOutputStream fos = context.openFileOutput( filename, Context.MODE_PRIVATE);
                // getBytes uses the platform default charset, the same one getInstallReferrer
                // decodes with.
                fos.write(installReferrer.getBytes());

                if (adsLibLoggingEnabled())
                    Log.d(TAG, String.format("Set %s to %s", installReferrer, context.getFilesDir().getPath()));
            fos.close();
            } catch (Exception ee) {
                Log.e(TAG, "Failed to write install referrer.");
            }
        }
    }

    /**
     * Returns the stored decoded referrer, or null when the file is missing or unreadable.
     */
    public static String getInstallReferrer(Context context) {
        final String filename = INSTALL_REFERRER_FILENAME;

        String s;
        try {
            FileInputStream fis = context.openFileInput(filename);
            byte[] buffer = new byte[1024];
            // Reads at most 1023 bytes in a single read, so longer content is cut off; an empty
            // file makes read return -1, the String constructor then throws, and null is returned.
            int c = fis.read(buffer, 0, 1023);
            fis.close();
            s = new String(buffer, 0, c);

            if (adsLibLoggingEnabled()) {
                Log.d(TAG, String.format("Get %s from %s", s, context.getFilesDir().getPath()));
            }

          } catch (Exception e) {
            if (adsLibLoggingEnabled())
                Log.d(TAG, "Referrer not found");
            s = null;
        }
        return s;
      }

    public static void sendTrackingOnLaunch(final Context context, Intent intent) {
 
        // Read before setHasLaunched below; swapping the two lines would make every launch look
        // like a repeat launch.
        final boolean isFirstLaunch = isFirstLaunch(context);
        setHasLaunched(context);
       
        // Built on the calling thread, so creating and configuring reporters happens there rather
        // than in the background task.
        final ArrayList<Advertiser> launchReporters = getAdvertisers(context, LaunchReporter.class);

        // each launch report is posted to the main thread
        new AsyncTask<Object, Object, Object>() {

          @Override
          protected Object doInBackground(Object... params) {
            // The background task only posts; each reporter call then runs on the main thread, one
            // Runnable per reporter, in list order.
            Handler hMainThread = new Handler(Looper.getMainLooper());
                
            for(Advertiser advertiser : launchReporters) {
                if (advertiser instanceof LaunchReporter) {
                  hMainThread.post(
                      new Runnable() {
                        public void run() {

                          // Reporters that want only the first launch are skipped once
                          // INSTALL_TRACKED has been stored.
                          if (advertiser.sendLaunchEventOnFirstLaunchOnly() && !isFirstLaunch) {
                            if (adsLibLoggingEnabled()) {
                              Log.d(TAG, String.format("Skipping TrackingOnLaunch for %s. Not first launch.", advertiser.getInfoString(false)));
                            }
                          }
                          else {
                            if (adsLibLoggingEnabled()) {
                              Log.d(TAG, String.format("Sending TrackingOnLaunch for %s", advertiser.getInfoString(false)));
                            }
                            LaunchReporter l = (LaunchReporter)advertiser;
                            try {
                              l.sendTrackingOnLaunch(context);
                            }
                            // Catch exceptions. One advertiser may throw and exception, however moving
                            // onto the next and firing those tracking events may still be okay
                            catch (Throwable t) {
                              // The Throwable is logged with its stack trace, and the Runnables
                              // posted for other reporters still run.
                              Log.e(TAG, String.format("%s threw an exception.", advertiser.getInfoString(false)), t);
                            }
                          }
                         
                        }       
                      }
                  );
                }
            }
            return null;
          }
        }.execute();
    }

    /**
     * Returns false if the class is disabled, failed to configure or is not a LaunchReporter; as a
     * side effect it creates and configures launch advertisers.
     */
    public static boolean reporterSendsLaunchEventOnFirstLaunchOnly(Context context, Class<? extends Advertiser> advertiserClass) {
        for(Advertiser advertiser : getAdvertisers(context, LaunchReporter.class)) {
            // Needs an exact class match, so a subclass of advertiserClass does not count.
            if (advertiser.getClass() == advertiserClass) {
                return advertiser.sendLaunchEventOnFirstLaunchOnly();
            }
        }
        return false;
    }

    /**
     * Only the presence of the INSTALL_TRACKED key matters, not its value; true until
     * setHasLaunched has stored it.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(getPrefsPackage(context), Context.MODE_PRIVATE);
        String trackingPref = prefs.getString(INSTALL_TRACKED, null);
        boolean fFirstLaunch = trackingPref == null;
        return fFirstLaunch;
    }

    /**
     * Stores the string "true"; after this, isFirstLaunch returns false for that preferences file.
     */
    private static void setHasLaunched(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(getPrefsPackage(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString(INSTALL_TRACKED, Boolean.TRUE.toString());
        editPrefs.commit();
    }


    /**
     * Calls start on each enabled SessionReporter; an exception from one is logged and the loop
     * moves on.
     */
    public static void startSession (Context context, Intent intent) {
        for(Advertiser advertiser : getAdvertisers(context, SessionReporter.class)) {
            if (advertiser instanceof SessionReporter) {
                if (adsLibLoggingEnabled()) {
                    Log.d(TAG, String.format("Starting session for %s", advertiser.getInfoString(false)));
                }
                SessionReporter session = (SessionReporter)advertiser;
                try {
                  session.start(context);
                }
                // Catch exceptions. One advertiser throwing an exception shouldn't preclude others from
                // firing their session events
                catch (Throwable t) {
                  Log.e(TAG, String.format("%s threw an exception: %s", advertiser.getInfoString(false), t.toString()));
                }
            } 
        }
    }

    /**
     * Cached instances come back from getAdvertisers, so stop reaches the same objects that start
     * did for every reporter that configured successfully.
     */
    public static void stopSession (Context context) {
        for(Advertiser advertiser : getAdvertisers(context, SessionReporter.class)) {
            if (advertiser instanceof SessionReporter) {
                if (adsLibLoggingEnabled()) {
                    Log.d(TAG, String.format("Stopping session for %s", advertiser.getInfoString(false)));
                }
                SessionReporter session = (SessionReporter)advertiser;
                try {
                  session.stop(context);
                }
                // Catch exceptions. One advertiser throwing an exception shouldn't preclude others from
                // firing their session events
                catch (Throwable t) {
                  Log.e(TAG, String.format("%s threw an exception: %s", advertiser.getInfoString(false), t.toString()));
                }
            } 
        }
    }

    /**
     * The first call fixes the name, for example com.ralnevan.ads.com.example.app; later contexts
     * from another package still get that cached value.
     */
    private static  String getPrefsPackage(Context context) {
        if (mPrefsPackage == null) {
          mPrefsPackage = PREFS_PACKAGE_PREFIX + context.getPackageName();
        }
        return mPrefsPackage;  
    }
    

    /**
     * Inspects the AndroidManifest for <receiver> and <meta-data android:name="forward.to.<id>" android:value="com.ralnevan.android.ads.TrackingReceiver" /> tags.
     * TrackingReceiver should be set to receive INSTALL_REFERRER intents either as the primary receiver or as a secondary
     * receiver of an existing developer intent receiver.
     * This check logs an error if our INSTALL_REFERRER receiver can't be found and a warning if > 1 primary receivers
     * exist.
     */
    private static void checkIntentReceiverSetup(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm!=null) {
            Intent i = new Intent("com.android.vending.INSTALL_REFERRER");
            // Restricts the query to this app's own receivers.
            i.setPackage(context.getPackageName());
            // GET_META_DATA fills activityInfo.metaData, which the forward.to lookup below needs.
            List<ResolveInfo> resolveInfo = pm.queryBroadcastReceivers(i,
                    PackageManager.GET_META_DATA);

            boolean bFoundOurs = false;
            boolean bFoundOursAsSecondary = false;
            int receiversFound = 0;

            if (resolveInfo!=null && resolveInfo.size()>0) {
                for (ResolveInfo ri : resolveInfo) {
                    if (ri!= null && ri.activityInfo!=null && ri.activityInfo.name!=null) {
                        // Counts every named receiver, this class included.
                        ++receiversFound;
                        if (ri.activityInfo.name.equals(TrackingReceiver.class.getName())) {
                            bFoundOurs = true;
                        } else {

                            Bundle b = ri.activityInfo.metaData;
                            if (b!=null) {
                                ArrayList<String> keys = new ArrayList<String>(b.keySet());

                                // sort them to make things more consistent when more than one forward.to is defined.
                                Collections.sort(keys);

                                // check all the metadata goodies for forward.to receivers.
                                for (String key : keys) {
                                    if (key.startsWith("forward.to.")) {
                                        String valueReceiver = b.getString(key);
                                        // A forward.to.<anything> entry whose value is this
                                        // class's full name marks another receiver as passing
                                        // intents on to this one.
                                        if (valueReceiver != null && valueReceiver.equals(TrackingReceiver.class.getName())) {
                                            bFoundOursAsSecondary = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Logs an error only when this class is neither a direct receiver nor a forward
            // target.
            if (!bFoundOurs && !bFoundOursAsSecondary) {
                Log.e(TAG, "Error: INSTALL_REFERRER receiver has not been set in AndroidManifest.xml. Please refer to the documentation to resolve this.");
            }
            // For example, this receiver plus one receiver that forwards to it makes two and
            // triggers this warning, even though bFoundOursAsSecondary is set.
            if (receiversFound > 1) {
                Log.w(TAG, "Warning: More than one INSTALL_REFERRER receiver set in AndroidManifest.xml. Only the one can be present and should be for TrackingReceiver. Please refer to the documentation to resolve this.");
            }
        }

    }

} //END TrackingReceiver
