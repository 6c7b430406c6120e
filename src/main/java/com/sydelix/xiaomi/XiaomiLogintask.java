/*
 * Background task that confirms a game-center login with a server. It POSTs the uid and session as
 * a form to the URL passed to execute, then turns the JSON reply into a message for the caller's
 * Handler. setParams must be called before execute, because the handler and the form fields come
 * only from it. A reply code of "0" sends 30000; any other code, or a reply that cannot be parsed,
 * sends 20000.
 */
package com.sydelix.xiaomi;

import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.CookieManager;

import com.sydelix.utils.MLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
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

public class XiaomiLogintask extends AsyncTask<String, Integer, String> {

	String TAG = "Logintask";
	String uid = "";
	String session = "";
	Handler handler = null;
	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * Both timeouts are in milliseconds, as HttpConnectionParams expects, so each is ten seconds.
	 */
	static final int CONNECTION_TIMEOUT_SEC = 10000;

	static final int SOCKET_TIMEOUT_SEC = 10000;
	@Override
	protected String doInBackground(String... params) {

		// Only the first URL argument is used. This runs on a worker thread, and its result
		// reaches onPostExecute on the UI thread.
		String ret = notifyServer(params[0]);
		return ret;
	}
    
	@Override
	protected void onPostExecute(String result)
	{
		try {
			// A failed request yields "", which JSONObject rejects with JSONException, so network
			// errors end in the 20000 branch; a missing code key does the same.
			JSONObject json = new JSONObject(result);
			String code = json.getString("code");
			
			// A numeric code 0 also matches, because getString returns it as "0".
			if(code != null  && code.equals("0"))
			{
				handler.sendEmptyMessage(30000);
			}
			else
			{
				handler.sendEmptyMessage(20000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(20000);
		}
		
		super.onPostExecute(result);
	}


	public void setParams(String uid, String session, String gameId,Handler hander) 
	{
		this.uid = uid;
		this.session = session;
		this.handler = hander;
	}
	
	private String notifyServer(String url)
	{
		try
		{
			HttpParams params = new BasicHttpParams();
			// Redirects are not followed, so a 3xx response's body is what gets returned.
			params.setBooleanParameter("http.protocol.handle-redirects", false);
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_SEC); 
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_SEC); 
			HttpClient client = new DefaultHttpClient(params);
			HttpPost request = new HttpPost(url);
			
			CookieManager cookieManager = CookieManager.getInstance();
			// Forwards any WebView cookies that CookieManager holds for this URL.
			String cookie = cookieManager.getCookie(url);

			request.setHeader("User-Agent", DEFAULT_USER_AGENT);
			request.setHeader("Cookie", cookie);
			MLog.d(TAG, "User-Agent:" + DEFAULT_USER_AGENT);
			MLog.d(TAG, "Cookie:***");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("session", session));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(request);

			String responseString = EntityUtils.toString(response.getEntity());
			MLog.i(TAG, "@" + responseString);
			return  responseString;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Each failure path returns the empty string rather than null, and onPostExecute turns
		// that into the failure message.
		return "";
	}

   
}
