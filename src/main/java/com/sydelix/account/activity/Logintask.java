/*
 * Runs a login request off the UI thread with the given parameter map, then reports back to the
 * owning RalnevanActivity on the main thread. A thrown RalnevanException or IOException leads to
 * the activity's server error dialog. A "login_complete" response saves the login quietly and
 * starts the game, and any other response type is only logged. Either way the activity is finished
 * once a response arrives.
 */
package com.sydelix.account.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sydelix.account.http.RalnevanHttpApiImpl;
import com.sydelix.account.model.SdkChkResponse;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.account.utils.RalnevanException;
import com.sydelix.utils.MLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class Logintask extends AsyncTask<Void, Void, Boolean> {
	private HashMap<String, String> param;
	private RalnevanActivity mActivity;
	String TAG = "Logintask";
	private SdkChkResponse sdkChkResponse = null;
	private Boolean serverError = false;

	public Logintask(RalnevanActivity activity, HashMap<String, String> mparam) {
		mActivity = activity;
		param = mparam;

	}

	protected Boolean doInBackground(final Void... unused) {
		// The redirectUrl entry is read here but stays in the map, so it is also sent as one of
		// the form pairs below.
		String redirectUrl = param.get("redirectUrl");
		CookieSyncManager.getInstance().sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager
				.getCookie(GlobalVAR.cookieDomain);
		MLog.e(TAG, cookieStr == null ? "cookie is null" : "cookie is set");
		RalnevanHttpApiImpl httpApi = RalnevanHttpApiImpl.createHttpApi();
		// Turn the login parameters into form pairs for the request
		Set<String> keyset = param.keySet();
		// The array is sized to the key count and filled in HashMap iteration order, so the order
		// of the pairs is unspecified; for example, three keys give an array of 3 and i ends at 3.
		BasicNameValuePair[] nameValuePairs = new BasicNameValuePair[keyset
				.size()];
		int i = 0;
		String key, value;
		Iterator<?> it = keyset.iterator();
		while (it.hasNext()) {
			key = (String) it.next();
			value = param.get(key);
			nameValuePairs[i] = new BasicNameValuePair(key, value);
			i++;
		}
		
		// Both exception types set serverError and leave sdkChkResponse null. The method returns
		// true in every case, so onPostExecute reads these fields rather than its argument.
		try {
			sdkChkResponse = httpApi.allianceLogin(redirectUrl, nameValuePairs);
		} catch (RalnevanException e) {
			serverError = true;
		} catch (IOException e) {
			serverError = true;
		}
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		// If allianceLogin returns null without throwing, neither branch runs and the activity is
		// left open.
		if (serverError) {
			mActivity.showServerErrorDialog(false);
		} else if (sdkChkResponse != null) {
			if ("login_complete"
					.equals(sdkChkResponse.getSdkChkType())) {
				mActivity.saveLoginInfo(mActivity, sdkChkResponse, false);
				RalnevanActivity.actionStartGame(mActivity);
			} else {
				Log.e("RalnevanActivity", sdkChkResponse.getSdkChkType());
			}
			mActivity.finish();
		}
	}
}
