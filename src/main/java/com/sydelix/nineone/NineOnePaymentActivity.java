/*
 * Runs a coin purchase through the NdCommplatform SDK as soon as the activity is created. onCreate
 * reads the count extra, then doPayment shows the progress dialog and logs in first if needed.
 * chargeTo91Bean asks the app's server for an order id and, when the reply succeeds, hands the
 * order to ndUniPayForCoin. A background callback registered just before that call binds the
 * account and reports success. Outcomes reach the screen as NineOneIAPHandler messages.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.sydelix.alliance.RalnevanAlliance;
import com.sydelix.alliance.utils.HttpConfig;
import com.sydelix.alliance.utils.HttpUtils;
import com.sydelix.utils.MLog;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdLoginStatus;

import java.io.InputStream;

import org.json.JSONObject;

public class NineOnePaymentActivity extends Activity{
	private static final String TAG = "NineOnePaymentActivity";
	/**
	 * Parsed once in initPayInfo and read again after an asynchronous login.
	 */
	private int count;
	private ProgressDialog mProgressDialog = null;
	private NineOneIAPHandler iapHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before doPayment posts PROGRESS_SHOW.
		iapHandler = new NineOneIAPHandler(this);
		initPayInfo();
		doPayment();
	}
	
	private void initPayInfo() {
		Bundle extras = getIntent().getExtras();
        // Missing extras throw NullPointerException, and a missing or non-numeric count throws
        // NumberFormatException, ending onCreate.
        count = Integer.valueOf(extras.getString("count"));
        MLog.e(TAG, "91bean called " + extras.toString());
        MLog.i(TAG, "count = " + count);
	}

	private void doPayment() {
		iapHandler.obtainMessage(NineOneIAPHandler.PROGRESS_SHOW).sendToTarget();
		// When the SDK already reports an account login, the login dialog is skipped.
		if(NdLoginStatus.AccountLogin != NdCommplatform.getInstance().ndGetLoginStatus()) {
			NdCommplatform.getInstance().ndLogin(this, new NdMiscCallbackListener.OnLoginProcessListener(){
				@Override
				public void finishLoginProcess(int code) {
					// Only code 0 continues to the order; any other code except -12 is reported as
					// a server error.
					if(code == 0) {
						chargeTo91Bean(count);
					} else {
						// -12: login cancelled by the user
						if (code == -12) {
							iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYCANCEL).sendToTarget();
						} else {
							iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYERROR).sendToTarget();
						}
					}
					MLog.w(TAG, "91 code = " + code);
				}
				
			});
		} else {
			chargeTo91Bean(count);
		}
	}

	private void chargeTo91Bean(int count) {
        // The count is appended as coinCount, so 100 coins gives coinCount=100.
        String url = "http://" + RalnevanAlliance.COOKIE_DOMAIN+ "/_coin_entry_pay?payType=10&from_91=1&coinCount=" + count;
        MLog.e(TAG, "httpclient url " + url);
        // A final copy is needed so the anonymous listener below can read the count.
        final int iapCount = count;
        HttpConfig httpConfig = new HttpConfig(url, HttpConfig.NetMethod.ASYNC, HttpConfig.HttpMethod.GET, HttpConfig.ResponseMethod.RP_STRING);
        CookieManager cookieManager = CookieManager.getInstance(); 
        // The WebView session cookie lets the server tie the order to the logged-in user.
        String strCookie = cookieManager.getCookie(RalnevanAlliance.COOKIE_DOMAIN);
        httpConfig.addCookie(HttpConfig.CookieMethod.COOKIE_STRING, null, strCookie);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.startAsync(httpConfig, new HttpUtils.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				MLog.e(TAG, "httpclient succeed " + response);
				// The dialog is hidden as soon as any string reply arrives, before parsing.
				iapHandler.obtainMessage(NineOneIAPHandler.PROGRESS_HIDE).sendToTarget();
				try{
					JSONObject orderResult = new JSONObject(response);
					// Both success and order_id must be present, or getString throws and the catch
					// reports a failure; a numeric 1 also matches "1" because getString converts
					// it.
					String bool = orderResult.getString("success");
					String order = orderResult.getString("order_id");
					if (bool.equals("1")) {
						// Registered before ndUniPayForCoin so that the binding and success
						// message follow once the SDK's pay screen goes to the background; on this
						// path, success is sent only from here.
						NdCommplatform.getInstance().setOnPlatformBackground(new NdMiscCallbackListener.OnPlatformBackground() {
							
							@Override
							public void onPlatformBackground() {
								MLog.e(TAG, "购买完成，OnPlatformBackgroun called");
								bindNineoneAccount();
								iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYSUCCESS).sendToTarget();
							}
						});
						NdCommplatform.getInstance().ndUniPayForCoin(order, iapCount, 
								"91Bean Buy", NineOnePaymentActivity.this);			
					} else {
						MLog.e(TAG, "生成订单失败! - " + bool);
						iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYFAILED).sendToTarget();
					}
				}catch(Exception e){
					e.printStackTrace();
					MLog.e(TAG, "生成订单失败!");
					iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYFAILED).sendToTarget();
				}
			}
			
			@Override
			public void onFail(String response) {
				MLog.e(TAG, "生成订单失败! - " + response);
				iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYFAILED).sendToTarget();
			}
			
			@Override
			public void onSuccess(InputStream inputStream) {
				// A stream reply skips parsing and is reported as success.
				iapHandler.obtainMessage(NineOneIAPHandler.MSG_PAYSUCCESS).sendToTarget();
			}
		});
	}

	private void bindNineoneAccount() {
		MLog.e(TAG, "绑定账户，bindNineoneAccount called");
		// The nickname and uin from the SDK are appended to the URL as returned.
		String url = "http://" + RalnevanAlliance.COOKIE_DOMAIN+ "/_bind_nineone?nickname=" + NdCommplatform.getInstance().getLoginNickName() + "&uni=" + NdCommplatform.getInstance().getLoginUin();
        HttpConfig httpConfig = new HttpConfig(url, HttpConfig.NetMethod.ASYNC, HttpConfig.HttpMethod.GET, HttpConfig.ResponseMethod.RP_STRING);
        CookieManager cookieManager = CookieManager.getInstance(); 
        String strCookie = cookieManager.getCookie(RalnevanAlliance.COOKIE_DOMAIN);
        httpConfig.addCookie(HttpConfig.CookieMethod.COOKIE_STRING, null, strCookie);
        HttpUtils httpUtils = new HttpUtils();
        // The null listener means the reply to the bind request is never read.
        httpUtils.startAsync(httpConfig, null);
        MLog.e(TAG, "绑定账户，return 91 platform");
	}
	
	/**
	 * 弹出遮罩层
	 */
	public void showProgressDialog(final String text) {
		// The dialog is built once and reused, so text only takes effect when it is first built.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setView(new ProgressBar(this));
			mProgressDialog.setMessage(text);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

	}
	
	/**
	 * 获取遮罩层对象
	 */
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	/**
	 * 隐藏遮罩层
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes the next showProgressDialog build a fresh dialog with the
			// new text.
			mProgressDialog = null;
		}
	}
	
}
