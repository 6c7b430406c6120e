/*
 * Checks that the device has a signed-in account of the cloud account type, gets its auth token
 * and validates it with the trade server, reporting each outcome to the caller's handler han as a
 * status code with a text. Entry is getLoginAccount or getSwitchAccount, which verify a developer
 * sign on a background thread and, when returnCode is "0", post to cloudClientHandler so
 * checkAccountInfo runs on that handler's thread. checkAccountInfo either asks AccountManager for
 * the first account's token or, with no account, reports status 4 and starts the login flow
 * through getAuthToken. Both callbacks hand the token to checkTocken, whose thread calls
 * serviceTokenAuth; on rejection it invalidates the token and posts RECHECK to prompt a login
 * again.
 */
package com.huawei.cloudplus.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class YeePayCloudClientUser {
	/* handler message codes */

	private static final int SwitchAccount = 3;
	private static final int RECHECK = 1;
	private static final int CheckAccountInfo = 2;

	private static final String EMPTY = "";

	public static final String TAG = "YeePayCloudClientUser";

	/**
	 * Static, so each constructor call overwrites it for all instances; a null argument is stored
	 * as "".
	 */
	public static String env;
	/**
	 * Stored by checkAccountInfo and read later by checkTocken's thread; they stay null if
	 * checkAccountInfo has not run.
	 */
	private String deviceId;
	private String serialNo;
	private String deviceType;
	/* check flag */
	private boolean isSwitchAccount = false;
	private boolean isLogin = false;
	/**
	 * Caller's handler; receives status 1 with the account name on success, 4 when not logged in,
	 * 10 after a login, 11 on a failed sign check, and 2 or 3 as noted above.
	 */
	private Handler han;
	/**
	 * Both account cases read deviceID, serialNo and deviceType from the message bundle filled by
	 * getLoginAccount or getSwitchAccount.
	 */
	private Handler cloudClientHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECHECK:
				getAuthToken();
				break;

			case CheckAccountInfo:
				Bundle data = msg.getData();
				checkAccountInfo(data.getString("deviceID"),
						data.getString("serialNo"), data.getString("deviceType"));
				break;

			case SwitchAccount:
				isSwitchAccount = true;
				Bundle switchData = msg.getData();
				checkAccountInfo(switchData.getString("deviceID"),
						switchData.getString("serialNo"),
						switchData.getString("deviceType"));
				break;
			}
		}
	};
	Context mContext;
	Activity mActivity;
	AccountManager mAccountManager;

	public YeePayCloudClientUser(Activity acty, Handler han, String env) {
		mContext = acty.getBaseContext();
		this.mActivity = acty;
		YeePayCloudClientUser.env = env == null ? EMPTY : env;
		this.han = han;
		this.mAccountManager = AccountManager.get(mContext);
	}

	/**
	 * Asks AccountManager for a token of the cloud account type for this package, passing popLogin
	 * true in both option bundles and the activity so the login screen can be shown. The result
	 * goes to AuthTokenCallBack, which runs on getAuthTokenHandler's thread; that handler's own
	 * handleMessage only logs.
	 */
	public void getAuthToken() {
		Bundle b = new Bundle();
		b.putBoolean("popLogin", true);

		Handler getAuthTokenHandler = new Handler() {
			public void handleMessage(Message msg) {
				Util.loge("getAuthToken", "msg.obj.toString() "
						+ msg.obj.toString());
			}
		};
		// Failures here are only logged; han gets no status.
		try {
			mAccountManager.getAuthTokenByFeatures("com.huawei.cloud", this.mActivity
					.getPackageName(), null, (Activity) mActivity, b,
					b, new AuthTokenCallBack() ,getAuthTokenHandler);

		} catch (Exception e) {
			Util.loge("getAuthToken", "=========================================="
							+ e);
		}
	}

	/**
	 * Wraps the status and text in a message for han, to be handled on han's thread.
	 */
	private void sendToBase(int status, String mess) {
		Message me = han.obtainMessage(status);
		me.obj = mess;
		han.sendMessage(me);
	}

	protected void checkAccountInfo(String deviceId, String serialNo,
			String deviceType) {
		Util.loge(TAG, "getAccountInfo() start");
		this.deviceId = deviceId;
		this.serialNo = serialNo;
		this.deviceType = deviceType;

		// Only the first account of the type is used when several exist.
		Account[] accs = mAccountManager.getAccountsByType("com.huawei.cloud");
		Util.loge(TAG, "accs.length= " + accs.length);
			// With no account, status 4 is sent first, then the login flow starts; its result
			// arrives in AuthTokenCallBack.
			if (accs.length == 0) {
				sendToBase(4, "Not Logging!");
				getAuthToken();
			} else {
				// notifyAuthFailure is false, so no prompt is shown from here; AuthCallBack runs
				// on a new Handler bound to the current thread's looper.
				mAccountManager.getAuthToken(accs[0], this.mActivity
						.getPackageName(), false, new AuthCallBack(),
						new Handler());
			}
	}

	/**
	 * Runs on its own thread because serviceTokenAuth is a network call; its results return only
	 * as messages to han or cloudClientHandler.
	 */
	private void checkTocken(final String authtoken, final String authAccount) {
		new Thread(new Runnable() {
			public void run() {
				TradeServer ts = new TradeServer();
				try {
					Util.loge("checkTocken", "CloudClientUser-checkTocken"
							+ " NOW star  serviceTokenAuth");
					Util.loge("checkTocken", "authtoken= "
							+ (TextUtils.isEmpty(authtoken) ? authtoken : "***"));
					Util.loge("checkTocken", "deviceType= " + deviceType);
					Util.loge("checkTocken", "deviceId= " + deviceId);
					Util.loge("checkTocken", "serialNo= " + serialNo);
					Util.loge("checkTocken", "getPackageName= "
							+ mActivity.getPackageName());

					String result = ts.serviceTokenAuth(authtoken,
							deviceType, deviceId, mActivity.getPackageName(),
							serialNo, true);
					Util.loge("checkTocken", "CloudClientUser-checkTocken" 
							+ " = " + result);
					JSONObject jb = new JSONObject(result);
					String resultCode = jb.getString("returnCode");
					String resultDesc = jb.getString("returnCode");
					Util.loge(TAG, "resultCode=======" 
							+ " " + resultCode);
					Util.loge(TAG, "resultDesc=======" 
							+ " " + resultDesc);
					// A non-"0" code invalidates the cached token, reports status 4 and posts
					// RECHECK, which calls getAuthToken on the handler's thread, so each rejection
					// prompts a login again.
					if (!resultCode.equals("0")) {
						mAccountManager.invalidateAuthToken("com.huawei.cloud",
								authtoken);
						Util.loge(TAG, "checkTocken=======" + "Token is error "
								+ resultDesc);
						sendToBase(4, "Not Logging!");
						Message me = cloudClientHandler.obtainMessage();
						me.what = RECHECK;
						cloudClientHandler.sendMessage(me);

					} else {
						String userName = jb.getString("userName");
						// Success reports status 1 with the account name.
						sendToBase(1, authAccount);
					}
				} catch (TimeoutException e) {
					Util.loge(TAG, "checkTocken=======" + " " + e);
					e.printStackTrace();
					sendToBase(CheckAccountInfo, "TimeoutException");
				} catch (MalformedURLException e) {
					Util.loge(TAG, "checkTocken=======" + " " + e);
					e.printStackTrace();
					sendToBase(CheckAccountInfo, "MalformedURLException");
				} catch (IOException e) {
					e.printStackTrace();
					Util.loge(TAG, "checkTocken=======" + " " + e);
					sendToBase(CheckAccountInfo, "IOException");
				} catch (JSONException e) {
					Util.loge(TAG, "checkTocken=======" + " " + e);
					e.printStackTrace();
					sendToBase(CheckAccountInfo, "JSON");
				}

			}
		}).start();
	}

	/**
	 * Sign check and result parsing run on a new thread; every catch returns, so returnCode is
	 * always assigned when the check below runs.
	 */
	public void getLoginAccount(final String deviceID, final String serialNo,
			final String channel, final String sign) {
		new Thread(new Runnable() {
			public void run() {
				TradeServer ts = new TradeServer();
				String DevelopSig, returnCode;
				JSONObject DevelopSigDS;
				try {
					DevelopSig = ts.getDevelopSign(deviceID, serialNo,
							channel, sign, true);
					Util.loge(TAG, "getLoginAccount = " + DevelopSig);
					DevelopSigDS = new JSONObject(DevelopSig);
					returnCode = DevelopSigDS.getString("returnCode");
					String returnDesc = DevelopSigDS
							.getString("returnDesc");
				} catch (ClientProtocolException e) {
					sendToBase(CheckAccountInfo, "ClientProtocolException");
					e.printStackTrace();
					return;
				} catch (JSONException e) {
					sendToBase(CheckAccountInfo, "JSONException");
					e.printStackTrace();
					return;
				} catch (IOException e) {
					sendToBase(CheckAccountInfo, "IOException");
					e.printStackTrace();
					return;
				} catch (TimeoutException e) {
					sendToBase(CheckAccountInfo, "TimeoutException");
					e.printStackTrace();
					return;
				}
				if (returnCode.equals("0")) {

					Message me = cloudClientHandler.obtainMessage();
					me.what = CheckAccountInfo;
					Bundle mData = new Bundle();
					mData.putString("deviceID", deviceID);
					mData.putString("serialNo", serialNo);
					// Device type is computed here from the activity instead of being taken from
					// the caller.
					mData.putString("deviceType", Util.getDeviceType(mActivity));
					me.setData(mData);
					cloudClientHandler.sendMessage(me);
				} else {

					// Any code other than "0" reports status 11 and stops the flow.
					sendToBase(11, "Check fail");
				}

			}
		}).start();
	}

	/**
	 * Same steps as getLoginAccount, but a passing sign posts SwitchAccount, which marks the
	 * switch before checking the account.
	 */
	public void getSwitchAccount(final String deviceID, 
			final String serialNo, final String channel, final String sign) {
		new Thread(new Runnable() {
			public void run() {
				TradeServer ts = new TradeServer();
				String DevelopSig, returnCode;
				JSONObject DevelopSigDS;
				try {
					DevelopSig = ts.getDevelopSign(deviceID, serialNo,
							channel, sign, true);
					Util.loge(TAG, "getSwitchAccount = " + DevelopSig);
					DevelopSigDS = new JSONObject(DevelopSig);
					returnCode = DevelopSigDS.getString("returnCode");
					String returnDesc = DevelopSigDS
							.getString("returnDesc");
				} catch (ClientProtocolException e) {
					sendToBase(CheckAccountInfo, "ClientProtocolException");
					e.printStackTrace();
					return;
				} catch (JSONException e) {
					sendToBase(CheckAccountInfo, "JSONException");
					e.printStackTrace();
					return;
				} catch (IOException e) {
					sendToBase(CheckAccountInfo, "IOException");
					e.printStackTrace();
					return;
				} catch (TimeoutException e) {
					sendToBase(CheckAccountInfo, "TimeoutException");
					e.printStackTrace();
					return;
				}
				if (returnCode.equals("0")) {
					Message me = cloudClientHandler.obtainMessage();
					me.what = SwitchAccount;
					Bundle mData = new Bundle();
					mData.putString("deviceID", deviceID);
					mData.putString("serialNo", serialNo);
					mData.putString("deviceType", Util.getDeviceType(mActivity));
					me.setData(mData);
					cloudClientHandler.sendMessage(me);
				} else {
					sendToBase(11, "Check fail");
				}

			}
		}).start();
	}

	/**
	 * Handles the token requested by checkAccountInfo. A cancelled request reports status 3, and
	 * checkTocken is then called in every case, with null values if getResult threw.
	 */
	private class AuthCallBack implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> aFuture) {
			String authtoken = null;
			String authAccount = null;
			try {
				Bundle bundle = aFuture.getResult();

				authtoken = (String) bundle.get("authtoken");
				authAccount = (String) bundle.get("authAccount");
				String accountType = (String) bundle.get("accountType");
				String userId = bundle.getString("userId");
				int siteId = bundle.getInt("siteId", 0);
				Util.loge(TAG, "AuthTokenCallBack/" 
						+ "authtoken = " + (TextUtils.isEmpty(authtoken) ? authtoken : "***") + ", " + 
						"authAccount = " + authAccount + ", " + "accountType = "
						+ accountType);
				Util.loge(TAG, "userId = " + userId + ", siteId = " + siteId);
			} catch (OperationCanceledException e) {
				sendToBase(SwitchAccount, "OperationCanceledException");
				e.printStackTrace();
				Util.loge(TAG, "OperationCanceledException / " + e.toString());
			} catch (AuthenticatorException e) {
				e.printStackTrace();
				Util.loge(TAG, "AuthenticatorException / " + e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Util.loge(TAG, "IOException / " + e.toString());
			}
			checkTocken(authtoken, authAccount);
		}
	}

	/**
	 * Handles the result of getAuthToken. Token and account start as "" and stay so if getResult
	 * throws; a cancel sends status 3 straight to han.
	 */
	private class AuthTokenCallBack implements AccountManagerCallback<Bundle> {

		@Override
		public void run(AccountManagerFuture<Bundle> amFuture) {
			String authtoken = EMPTY;
			String authAccount = EMPTY;
			try {
				Bundle bundle = amFuture.getResult();

				authtoken = (String) bundle.get("authtoken");
				authAccount = (String) bundle.get("authAccount");
				String accountType = (String) bundle.get("accountType");
				Util.loge(TAG, "AuthTokenCallBack/" 
						+ "authtoken = "
						+ (TextUtils.isEmpty(authtoken) ? authtoken : "***") + ", " + "authAccount = " + authAccount
						+ ", " + "accountType = " + accountType);

			} catch (OperationCanceledException e) {

				Message me = han.obtainMessage(SwitchAccount);
				me.obj = "OperationCanceledException";
				han.sendMessage(me);
				e.printStackTrace();
				Util.loge(TAG, "OperationCanceledException / " + e.toString());
			} catch (AuthenticatorException e) {
				e.printStackTrace();
				Util.loge(TAG, "AuthenticatorException / " + e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Util.loge(TAG, "IOException / " + e.toString());
			}

			// Continues only when both values are non-empty; otherwise the flow ends with a log
			// entry, and han receives only the status 3 sent on cancel.
			if (TextUtils.isEmpty(authAccount) || TextUtils.isEmpty(authtoken)) {
				Util
						.loge(TAG, "get no authAccount or authtoken, finish");
			} else {
				Util.loge(TAG, "AuthTokenCallBack ");
				// Status 10 tells han a login has completed before the token is checked with the
				// server.
				sendToBase(10, "afterLogin");
				checkTocken(authtoken, authAccount);
			}
		}
	}
}
