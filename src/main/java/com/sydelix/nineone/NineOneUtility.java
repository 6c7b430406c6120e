/*
 * Sets up the NdCommplatform SDK and logs the user in, then reports the outcome to a
 * RalnevanAllianceLoginCompleteListener. initial reads appid and appkey from the first nineone tag
 * in the alliance XML and initialises the SDK. Its init callback calls accountLogin, which on
 * success passes the uin and redirect URL on. The single instance holds the activity, listener and
 * redirect URL between initial and the login callback, so a later initial call replaces them.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.sydelix.alliance.RalnevanAllianceLoginCompleteListener;
import com.sydelix.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description 91实例化类
 */
public class NineOneUtility {
	
	private static final String TAG = "NineOneUtility";
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static NineOneUtility nineOneUtil = null;
	private RalnevanAllianceLoginCompleteListener mListener = null;
	private String mRedirectUrl = null;
	private String mAppID = null;
	private String mAppKey = null;
	private Activity mActivity = null;

	private NineOneUtility() {
		
	}
	
	public static NineOneUtility getInstance() {
		if (nineOneUtil == null) {
			nineOneUtil = new NineOneUtility();
		}
		return nineOneUtil;
	}
	
	public void initial(final Activity activity, final String redirectUrl,
			final RalnevanAllianceLoginCompleteListener listener) {
		// A null activity or listener returns without calling the listener.
		if(activity == null) {
			MLog.e(TAG, "activity is null!");
			return;
		}
		if(listener == null) {
			MLog.e(TAG, "listener is null!");
			return;
		}
		mActivity = activity;
		mListener = listener;
        mRedirectUrl = redirectUrl;
		RalnevanResource resource = RalnevanResource.getInstance();
		resource.initialize(activity);
		
		XmlResourceParser xrp = resource.getAllianceParser();
		try {
			// Walks the XML events only until the first nineone start tag; without one, both
			// values keep their earlier contents and may fail the check below.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String strNode = xrp.getName();
					if (strNode.equals("nineone")) {
						mAppID = xrp.getAttributeValue(null, "appid");
						mAppKey = xrp.getAttributeValue(null, "appkey");
						break;
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			MLog.i("NineOnePayActivity", e.getMessage());
			// A parser error is reported as a failed login with no params.
			listener.onLoginComplete(false, null);
			return;
		} catch (IOException e) {
			MLog.i("NineOnePayActivity", e.getMessage());
			listener.onLoginComplete(false, null);
			return;
		}

		MLog.i(TAG, "@appid:" + mAppID);
		MLog.i(TAG, "@appkey:" + (mAppKey != null ? "<set>" : null));
		
		// Missing or empty credentials fail before the SDK is touched.
		if (mAppID == null || mAppID.equals("") || mAppKey == null
				|| mAppKey.equals("")) {
			listener.onLoginComplete(false, null);
			return;
		}
		
		NdCommplatform.getInstance().ndSetDebugMode(0);
		NdCommplatform.getInstance().ndSetScreenOrientation(0);
		OnInitCompleteListener onInitCompleteListener = new OnInitCompleteListener() {
			@Override
			protected void onComplete(final int ndFlag) {
				// The init flag is not checked; login starts whatever it reports.
				accountLogin();
			}
		};
		
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(activity); // 保存上下文环境
		// appid must be a decimal integer, or parseInt throws out of initial without a listener
		// call.
		appInfo.setAppId(Integer.parseInt(mAppID));
		appInfo.setAppKey(mAppKey);
		NdCommplatform.getInstance().ndInit(activity, appInfo, onInitCompleteListener);
	}

	private void accountLogin() {
	    NdCommplatform.getInstance().ndLogin(mActivity, new NdMiscCallbackListener.OnLoginProcessListener() {
	        public void finishLoginProcess(final int ndFlag) {
	            String tip = null;
	            // Success passes redirectUrl, uin and from=weak; -12 and other codes only change
	            // the logged tip, and every nonzero code reports a single failure below.
	            if (ndFlag == 0) {
	            	tip = "登录成功";
	            	String uin = NdCommplatform.getInstance().getLoginUin();
	            	MLog.i(TAG, "login succeeded; uin: " + uin);
	            	HashMap<String, String> params = new HashMap<String, String>();
        			params.put("redirectUrl", mRedirectUrl);
        			params.put("uin", uin);
        			params.put("from", "weak");
        			mListener.onLoginComplete(true, params);
	            } else if (ndFlag == -12) {
	            	tip = "取消登录";
	            } else {
	                tip = "登录失败，错误代码：" + ndFlag;
	            }
	            MLog.i(TAG, "tip: " + tip);
	            if (ndFlag != 0) {
	            	mListener.onLoginComplete(false, null);
	            }
	        }
	    });
	}
}
