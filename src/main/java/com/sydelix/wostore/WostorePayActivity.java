/*
 * Activity with no layout that hands one billing request to MultiModePay as soon as it is created
 * and closes itself when the result arrives. onCreate reads the order fields from the launching
 * Intent's extras, sets the callback URL and calls vacPay. VacPayResult moves the result onto the
 * UI thread, shows a toast and finishes.
 */
package com.sydelix.wostore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sydelix.utils.MLog;
import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.infinit.multimode_billing_vac.ui.MultiModePay;

public class WostorePayActivity extends Activity {
	/**
	 * Status the VacCallBack reports for a successful payment; any other value shows errorMsg
	 * instead.
	 */
	private static final String STATUS_SUCCESS = "00000";
	private Context mContext;
	private static final String TAG = "WostorePayActivity";
	private String postUrl = "";
	
	private String company = "";
	private String gamename = "";
	private String daoju = "";
	private String phone = "";
	private String money = "";
	private String consumeCode = "";
	private String orderid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initPayInfo();
		sendPayRequest();
	}
	
	public void initPayInfo()
	{
		Bundle bundle = this.getIntent().getExtras();	

		if(bundle!=null){
			// Bundle.getString returns null for a missing key, so any field may be null from here
			// on.
			company = bundle.getString("company");
			gamename = bundle.getString("gamename");
			daoju = bundle.getString("daoju");
			phone = bundle.getString("phone");
			money = bundle.getString("money");
			consumeCode = bundle.getString("consumeCode");
			orderid = bundle.getString("orderid");
			postUrl = bundle.getString("postURL");
		}else{
			// finish() only schedules the close; onCreate still goes on to sendPayRequest with the
			// fields left at their empty defaults.
			finish();
		}
		
		MLog.i(TAG, "@company:" + company);
		MLog.i(TAG, "@gamename:" + gamename);
		MLog.i(TAG, "@daoju:" + daoju);
		MLog.i(TAG, "@phone:" + phone);
		MLog.i(TAG, "@money:" + money);
		MLog.i(TAG, "@consumecode:" + consumeCode);
		MLog.i(TAG, "@orderid:" + orderid);
		MLog.i(TAG, "@postUrl:" + postUrl);
	}

	private void sendPayRequest() {
		// The callback URL is set before vacPay is issued, so it is in place for this order.
		MultimodeConfig.setCallbackUrl(postUrl);
		MultiModePay.getInstance().vacPay(mContext, company, gamename, daoju, phone, money, consumeCode, orderid, new VacPayResult());
	}
	
	
	class VacPayResult implements MultiModePay.VacCallBack {

		@Override
		public void VacResult(final String status, final String errorMsg) {
			// The callback may arrive off the main thread, so the toast and finish are posted to
			// the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					if(status.equals(STATUS_SUCCESS)){
						Toast.makeText(mContext, "支付成功",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, errorMsg,Toast.LENGTH_SHORT).show();
					}
					
					finish();
				}
			});
			
		}
	}
}
