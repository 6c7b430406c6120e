package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;

/**
 * Stand-in for the 91 (NetDragon) commplatform SDK (not project code; the vendor SDK is not served). Its screens
 * are not drawn: each answers on the main thread as its user would. The login screen signs in the account a test
 * set with setAccount, and otherwise is cancelled (-12): no one is logged in. The pay and platform screens are left
 * at once (OnPlatformBackground); no coins are paid.
 */
public class NdCommplatform {
	private static final NdCommplatform instance = new NdCommplatform();
	private static String accountUin;
	private static String accountNickName;
	/** The 91 screen last entered ("platform", "appcenter", "appcenter:<appId>", "pay:<order>:<count>"), for tests. */
	public static String enteredScreen;

	private final Handler main = new Handler(Looper.getMainLooper());
	private NdAppInfo appInfo;
	private NdLoginStatus status = NdLoginStatus.NotLogin;
	private String uin;
	private String nickName;
	private NdMiscCallbackListener.OnPlatformBackground background;

	public static NdCommplatform getInstance() {
		return instance;
	}

	/** Tests only: the 91 account that the login screen signs in (null: the user cancels), and logs out. */
	public static void setAccount(String uin, String nickName) {
		accountUin = uin;
		accountNickName = nickName;
		instance.status = NdLoginStatus.NotLogin;
		instance.uin = null;
		instance.nickName = null;
		instance.appInfo = null;
		enteredScreen = null;
	}

	public void ndSetDebugMode(int mode) {
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndInit(Activity activity, NdAppInfo info, final OnInitCompleteListener listener) {
		appInfo = info;
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(0);
			}
		});
	}

	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		main.post(new Runnable() {
			public void run() {
				if (accountUin == null) {
					listener.finishLoginProcess(-12);
					return;
				}
				uin = accountUin;
				nickName = accountNickName;
				status = NdLoginStatus.AccountLogin;
				listener.finishLoginProcess(0);
			}
		});
	}

	public NdLoginStatus ndGetLoginStatus() {
		return status;
	}

	public String getLoginUin() {
		return uin;
	}

	public String getLoginNickName() {
		return nickName;
	}

	public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
		background = listener;
	}

	/** 0 when the pay screen opens; it needs a logged-in account. */
	public int ndUniPayForCoin(String orderId, int count, String desc, Context context) {
		if (status != NdLoginStatus.AccountLogin) {
			return -1;
		}
		enter("pay:" + orderId + ":" + count);
		return 0;
	}

	public void ndEnterPlatform(int flag, Context context) {
		enter("platform");
	}

	public void ndEnterAppCenter(int flag, Context context, int appId) {
		enter("appcenter:" + appId);
	}

	public void ndEnterAppCenter(int flag, Context context) {
		enter("appcenter");
	}

	private void enter(String screen) {
		enteredScreen = screen;
		main.post(new Runnable() {
			public void run() {
				if (background != null) {
					background.onPlatformBackground();
				}
			}
		});
	}
}
