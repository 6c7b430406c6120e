/*
 * Sends a conversion ping for an install referrer on a background thread. doInBackground builds a
 * GET URL from the referrer and the app's package name and returns the HTTP status, or null when
 * the request throws. onPostExecute logs that status only when the library's logging switch is on.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends LifeStreet's conversion ping for an install referrer on a background thread.
 */
class LifeStreetConversionTracker extends AsyncTask<String, Void, Integer> {
	private static final String TAG = "LifeStreetConversionTracker";
	private static final String CONVERSION_URL = "http://conversion.lifestreet.example/track";

	private final Context mContext;

	LifeStreetConversionTracker(Context context) {
		// The application context is kept so the task does not hold an activity.
		mContext = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(String... referrer) {
		// Only the first argument is used, and it sits outside the try, so execute needs at least
		// one referrer.
		String url = Uri.parse(CONVERSION_URL).buildUpon()
				.appendQueryParameter("referrer", referrer[0])
				.appendQueryParameter("package", mContext.getPackageName())
				.build().toString();
		try {
			HttpResponse rp = new DefaultHttpClient().execute(new HttpGet(url));
			return rp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e(TAG, "Conversion ping failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(TAG, "Conversion ping status: " + status);
		}
	}
}
