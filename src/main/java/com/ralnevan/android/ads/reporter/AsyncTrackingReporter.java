/*
 * Base class for reporters that send one HTTP GET to a URL built by a subclass, on a background
 * thread, and publish the outcome to Observable observers and to an optional callback. Subclasses
 * call configure first to set uniqueId and then fill postUrl. sendTracking reads postUrl only when
 * its thread runs, so configure must happen before any send. A device identifier is computed once
 * and cached in a static field shared by every instance; it prefers the telephony device id and
 * falls back to the secure Android id.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AsyncTrackingReporter extends Observable implements Advertiser {
    /**
     * getClass() resolves to the runtime subclass, so this holds the concrete reporter's simple
     * name, which observers receive under "name".
     */
    final String className = getClass().getSimpleName();

    /**
     * Static, so the first identifier any reporter computes is reused by all reporters for the
     * life of the process.
     */
    private static String mUniqueID = null;
    protected String postUrl;
    protected String uniqueId;

    /**
     * Subclasses that override this call it first, then may replace uniqueId and set postUrl.
     */
    public boolean configure(Context context) {
        this.uniqueId = this.getDefaultUniqueId(context);
        return true;
    }

    private void reportToObserver(HashMap<String, Object> item) {
        item.put("name", this.className);
        item.put("url", this.postUrl);
        // Observable delivers nothing from notifyObservers unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(item);
    }

    public String getTelephonyDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns the cached id if set; otherwise tries the telephony id, and only if that is null
     * uses the Android id. If both are null the cache stays null, so the next call looks them up
     * again.
     */
    public synchronized String getDefaultUniqueId(Context context) {
        if(mUniqueID == null) {
            String id = this.getTelephonyDeviceId(context);
            if(id == null)
                id = this.getAndroidId(context);
            mUniqueID = id;
        }
        return mUniqueID;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public abstract String getAppId();

    /**
     * returns a post url that has been defined
     * @return the post url
     */
    public String getPostUrl() {
        return this.postUrl;
    }

    /**
     * Send tracking information asynchronously, without a callback
     */
    public void sendTracking() {
        this.sendTracking(null);
    }

    
    /**
     * Send tracking information asynchronously
     * @param callback notified with the result, may be null
     */
    public void sendTracking(final ISendTrackingCallback callback) {
        // Each call starts a new thread, and nothing limits or joins concurrent sends. Observers
        // and the callback run on that thread, not on the caller's.
        new Thread() {

            @Override
            public void run() {
                boolean success = false;
                HashMap<String, Object> item = new HashMap<String, Object>();
                try {

                    HttpClient client = new DefaultHttpClient();
                    HttpGet post = new HttpGet(postUrl);
                    HttpResponse resp;

                    resp = client.execute(post);
                    
                    // Stored under "status". For example, 204 counts as success, while 302 or 404
                    // leave success false.
                    Integer statusCode = resp.getStatusLine().getStatusCode();
                    item.put("status", statusCode);
                    
                    String entity = EntityUtils.toString(resp.getEntity(), "UTF-8");
                    item.put("body", entity);
                    
                    // only a 2xx status counts as success
                    success = ((statusCode >= HttpStatus.SC_OK) && (statusCode < HttpStatus.SC_MULTIPLE_CHOICES));
                } catch(Exception e) {
                    // Any exception leaves success false. The map then holds "error" plus whatever
                    // "status" or "body" were stored before the throw.
                    item.put("error", e.getMessage());
                } finally {
                    // Runs on success and failure alike, so observers always get the map with
                    // "name" and "url" added. They are notified before the callback.
                    reportToObserver(item);
                    if(callback != null)
                        callback.onComplete(success, item);
                }
            }
        }.start();
    }

    /**
     * onComplete receives the same map instance that observers saw, on the background thread.
     */
    public interface ISendTrackingCallback {
        public void onComplete(boolean success, HashMap<String, Object> data);
    }

}
