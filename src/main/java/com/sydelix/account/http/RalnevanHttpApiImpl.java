/*
 * Sends the account requests to the game server as URL-encoded form posts and turns their JSON
 * replies into SdkChkResponse models. All three requests go through post. It builds a new client
 * with 10-second connect and read timeouts and adds the User-Agent and the cookies CookieManager
 * holds for the URL. It stores any Set-Cookie headers back into CookieManager and shuts the client
 * down afterwards. sdkChk and onlineUser choose the SSL or plain server path from GlobalVAR on
 * each call, while allianceLogin posts to the URL it is given. An empty URL, a status other than
 * 200 or a reply that is not JSON becomes a RalnevanException; network errors pass on as
 * IOException.
 */
package com.sydelix.account.http;

import android.webkit.CookieManager;

import com.sydelix.account.model.SdkChkRequest;
import com.sydelix.account.model.SdkChkResponse;
import com.sydelix.account.model.SsoLoginRequest;
import com.sydelix.account.parsers.SdkChkParser;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.account.utils.RalnevanException;
import com.sydelix.utils.MLog;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server's account API: form posts with the WebView's cookies, JSON replies.
 */
public class RalnevanHttpApiImpl {
	private static final String TAG = "RalnevanHttpApiImpl";
	public static final String SDK_CHK_PATH = "_sdk_chk";
	public static final String ONLINE_USER_PATH = "_online_user";

	/**
	 * Values are milliseconds.
	 */
	static final int CONNECTION_TIMEOUT_SEC = 10000;
	static final int SOCKET_TIMEOUT_SEC = 10000;

	public static RalnevanHttpApiImpl createHttpApi() {
		return new RalnevanHttpApiImpl();
	}

	/**
	 * Read on every request, so a change to GlobalVAR.isSsl applies to the next call; the path
	 * names are appended with no separator added.
	 */
	private static String serverPath() {
		return GlobalVAR.isSsl ? GlobalVAR.apiSslServerPath : GlobalVAR.apiServerPath;
	}

	/**
	 * SDK login check: the device and token snapshot, Base64 (str) and signed (sig).
	 */
	public SdkChkResponse sdkChk(SdkChkRequest request) throws RalnevanException, IOException {
		return parse(post(serverPath() + SDK_CHK_PATH,
				new BasicNameValuePair("str", request.getStr()),
				new BasicNameValuePair("sig", request.getSig())));
	}

	/**
	 * Posts the parameters of a channel login to the redirect URL the SDK check gave.
	 */
	public SdkChkResponse allianceLogin(String redirectUrl, BasicNameValuePair[] params)
			throws RalnevanException, IOException {
		return parse(post(redirectUrl, params));
	}

	/**
	 * The reply body is read by post but dropped here; only a non-200 status or a network error
	 * reaches the caller.
	 */
	public void onlineUser(SsoLoginRequest request) throws RalnevanException, IOException {
		post(serverPath() + ONLINE_USER_PATH,
				new BasicNameValuePair("str", request.getStr()),
				new BasicNameValuePair("sig", request.getSig()));
	}

	private static SdkChkResponse parse(String reply) throws RalnevanException {
		try {
			// Both the JSONObject constructor and the parser sit inside the try, so a
			// JSONException from either is wrapped the same way.
			return new SdkChkParser().parse(new JSONObject(reply));
		} catch (JSONException e) {
			throw new RalnevanException("not a JSON reply", e);
		}
	}

	private static String post(String url, NameValuePair... pairs) throws RalnevanException, IOException {
		if (url == null || url.length() == 0) {
			throw new RalnevanException("no URL");
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_SEC);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_SEC);
		HttpClient client = new DefaultHttpClient(params);
		HttpPost request;
		try {
			// HttpPost rejects a malformed URL with IllegalArgumentException, which is turned into
			// the checked RalnevanException.
			request = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			throw new RalnevanException("bad URL " + url, e);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		request.setHeader("User-Agent", GlobalVAR.DEFAULT_USER_AGENT);
		if (cookie != null) {
			request.setHeader("Cookie", cookie);
		}
		request.setEntity(new UrlEncodedFormEntity(Arrays.asList(pairs), "UTF-8"));
		try {
			HttpResponse response = client.execute(request);
			// Cookies are stored before the status check, so even an error reply updates the
			// WebView's cookie store.
			for (Header h : response.getHeaders("Set-Cookie")) {
				cookieManager.setCookie(url, h.getValue());
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			MLog.d(TAG, url + " -> " + status);
			if (status != HttpStatus.SC_OK) {
				throw new RalnevanException("HTTP " + status);
			}
			return body;
		} finally {
			// Runs on success and after every exception, so each call's connections are released;
			// no client is reused between calls.
			client.getConnectionManager().shutdown();
		}
	}
}
