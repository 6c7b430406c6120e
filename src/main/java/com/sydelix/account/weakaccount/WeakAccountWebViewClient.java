package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydelix.utils.MLog;

import org.json.JSONObject;

public class WeakAccountWebViewClient extends WebViewClient {
	/* Constants */
	private static final String TAG = "WeakAccountWebViewClient";
	static final int SOCKET_TIMEOUT_SEC = 10000;
	static final int CONNECTION_TIMEOUT_SEC = 10000;
	private static String CONNECTION_ALERT_DIALOG_TITLE = "Server connection failed.";
	private static String CONNECTION_ALERT_DIALOG_MESSAGE = "Unable to connect to server. Please check your connection before attempting to access again.";

	/* Fields */
	ProgressBar mProgress;
	private JSONObject mOnAuthChallengeCallback = null;
	private WeakAccountActivity mActivity;
	private WebView mWebView;
	private String userAgent;

	public WeakAccountWebViewClient(WebView mWebView,ProgressBar progress, Activity activity) {
		// The cast requires the hosting activity to be a WeakAccountActivity; any other activity
		// throws ClassCastException here.
		mActivity = (WeakAccountActivity)activity;
		this.mWebView = mWebView;
		mProgress = progress;
		userAgent = this.mWebView.getSettings().getUserAgentString();
		MLog.v(TAG, "userAgent="+userAgent);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		MLog.d(TAG, "onReceivedHttpAuthRequest" + host + realm);
		// With no stored username and password pair for this host and realm, the request is
		// cancelled rather than prompting the user.
		String cre[] = view.getHttpAuthUsernamePassword(host, realm);
		if (cre == null) {
			MLog.i(TAG, "Http Auth is required");
			// When this object is set, the challenged host and realm are written into it before
			// cancelling.
			if (mOnAuthChallengeCallback != null) {
				try {

					mOnAuthChallengeCallback.put("host", host);
					mOnAuthChallengeCallback.put("realm", realm);

				} catch (Exception e) {
					MLog.e(TAG, e.getMessage());
				}

			}
			handler.cancel();
		} else {
			handler.proceed(cre[0], cre[1]);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Do not load pages whose certificate fails validation
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		// Returning false lets the WebView load the URL itself; true means this client dealt with
		// it.
		if(url == null){
			return ret;
		}else{
			MLog.d(TAG, "@@URL ==> " + url);
			if (url.startsWith("ngcore:///")) {
				// Unknown ngcore commands return false, so the WebView then tries to load that
				// link as it is.
				ret = mActivity.handleNgcoreCommand(url, this);
			} else if (url.contains("file:") && url.indexOf("file:") == 0) {
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);
		        String url_download = url.substring(url.indexOf("file://") + "file://".length());
		        MLog.d(TAG, "Download URL ==> " + url);
		        Uri content_uri_browsers = Uri.parse(url_download);
		        intent.setData(content_uri_browsers);
		        mActivity.startActivity(intent);
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void onPageStarted(WebView view, final String url, Bitmap favicon) {
		MLog.v(TAG, "onPageStarted=" + url);
		// The bar stays visible until onPageFinished hides it again.
		showProgressDialog();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Writes cookies the page set to persistent storage after every finished page.
		CookieSyncManager.getInstance().sync();
		MLog.v(TAG, "onPageFinished.url=" + url);

		disableProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Errors are only logged here; the page and progress bar are not touched.
		MLog.d(TAG, "onReceivedError" + errorCode + ":" + description + ":"
				+ failingUrl);
	}

	void showProgressDialog() {
		MLog.v("TAG", "showProgressDialog()");
		mProgress.setVisibility(View.VISIBLE);
	}

	protected void disableProgressDialog() {
		MLog.v("TAG", "disableProgressDialog()");
		// INVISIBLE keeps the bar's space in the layout, unlike GONE.
		mProgress.setVisibility(View.INVISIBLE);
	}

	protected void showConnectionAlertDialog() {
		new AlertDialog.Builder(mActivity)
				.setTitle(CONNECTION_ALERT_DIALOG_TITLE)
				.setMessage(CONNECTION_ALERT_DIALOG_MESSAGE)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * Same dialog as the variant without arguments, with the caller's message appended on a new
	 * line.
	 */
	void showConnectionAlertDialog(String message) {
		new AlertDialog.Builder(mActivity)
				.setTitle(CONNECTION_ALERT_DIALOG_TITLE)
				.setMessage(
						CONNECTION_ALERT_DIALOG_MESSAGE + "\n" + message)
				.setPositiveButton("OK", null).show();
	}
}
