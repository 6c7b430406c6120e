package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

/**
 * Stand-in for the Xiaomi game-center SDK (not project code; the vendor SDK is not served). Its screens are not
 * drawn: each answers on the main thread as its user would. Before Init every call fails (-102). The login screen
 * signs in the account a test set with setAccount, and otherwise is cancelled (-12); the pay screen is cancelled
 * (-18004) unless a test set setPaid(true), and then pays (0).
 */
public class MiCommplatform {
	private static final MiCommplatform instance = new MiCommplatform();
	private static MiAppInfo appInfo;
	private static MiAccountInfo account;
	private static boolean paid;
	/** The last purchase the pay screen was shown, for tests. */
	public static MiBuyInfoOnline lastPurchase;

	private final Handler main = new Handler(Looper.getMainLooper());

	public static void Init(Context context, MiAppInfo info) {
		appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	/** Tests only: the Mi account the login screen signs in (null: the user cancels), and whether the user pays. */
	public static void setAccount(MiAccountInfo info, boolean pays) {
		account = info;
		paid = pays;
		lastPurchase = null;
	}

	/** Tests only: the app the SDK was initialised with (null before Init). */
	public static MiAppInfo getAppInfo() {
		return appInfo;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		main.post(new Runnable() {
			public void run() {
				if (appInfo == null) {
					listener.finishLoginProcess(-102, null);
				} else if (account == null) {
					listener.finishLoginProcess(-12, null);
				} else {
					listener.finishLoginProcess(0, account);
				}
			}
		});
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, final OnPayProcessListener listener) {
		lastPurchase = info;
		main.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(appInfo == null ? -18003 : paid ? 0 : -18004);
			}
		});
	}
}
