/*
 * Turns payment messages into UI effects on NineOnePaymentActivity: showing or hiding the progress
 * dialog, or showing a toast, closing the dialog and finishing the activity. Only the success code
 * sets result 9 before finishing. The constructor casts its argument, so it must receive a
 * NineOnePaymentActivity.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * @Description 91支付Handler
 */
public class NineOneIAPHandler extends Handler {
	
	/**
	 * The cast in the constructor throws ClassCastException for any other Activity.
	 */
	private NineOnePaymentActivity context;
	private final String initText = "初始化,请稍后...";
	
	/**
	 * 显示遮罩层
	 */
	public static final int PROGRESS_SHOW = 10000;
	/**
	 * 隐藏遮罩层
	 */
	public static final int PROGRESS_HIDE = 10001;
	/**
	 * 支付成功
	 */
	public static final int MSG_PAYSUCCESS = 10002;
	/**
	 * 支付失败
	 */
	public static final int MSG_PAYFAILED = 10003;
	/**
	 * 支付取消
	 */
	public static final int MSG_PAYCANCEL = 10004;
	/**
	 * 支付请求时服务器端错误
	 */
	public static final int MSG_PAYERROR = 10006;

	public NineOneIAPHandler(Activity context) {
		super();
		this.context = (NineOnePaymentActivity)context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes without a case fall through the switch and do nothing.
		int what = msg.what;
		switch (what) {
		case PROGRESS_SHOW: {
			context.showProgressDialog(initText);
			break;
		}
		case PROGRESS_HIDE: {
			context.dismissProgressDialog();
			break;
		}

		case MSG_PAYSUCCESS:
			// Tells the user to refresh later if the M-coin balance has not changed yet.
			showToast("若已支付且M币数额未变,请稍后刷新查看!");
			context.dismissProgressDialog();
			context.setResult(9);
			context.finish();
			break;
		case MSG_PAYFAILED:
			showToast("支付失败!");
			context.dismissProgressDialog();
			context.finish();
			break;
		case MSG_PAYCANCEL:
			showToast("取消支付!");
			context.dismissProgressDialog();
			context.finish();
			break;
		case MSG_PAYERROR:
			showToast("系统错误!");
			context.dismissProgressDialog();
			context.finish();
			break;
		}
	}
	
	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
	
}
