/*
 * Hosts a game in a full-screen web view. onCreate derives the game's sandbox folder from the
 * launch extras, wires one Commands object into the web view and its client, and loads the start
 * page. It also starts diagnostics, crash reporting, a bound proxy client, the update check and
 * push polling, and onDestroy releases the update helper and the proxy binding. The live instance
 * is published through the static getActivity, which the orientation and notification helpers
 * read.
 */
package com.selvolix.gamejs.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import com.selvolix.gamejs.DiagnosticsUX;
import com.selvolix.gamejs.Log;
import com.selvolix.gamejs.NgCrashReporter;
import com.selvolix.gamejs.ProxyClient;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.ui.Commands;
import com.selvolix.gamejs.ui.JSWebViewAdapter;
import com.selvolix.gamejs.ui.widgets.UIWebView;
import com.selvolix.gamejs.ui.widgets.UIWebViewClient;
import com.sydelix.utils.MD5;

import java.io.File;

/**
 * The game host: shows the game that TicketActivity deployed (extras _serverKey and _gameKey) in a
 * web view, loading its start page from the game's sandbox folder.
 */
public class GameJSActivity extends JSActivity implements ProxyClient.Observer {
	private static final String TAG = "GameJSActivity";
	public static final String START_PAGE = "index.html";

	private static GameJSActivity sActivity = null;
	/**
	 * Stays empty until onCreate computes it; each later game activity overwrites it.
	 */
	private static String sSandboxRoot = "";

	/**
	 * True until the first onResume, and again from onPause on.
	 */
	private boolean mPaused = true;
	private ProxyClient mProxyClient;
	protected UIWebView mWebView;

	public static GameJSActivity getActivity() {
		return sActivity;
	}

	/**
	 * The running game's folder, or "" before a game was started.
	 */
	public static String getSandboxRoot() {
		return sSandboxRoot;
	}

	public boolean isPaused() {
		return mPaused;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first, so code run during the rest of onCreate already finds this activity.
		sActivity = this;
		Bundle extras = getIntent().getExtras();
		// With no extras both names are null, and the hashed key becomes "null/null".
		String server = extras == null ? null : extras.getString(getString(R.string._serverKey));
		String game = extras == null ? null : extras.getString(getString(R.string._gameKey));
		// TicketActivity deploys the game into <repo>/<md5 of "server/game">
		sSandboxRoot = getRepo() + File.separator + MD5.encode2Hex(server + "/" + game).toLowerCase();

		// UIWebViewClient syncs cookies; the launcher may not have run in this process
		CookieSyncManager.createInstance(this);
		// The layout must contain rootLayout, which receives the web view.
		setContentView(R.layout.jskit);
		mRootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		DiagnosticsUX.initialize(this);
		NgCrashReporter.initialize(this);
		GLCapability.start(this);
		mProxyClient = new ProxyClient(this, this);
		mProxyClient.bind();

		// One Commands object is shared by the web view's JS context and its client adapter.
		Commands commands = new Commands(this, 0);
		mWebView = new UIWebView(this);
		mWebView.setJSContext(commands);
		mWebView.setWebViewClient(new UIWebViewClient(new JSWebViewAdapter(commands)));
		mRootLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		try {
			// A load failure is only logged; the activity stays open.
			mWebView.loadDocument(START_PAGE);
		} catch (Exception e) {
			Log.e(TAG, "cannot load the game: " + e);
		}
		// the self-update check, and push polling for this game's app id
		mSDKHelper = new com.sydelix.autoupdate.SDKHelper(this, com.sydelix.account.utils.GlobalVAR.affcode, false);
		mSDKHelper.doUpdate();
		com.sydelix.androidpn.polling.PushUtility.saveNotificationAppId(this, getString(R.string._appidKey));
		com.sydelix.androidpn.polling.PushService.startService(this);
	}

	/**
	 * Assigned in onCreate; onDestroy calls destroy on it directly, so it depends on onCreate
	 * having reached that assignment.
	 */
	private com.sydelix.autoupdate.SDKHelper mSDKHelper;

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
	}

	@Override
	protected void onPause() {
		// Marked paused before the superclass call, so isPaused is already true during the pause.
		mPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mSDKHelper.destroy();
		mProxyClient.unbind();
		// Clears the static only if no newer instance has replaced it, as happens when a new
		// instance is created before the old one is destroyed.
		if (sActivity == this) {
			sActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * The ProxyClient.Observer callbacks only log.
	 */
	public void onProxyClientBindResult(boolean success) {
		Log.d(TAG, "diagnostic proxy bound: " + success);
	}

	public void onProxyClientUnbound() {
		Log.d(TAG, "diagnostic proxy unbound");
	}

	public void onProxyClientStatusUpdate() {
		Log.d(TAG, "diagnostic proxy port " + mProxyClient.getProxyPort());
	}
}
