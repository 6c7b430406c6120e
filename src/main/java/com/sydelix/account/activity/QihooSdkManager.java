/*
 * Wraps the Qihoo Matrix SDK for login. init must run before the other calls and destroy when the
 * activity ends. doSdkLogin builds a login intent and hands it to Matrix with the caller's
 * callback. parseAuthorizationCode extracts the authorization code from the JSON that callback
 * returns.
 */
package com.sydelix.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooSdkManager 
{
	private static final String TAG = "MainActivity";
	protected static final String RESPONSE_TYPE_CODE = "code";
	private static final String AUTH_CODE = "code";

	public static void init(Activity activity) {
		// 初始化Matrix

        Matrix.init(activity, false, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "matrix startup callback,result is " + data);
            }
        });
        
        
    }
	
	public static void destroy(Activity activity) {
		Matrix.destroy( activity);
		}
	
	/**
	 * Returns null for empty input, malformed JSON or any errno other than 0; a missing errno
	 * counts as -1. For {"errno":0,"data":{"code":"abc"}} it returns "abc".
	 */
	public static String parseAuthorizationCode(String content) {
        String authorizationCode = null;

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);

                int errCode = json.optInt("errno", -1);
                
                if (errCode == 0) {
                    authorizationCode = json.optJSONObject("data").optString(AUTH_CODE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);

        return authorizationCode;
    }
	
	
	
	
	
	//登录
	public static void doSdkLogin(Activity activity,IDispatcherCallback mLoginCallback)
	{
		// Login always opens in portrait with a transparent background.
		Intent intent = getLoginIntent(false, true, activity);
		Matrix.invokeActivity(activity, intent,mLoginCallback);

	}

	/**
	 * The bundle asks for a "code" response and uses function code 1, and the intent targets the
	 * SDK's ContainerActivity.
	 */
	public static Intent getLoginIntent(boolean isLandScape,boolean isBgTransparent,Activity activity) {
        Bundle bundle = new Bundle();

        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putBoolean("login_bg_transparent", isBgTransparent);
        bundle.putString("response_type", RESPONSE_TYPE_CODE);
        bundle.putInt("function_code", 1);

        Intent intent = new Intent(activity,ContainerActivity.class);
        intent.putExtras(bundle);

        return intent;
    }
	
	
	
	
	
}
