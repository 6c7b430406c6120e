/*
 * Runs one advertiser report. doInBackground posts the prepared JSON through
 * HttpConnectionManager's client and decides success. onPostExecute then records a success in the
 * "com.w3i.advertiser" preferences and passes the result to the listener. An AsyncTask runs only
 * once, so each request needs a new task.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.os.AsyncTask;

import com.w3i.common.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * POSTs a JSON request body to url on a background thread. On an answer with "SUCCESS" the
 * FirstRun flag is cleared; the listener is told the result in any case.
 */
class AdvertiserBaseAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final W3iAdvertiser listener;
    private final String url;
    private final String json;

    AdvertiserBaseAsyncTask(Context context, W3iAdvertiser listener, String url, String json) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.json = json;
    }

    @Override
    protected Boolean doInBackground(Void... unused) {
        try {
            HttpPost post = new HttpPost(url);
            post.addHeader("Accept", "application/json");
            post.addHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse response = new HttpConnectionManager().getHttpClient().execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.d("AdvertiserBaseAsyncTask: " + url + " -> " + body);
            // A status below 400 and the text SUCCESS anywhere in the body are both needed; a 200
            // reply without SUCCESS counts as failure.
            return response.getStatusLine().getStatusCode() < 400 && body.contains("SUCCESS");
        } catch (Exception e) {
            // Any exception, from a bad URL to a network error, becomes false, so onPostExecute
            // never gets null.
            Log.e("AdvertiserBaseAsyncTask: request failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // Only a successful report clears FirstRun; a failed one leaves the flag as it was.
            context.getSharedPreferences("com.w3i.advertiser", Context.MODE_PRIVATE).edit().putBoolean("FirstRun", false).commit();
        }
        if (listener != null) {
            listener.onActionComplete(success);
        }
    }
}
