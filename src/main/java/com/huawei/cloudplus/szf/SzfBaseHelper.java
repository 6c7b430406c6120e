/*
 * Launches the SzfPayActivity screen with payment details held in an InitParams object. The
 * constructor keeps the host Activity and the InitParams. developUserSign reads amount, product
 * name, user name, request id and environment, and puts each one under a string extra of the same
 * name. It then logs them and starts the activity for a result keyed by Constant.SZFPAYCODE.
 */
package com.huawei.cloudplus.szf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudplus.pay.Constant;
import com.huawei.cloudplus.pay.Util;
import com.huawei.cloudplus.pay.help.InitParams;

/**
 * Hands payment data from InitParams to a new SzfPayActivity.
 */
public class SzfBaseHelper {
	/**
	 * Log tag is the fully qualified class name, shared by every Util.loge call below.
	 */
	private static String TAG = SzfBaseHelper.class.getName();

	private Activity activity;

	private InitParams initParams;

	// 构造函数
	public SzfBaseHelper(Activity activity, InitParams initParams) {
		this.activity = activity;
		this.initParams = initParams;
	}

	protected Handler szfPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}

	};

	/**
	 * Copies the payment fields into extras and starts SzfPayActivity. Its result comes back to
	 * the activity's onActivityResult with request code Constant.SZFPAYCODE.
	 */
	public void developUserSign() {
		// Each value is read once up front; a null field in InitParams becomes a null string extra
		// rather than an error.
		final String amount = this.initParams.getAmount();
		final String productName = this.initParams.getProductName();
		final String userName = this.initParams.getUserName();
		final String requestId = this.initParams.getRequestId();
		final String environment = initParams.getEnvironment();
		final Intent intent = new Intent(activity, SzfPayActivity.class);
		intent.putExtra("requestId", requestId);
		intent.putExtra("amount", amount);
		intent.putExtra("productName", productName);
		intent.putExtra("userName", userName);

		intent.putExtra("environment", environment);

		Util.loge(TAG, "requestId------------>" + requestId);
		Util.loge(TAG, "amount------------>" + amount);
		Util.loge(TAG, "productName------------>" + productName);
		Util.loge(TAG, "environment----------> " + environment);

		// The caller must match Constant.SZFPAYCODE in onActivityResult to receive this result.
		activity.startActivityForResult(intent, Constant.SZFPAYCODE);

	}

}
