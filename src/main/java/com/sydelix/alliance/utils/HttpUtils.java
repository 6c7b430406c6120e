/*
 * Performs a GET for an HttpConfig. startAsync runs send on an AsyncTask's background thread and
 * routes its two-slot result array to the listener in onPostExecute. Of the config, only url and
 * cookie change the request.
 */
package com.sydelix.alliance.utils;

import android.os.AsyncTask;

import com.sydelix.alliance.RalnevanAlliance;
import com.sydelix.utils.MLog;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends an HttpConfig request off the main thread and tells the listener (if any) on the main thread:
 * onSuccess with the body for HTTP 200, onFail with the status line or the error otherwise.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	static final int CONNECTION_TIMEOUT_SEC = 10000;
	static final int SOCKET_TIMEOUT_SEC = 10000;

	public interface ResponseListener {
		void onSuccess(String response);

		void onFail(String response);

		void onSuccess(InputStream inputStream);
	}

	/**
	 * Each call creates and runs a new task; onPostExecute, which AsyncTask runs on the main
	 * thread, delivers exactly one callback.
	 */
	public void startAsync(final HttpConfig config, final ResponseListener listener) {
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... unused) {
				return send(config);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (listener == null) {
					return;
				}
				// Slot 0 is set only for a 200 reply; the InputStream overload of onSuccess is not
				// called here.
				if (result[0] != null) {
					listener.onSuccess(result[0]);
				} else {
					listener.onFail(result[1]);
				}
			}
		}.execute();
	}

	/** {body, null} on HTTP 200, else {null, reason}. */
	private String[] send(HttpConfig config) {
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_SEC);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_SEC);
			HttpClient client = new DefaultHttpClient(params);
			HttpGet request = new HttpGet(config.url);
			// Without a User-Agent in RalnevanAlliance, the client's default header is sent.
			if (RalnevanAlliance.USER_AGENT != null) {
				request.setHeader("User-Agent", RalnevanAlliance.USER_AGENT);
			}
			if (config.cookie != null) {
				request.setHeader("Cookie", config.cookie);
			}
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				return new String[] {body, null};
			}
			// A non-200 body is read and dropped; onFail gets the status line, e.g. "HTTP/1.1 404
			// Not Found".
			return new String[] {null, response.getStatusLine().toString()};
		} catch (Exception e) {
			MLog.e(TAG, config.url + ": " + e);
			// Any failure, a bad URL included, becomes a fail result with the exception's text, so
			// onPostExecute always receives a two-slot array.
			return new String[] {null, String.valueOf(e)};
		}
	}
}
