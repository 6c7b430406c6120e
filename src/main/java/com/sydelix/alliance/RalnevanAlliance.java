/*
 * Routes a host activity's login, logout, lifecycle and intent-launch calls to per-channel adapter
 * classes, which it loads by name through reflection so that only the adapters packaged with a
 * build are needed. A lazily created shared instance records the channel string given to
 * executeLogin. executeLogout, onResume and onPause branch on that stored value, so executeLogin
 * must run first for them to reach any adapter. Each adapter call looks up getInstance and then
 * the target method by its signature; any failure, including a missing class, is caught and
 * logged, and this class then does not call the listener itself. execute separately parses an
 * intent URI and starts it for a result, storing the user agent and cookie domain in static
 * fields.
 */
package com.sydelix.alliance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydelix.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

public class RalnevanAlliance {

	private static final String TAG = "RalnevanAlliance";

	/**
	 * Request code passed to startActivityForResult in execute, so the caller's onActivityResult
	 * can recognise this launch's result by matching the value 1.
	 */
	public static final int ALLIANCE_REQUEST_CODE = 1;
	public static final int ALLIANCE_COIN_HIST_REFRESH_CODE = 9;

	/**
	 * Static and shared process-wide; null until execute runs, then overwritten by each later call
	 * with whatever strings it receives, including null.
	 */
	public static String COOKIE_DOMAIN;
	public static String USER_AGENT;

	
	/**
	 * Shared instance made by the first getInstance call; the constructor is private, so
	 * getInstance is the only way to obtain one.
	 */
	private static RalnevanAlliance mAllianceBase =  null;	
	/**
	 * Channel chosen by the last executeLogin call. With this default, executeLogout reports
	 * success at once and onResume and onPause do nothing.
	 */
	private String mChannelStr = CHANNEL_NONNAKED;
	
	public static final String CHANNEL_QIHOO = "qihu";
	
	//wdj
	public static final String CHANNEL_WDJ = "wdj";
	/**
	 * Default channel value; executeLogin has no branch for it, so passing it there only logs the
	 * error message.
	 */
	public static final String CHANNEL_NONNAKED = "non_naked";
	//nineone
	public static final String CHANNEL_NINE_ONE = "nine_one";
	//downjoy
	public static final String CHANNEL_DOWNJOY = "downjoy";
	//oppo
	public static final String CHANNEL_OPPO = "oppo";
	//appchina
	public static final String CHANNEL_APPCHINA = "appchina";
	//baidu
	public static final String CHANNEL_BAIDU = "baidu";
	//baiduzhushou
	public static final String CHANNEL_BAIDUZHUSHOU = "baiduzhushou";
	//uc
	public static final String CHANNEL_UC = "uc";

	private RalnevanAlliance(){
		MLog.w(TAG, "RalnevanAlliance_CN_Common v1.0");
	}	
	
	/**
	 * Lazily creates the instance with no synchronization, then returns that same object on every
	 * later call.
	 */
	public static RalnevanAlliance getInstance(){
		if(mAllianceBase == null){
			mAllianceBase = new RalnevanAlliance();
		}
		return mAllianceBase;
	}

	/**
	 * Starts the activity described by the given intent URI.
	 *
	 * @param activity activity.
	 * @param url intent URI to parse and start.
	 * @param userAgent stored in USER_AGENT
	 * @param cookieDomain stored in COOKIE_DOMAIN
	 */
	public void execute(Activity activity, String url, String userAgent, String cookieDomain) {
		try {
			// The resource helper is initialized before parsing, so the string lookup in the
			// URISyntaxException handler below runs after initialization.
			RalnevanResource.getInstance().initialize(activity);
            // Both static fields are written before parsing, so they keep the new values even when
            // the URI is malformed or no activity matches.
            USER_AGENT = userAgent;
            COOKIE_DOMAIN = cookieDomain;
			// Flags 0 parses the string as a plain intent URI; a malformed string throws
			// URISyntaxException rather than returning an intent.
			Intent mintent = Intent.parseUri(url, 0);
			if(mintent == null){}
			else{
				MLog.e(TAG, "mintent="+mintent);
				// The result comes back to the activity's onActivityResult with request code 1. If
				// no installed activity resolves the intent, ActivityNotFoundException is thrown
				// and only logged below.
				activity.startActivityForResult(mintent, ALLIANCE_REQUEST_CODE);
			}
		} catch (URISyntaxException e) {
			MLog.e(TAG, e.toString());
			// The toast text is fetched from the resource helper under the key
			// "URISyntaxException".
			showToast(activity, RalnevanResource.getInstance().getString("URISyntaxException"));
		} catch (ActivityNotFoundException e) {
			MLog.e(TAG, e.toString());
		}
	}

	/**
	 * For every channel but one, the adapter must expose a no-argument static getInstance and an
	 * initial(Activity, String, listener) method; the string and listener are passed through
	 * unchanged.
	 */
	public void executeLogin(Activity activity, String strongChannel, String string, RalnevanAllianceLoginCompleteListener completeListener) {
		// Stored before dispatching, so an unknown channel or a failed reflective call still
		// leaves this value in place for later logout and lifecycle calls. A null strongChannel is
		// stored and then throws NullPointerException at the first equals, and later calls to
		// executeLogout, onResume or onPause throw it as well.
		mChannelStr = strongChannel;
		
		if(strongChannel.equals(CHANNEL_QIHOO)){
			try {
				// Loading by name lets the build compile without the adapter; if it is not
				// packaged, ClassNotFoundException is caught below and only logged.
				Class ndUtility_clazz = Class.forName("com.sydelix.qihoopay.QihooUtility");
				Method getInstance_method = ndUtility_clazz.getMethod("getInstance");
				// getInstance is static, so invoke ignores the receiver; passing the Class object
				// acts the same as passing null.
				Object obj = getInstance_method.invoke(ndUtility_clazz);
				Method initial_method = ndUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance QihooUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance QihooUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}
		else if(strongChannel.equals(CHANNEL_NINE_ONE)){
			try {
				Class ndUtility_clazz = Class.forName("com.sydelix.nineone.NineOneUtility");
				Method getInstance_method = ndUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(ndUtility_clazz);
				Method initial_method = ndUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance NineOneUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance NineOneUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_WDJ)){
			try {
				Class wdjUtility_clazz = Class.forName("com.sydelix.wdj.WdjUtility");
				Method getInstance_method = wdjUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(wdjUtility_clazz);
				Method initial_method = wdjUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance WdjUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance WdjUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_UC)){
			try {
				// This channel differs from the rest: its getInstance takes the activity, and
				// login goes through a differently named method with the same three arguments
				// instead of initial.
				Class ucsdkManager_clazz = Class.forName("com.sydelix.uc.UcSdkManager");
				Method getInstance_method = ucsdkManager_clazz.getMethod("getInstance", Activity.class);
				Object obj = getInstance_method.invoke(ucsdkManager_clazz, activity);
				Method ucSdkLogin_method = ucsdkManager_clazz.getMethod("ucSdkLogin", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				ucSdkLogin_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance UcSdkManager", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance UcSdkManager", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_DOWNJOY)){
			try {
				Class downjoyUtility_clazz = Class.forName("com.sydelix.downjoy.DownjoyUtility");
				Method getInstance_method = downjoyUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(downjoyUtility_clazz);
				Method initial_method = downjoyUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance DownjoyUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance DownjoyUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_APPCHINA)){
			try {
				Class appChinaUtility_clazz = Class.forName("com.sydelix.appchina.AppChinaUtility");
				Method getInstance_method = appChinaUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(appChinaUtility_clazz);
				Method initial_method = appChinaUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance AppChinaUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance AppChinaUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_BAIDU)){
			try {
				Class baiduUtility_clazz = Class.forName("com.sydelix.baidu.BaiduUtility");
				Method getInstance_method = baiduUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(baiduUtility_clazz);
				Method initial_method = baiduUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance BaiduUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance BaiduUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_BAIDUZHUSHOU)){
			try {
				Class baiduzhushouUtility_clazz = Class.forName("com.sydelix.baiduzhushou.BaiduZhushouUtility");
				Method getInstance_method = baiduzhushouUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(baiduzhushouUtility_clazz);
				Method initial_method = baiduzhushouUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance BaiduZhushouUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance BaiduZhushouUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}else if(strongChannel.equals(CHANNEL_OPPO)){
			try {
				Class nearMeUtility_clazz = Class.forName("com.sydelix.nearme.NearMeUtility");
				Method getInstance_method = nearMeUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(nearMeUtility_clazz);
				Method initial_method = nearMeUtility_clazz.getMethod("initial", Activity.class, String.class, RalnevanAllianceLoginCompleteListener.class);
				initial_method.invoke(obj, activity, string, completeListener);
				
				MLog.i("RalnevanAlliance nearMeUtility", "executeLogin");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance NearMeUtility", "executeLogin " + e.toString());
				e.printStackTrace();
			}
		}
		else{
			// Reached for any string without a branch, including the default channel value; no
			// listener is called.
			MLog.e(TAG, "Fatal Error: the affcode was not right! Please check and try again");
		}
		
	}

	/**
	 * Only two stored channels are handled. The default one calls the listener at once with true
	 * and null, and one other forwards to its adapter's logout(Activity, listener). For any other
	 * stored channel nothing happens and the listener is never called.
	 */
	public void executeLogout(Activity activity, RalnevanAllianceLogoutCompleteListener commLogoutListener) {
		if(mChannelStr.equals(CHANNEL_NONNAKED)){
			commLogoutListener.onLogoutComplete(true, null);
		}
		else if(mChannelStr.equals(CHANNEL_WDJ)){
			try {
				Class wdjUtility_clazz = Class.forName("com.sydelix.wdj.WdjUtility");
				Method getInstance_method = wdjUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(wdjUtility_clazz);
				Method initial_method = wdjUtility_clazz.getMethod("logout", Activity.class, RalnevanAllianceLogoutCompleteListener.class);
				initial_method.invoke(obj, activity, commLogoutListener);
				
				MLog.i("RalnevanAlliance WdjUtility", "executeLogout");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance WdjUtility", "executeLogout " + e.toString());
				e.printStackTrace();
			}
		}
	}


	/**
	 * Forwards only for the two channels that have lifecycle hooks; for the others it is a no-op,
	 * so callers can call it from every onResume whatever the channel.
	 */
	public void onResume(Activity activity){
		if(mChannelStr.equals(CHANNEL_DOWNJOY)){
			try {
				Class downjoyUtility_clazz = Class.forName("com.sydelix.downjoy.DownjoyUtility");
				Method getInstance_method = downjoyUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(downjoyUtility_clazz);
				Method onResume_method = downjoyUtility_clazz.getMethod("onResume", Activity.class);
				onResume_method.invoke(obj, activity);
				
				MLog.i("RalnevanAlliance DownjoyUtility", "onResume");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance DownjoyUtility", "onResume " + e.toString());
				e.printStackTrace();
			}
		}else if(mChannelStr.equals(CHANNEL_OPPO)){
			try {
				Class nearMeUtility_clazz = Class.forName("com.sydelix.nearme.NearMeUtility");
				// A static setter on the adapter class receives the activity as its Context before
				// getInstance is called; doShowSprite is then invoked on the returned instance.
				Method setmCurrentContext_method = nearMeUtility_clazz.getMethod("setmCurrentContext", Context.class);
				setmCurrentContext_method.invoke(nearMeUtility_clazz, activity);
				Method getInstance_method = nearMeUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(nearMeUtility_clazz);
				Method doShowSprite_method = nearMeUtility_clazz.getMethod("doShowSprite", Activity.class);
				doShowSprite_method.invoke(obj, activity);
				
				MLog.i("RalnevanAlliance nearMeUtility", "onResume");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance nearMeUtility", "onResume " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors onResume for the same two channels: one forwards onPause, the other calls
	 * doDismissSprite, and the context setter is not called here.
	 */
	public void onPause(Activity activity){
		if(mChannelStr.equals(CHANNEL_DOWNJOY)){
			try {
				Class downjoyUtility_clazz = Class.forName("com.sydelix.downjoy.DownjoyUtility");
				Method getInstance_method = downjoyUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(downjoyUtility_clazz);
				Method onPause_method = downjoyUtility_clazz.getMethod("onPause", Activity.class);
				onPause_method.invoke(obj, activity);
				
				MLog.i("RalnevanAlliance DownjoyUtility", "onPause");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance DownjoyUtility", "onPause " + e.toString());
				e.printStackTrace();
			}
		}else if(mChannelStr.equals(CHANNEL_OPPO)){
			try {
				Class nearMeUtility_clazz = Class.forName("com.sydelix.nearme.NearMeUtility");
				Method getInstance_method = nearMeUtility_clazz.getMethod("getInstance");
				Object obj = getInstance_method.invoke(nearMeUtility_clazz);
				Method doDismissSprite_method = nearMeUtility_clazz.getMethod("doDismissSprite", Activity.class);
				doDismissSprite_method.invoke(obj, activity);
				
				MLog.i("RalnevanAlliance nearMeUtility", "onPause");
			}catch (Exception e) {
				MLog.i("RalnevanAlliance nearMeUtility", "onPause " + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a short-duration toast; Toast.makeText must run on a thread with a Looper, which holds
	 * when execute is called from the UI thread.
	 */
	public void showToast(final Activity activity, final String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
