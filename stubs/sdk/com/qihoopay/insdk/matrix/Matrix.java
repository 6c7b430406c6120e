package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

/**
 * Stand-in for the Qihoo 360 SDK's entry (not project code; the vendor SDK is not served). Its screens are not
 * drawn: the login screen (function_code 1) signs in with the authorization code a test set, answering
 * {"errno":0,"data":{"code":...}}, and otherwise is cancelled ({"errno":-1}). Answers come on the main thread.
 */
public class Matrix {
	private static String authorizationCode;
	private static boolean started;

	/** Tests only: the authorization code the next logins give (null: the user cancels). */
	public static void setAuthorizationCode(String code) {
		authorizationCode = code;
	}

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
		started = true;
		answer(callback, "{\"errno\":0}");
	}

	public static void destroy(Activity activity) {
		started = false;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		if (!started || intent.getIntExtra("function_code", 0) != 1) {
			answer(callback, "{\"errno\":-2,\"errmsg\":\"not initialised\"}");
		} else if (authorizationCode == null) {
			answer(callback, "{\"errno\":-1,\"errmsg\":\"cancelled\"}");
		} else {
			answer(callback, "{\"errno\":0,\"data\":{\"" + intent.getStringExtra("response_type") + "\":\""
					+ authorizationCode + "\"}}");
		}
	}

	private static void answer(final IDispatcherCallback callback, final String data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onFinished(data);
			}
		});
	}
}
