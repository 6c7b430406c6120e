package com.selvolix.gamejs.ui.widgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MLog;
import com.selvolix.gamejs.Log;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.ui.JSWebViewAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.StringTokenizer;

public class UIWebViewClient extends WebViewClient {

	/**
	 * Stripped from command URLs before the remainder is passed on as a pageevent.
	 */
	public static final String URL_COMMAND_PREFIX = "ngcore://";

	/**
	 * Milliseconds between RefreshHandler messages.
	 */
	private static int delay = 1000;

	/**
	 * The one URL that loads without a shouldload event; compared ignoring case.
	 */
	private String mLoadableURL = null;

	/**
	 * One-shot flag: onPageFinished skips one pageload event and clears it.
	 */
	private boolean mEnterStopLoading = false;
	private final RefreshHandler mRedrawHandler = new RefreshHandler();
	/**
	 * Counts handled RefreshHandler messages; the activity finishes when it reaches 5.
	 */
	private int mDecodingCount = 0;
	JSWebViewAdapter mHostAdapter;

	public UIWebViewClient(JSWebViewAdapter jsview) {
		mHostAdapter = jsview;
	}

	/**
	 * "a=1&b=&c" yields a="1", b="" (split drops the trailing empty part) and c=""; "x=1=2" has
	 * three parts and is dropped; null gives an empty bundle; a repeated key keeps its last value.
	 */
	private Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length == 2)
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				else if (v.length == 1)
					params.putString(URLDecoder.decode(v[0]), "");
			}

		}
		return params;
	}

	private Bundle parseUrl(String s) {
		s = s.replace("ngcore", "http");
		Bundle bundle;
		try {
			URL u = new URL(s);
			bundle = decodeUrl(u.getQuery());
			// Fragment parameters are added after query ones, so on a duplicate key the fragment
			// value wins.
			bundle.putAll(decodeUrl(u.getRef()));
		} catch (MalformedURLException e) {
			bundle = new Bundle();
		}
		return bundle;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("UIWebViewClient", "shouldOverrideUrlLoading: " + url);
		boolean result = false;
		// Account-switch URLs are always consumed, whether or not switch_complete is present.
		if (url.startsWith("ngcore:///switchAccount")) {
			Bundle bundle = AccountUtility.parseUrl(url);
			if (bundle.containsKey("switch_complete")) {
				String user_id = bundle.getString("user_id");
				String token = bundle.getString("token");
				String nickname = bundle.getString("nickname");

				// checkStr rejects null, "" and the literal "null", so a missing token writes
				// nothing.
				if (checkStr(token)) {
					Sso sso = new Sso(token, user_id, nickname);
					AccountUtility.writeToken(sso);
				}

				if (checkStr(user_id)) {
					AccountUtility.saveUserId(GameJSActivity.getActivity(),
							user_id);
				}
				String local_active_msg = GameJSActivity.getActivity()
						.getString(R.string.change_account_success);
				// The dialog's only button finishes the activity; the timer started inside also
				// finishes it.
				showAlertDialog(local_active_msg);
			}
			result = true;
		} else if (url.startsWith("ngcore://")) {
			Bundle bundle = parseUrl(url);
			Log.d("UIWebViewClient", "urlBundle=" + bundle);
			// The url parameter is decoded only for logging.
			if (bundle.containsKey("url")) {
				String wcref = bundle.getString("url");
				wcref = URLDecoder.decode(wcref);
				Log.d("UIWebViewClient", wcref);
			}

			// pass the command part of the url on as a page event
			String query = url.substring(URL_COMMAND_PREFIX.length());

			mHostAdapter.triggerCustomEventResponse("pageevent", "eventStream",
					query);

			result = true;
		} else if (!url.equalsIgnoreCase(mLoadableURL)
				&& mHostAdapter.isEventResponseEnabled("shouldload")) {
			// The page is not loaded; the script that receives shouldload decides what to do with
			// the URL.
			mHostAdapter.triggerCustomEventResponse("shouldload", "url",
					url, "navigation", "click");
			result = true;
		} else if (url.startsWith("file://" + GameJSActivity.getSandboxRoot())) {
			// File URLs under the sandbox root load in the view.
			result = false;
		} else {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (scheme.equalsIgnoreCase("http")
					|| scheme.equalsIgnoreCase("https")) {
				// http and https load in the view except this one host, which opens through an
				// external intent.
				if (uri.getHost().equalsIgnoreCase("market.android.com")) {
					try {
						Intent i = new Intent("android.intent.action.VIEW", uri);
						mHostAdapter.getContext().getActivity()
								.startActivity(i);
						mHostAdapter.triggerCustomEventResponse(
								"externalLink", "url", url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					result = true;
				} else {
					result = false;
				}
			} else {
				// Any other scheme, such as mailto or tel, is handed to the system; it returns
				// true even if no activity starts, so the view never tries to load it.
				try {
					Intent i = new Intent("android.intent.action.VIEW", uri);
					mHostAdapter.getContext().getActivity().startActivity(i);
					mHostAdapter.triggerCustomEventResponse("externalLink",
							"url", url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Increments the count and schedules the next message, so each handled message re-arms the
	 * handler until the count reaches 5.
	 */
	public int update(RefreshHandler obj) {
		mDecodingCount++;
		obj.sleep(delay);
		return mDecodingCount;
	}

	private void showAlertDialog(String msg) {
		// Cookies are synced first; only whether a cookie exists for the domain is logged.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.getInstance();
		cookieSyncMngr.sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String tmp = cookieManager.getCookie(GlobalVAR.cookieDomain);
		MLog.e("finish Game cook", tmp == null ? "no cookie" : "cookie present");
		// Starts the countdown: a message now, then one every delay ms, so the fifth finishes the
		// activity about four seconds later.
		mRedrawHandler.sleep(0);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				GameJSActivity.getActivity());
		// Not cancelable, so only the button or the timer closes it.
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(GameJSActivity.getActivity().getString(R.string.change_account_dialog_close),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								GameJSActivity.getActivity().finish();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
		return;
	}

	/**
	 * Bound to the looper of the thread that created this client; the what value 0 is its only
	 * message type.
	 */
	class RefreshHandler extends Handler {
		public void handleMessage(Message msg) {
			if (update(this) == 5) {
				removeMessages(0);
				GameJSActivity.getActivity().finish();
			}
		}

		public void sleep(long delayMillis) {
			// Removing pending messages first keeps at most one scheduled at a time.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	public static boolean checkStr(String checkStr) {
		return checkStr != null && !checkStr.equals("")
				&& !checkStr.equals("null");
	}

	public void setLoadableURL(String url) {
		mLoadableURL = url;
	}

	public void setEnterStopLoading(boolean bool) {
		mEnterStopLoading = bool;
	}

	/**
	 * Joins the space-separated tokens, so "a b  c" becomes "abc"; other whitespace is kept.
	 */
	public String removeSpaces(String input) {
		StringTokenizer st = new StringTokenizer(input, " ", false);
		String t = "";
		while (st.hasMoreElements())
			t = new StringBuilder(
					String.valueOf(t))
					.append(st.nextElement()).toString();
		return t;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("UIWebViewClient", "onPageFinished: " + url);
		super.onPageFinished(view, url);
		if (mEnterStopLoading) {
			mEnterStopLoading = false;
		} else {
            // Flags are sent as "true"/"false" strings and width as an int.
            mHostAdapter.triggerCustomEventResponse( "pageload", "url", url, "canGoBack", view.canGoBack()?"true":"false", "canGoForward", view.canGoForward()?"true":"false", "width", view.getWidth() );
		}

		CookieSyncManager cookieSyncMngr = CookieSyncManager.getInstance();
		cookieSyncMngr.sync();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("UIWebViewClient", "onPageStarted: " + url);
		mHostAdapter.triggerCustomEventResponse("startload", "url", url);
	}

	@Override
	public void onReceivedError(WebView view, final int errCode,
			final String msg, final String failingURL) {
		sendErrorEvent(errCode, msg);
	}
	
	/**
	 * Public method to enable sending error notification
	 */
	public void sendErrorEvent(final int errCode,
			final String msg){
		Log.d("UIWebViewClient", "onReceivedError" + errCode + ":" + msg);
		mHostAdapter.triggerCustomEventResponse("error", "code", errCode, "description", msg );
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		Log.d("UIWebViewClient", "onReceivedHttpAuthRequest: " + host + ":"
				+ realm);

		// Uses credentials the view already stored for this host and realm; with none it raises
		// authchallenge and cancels the request.
		String[] up = view.getHttpAuthUsernamePassword(host, realm);

		if (up == null) {
			Log.i("UIWebViewClient", "Http Auth is required");
			mHostAdapter.triggerCustomEventResponse("authchallenge", "host",
					host, "realm", realm);
			handler.cancel();
			return;
		}
		handler.proceed(up[0], up[1]);
	}

	/* Check if local resource url is loaded inside of Sandbox area. */
	@Override
	public void onLoadResource(WebView view, String url) {
		// A failing resource replaces the whole page with an empty document, not just that
		// resource.
		if (!isSafePath(url)) {
			Log.e("UIWebViewClient",
					"Attempt to load local resource outside of Sandbox. "
							+ "Reset content blank. url=" + url);
			view.loadData("<html></html>", "text/html", null);
		}
	}

	private boolean isSafePath(String path) {
		Uri uri = Uri.parse(path);

		if (uri == null || !uri.getScheme().equalsIgnoreCase("file")) {
			return true;
		}

		List<String> paths = uri.getPathSegments();
		for (String p : paths) {
			if (p.equals(".") || p.equals("..")) {
				return false;
			}
		}
		return uri.getPath().startsWith(mHostAdapter.getContext().getManifestRoot());
	}
}
