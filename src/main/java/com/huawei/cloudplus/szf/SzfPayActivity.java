/*
 * Runs a prepaid-card payment screen in which the user enters a card number and password, after
 * which three network steps run in a fixed order before a result goes back to the caller. paySign
 * asks the payment server for an order id and signature, and the reply reaches szfHandler as
 * message 7. Message 7 calls szfPay, which submits the card to the card gateway on a plain thread.
 * A code 200 reply there (message 9) triggers payReport, whose success (5) sets RESULT_OK with the
 * order details and finishes. Any failure (8, 6, a non-zero returnCode or a non-200 code) closes
 * the progress dialog and shows an error dialog while the screen stays open. The fields orderID,
 * sign, time and errMsg are filled by earlier steps and read by later ones.
 */
package com.huawei.cloudplus.szf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudplus.pay.BaseHelper;
import com.huawei.cloudplus.pay.TradeServer;
import com.huawei.cloudplus.pay.TradeServerThread;
import com.huawei.cloudplus.pay.Util;
import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神州付充值卡支付页面，由SzfBaseHelper以请求码Constant.SZFPAYCODE启动（extras：requestId, amount, productName,
 * userName, environment）：输入卡号、密码 -> 支付签名 -> 神州付扣卡 -> 支付结果上报 -> 结果返回收银台
 */
public class SzfPayActivity extends Activity {
	private static final String TAG = SzfPayActivity.class.getName();
	/**
	 * Message codes for the result report's success and failure; the sign and gateway steps use
	 * the bare numbers 7, 8 and 9 in szfHandler.
	 */
	private static final int REPOR_OK = 5;
	private static final int REPOR_ERROR = 6;

	private InitParams initParams;
	private Intent intent;
	private EditText cardNo;
	private EditText cardPwd;
	/**
	 * Opened by paySign and dismissed through closeD on every final outcome; null while no dialog
	 * is showing.
	 */
	private Dialog huaweipayPd;
	/**
	 * orderID and sign come from the sign reply (message 7) and are reused by szfPay, payReport
	 * and the returned result.
	 */
	private String orderID;
	private String sign;
	/**
	 * Set in paySign, then overwritten in payReport, so the result carries the report's time, not
	 * the sign request's.
	 */
	private String time;
	/**
	 * Stays "fail" until the gateway answers code 200; it becomes "success" before payReport reads
	 * it.
	 */
	private String errMsg = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this call stays ahead of
		// page.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 收银台的开发者参数（用户号、应用号等），订单信息取自启动的extras
		initParams = BaseHelper.initParams;
		intent = getIntent();
		SzfPayPage page = new SzfPayPage(this, intent);
		page.onCreate();
		((TextView) findViewById(getResources().getIdentifier("huaweipay_title", "id", getPackageName())))
				.setText("神州付");
		page.huaweipay_all_pop_body.addView(getCardView());
	}

	/** 充值卡卡号、密码输入框与支付、取消按钮 */
	private View getCardView() {
		// 12 dp converted to pixels for the current screen density, used on all four sides.
		int pad = Util.dip2px(this, 12);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView product = new TextView(this);
		// A missing extra is concatenated as the text "null".
		product.setText("商品名称：" + intent.getStringExtra("productName") + "\n金额：" + intent.getStringExtra("amount"));
		cardNo = new EditText(this);
		cardNo.setHint("充值卡卡号");
		cardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPwd = new EditText(this);
		cardPwd.setHint("充值卡密码");
		// The number class with the password variation, so the typed digits are masked.
		cardPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				paySign();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes without setResult, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
		layout.addView(product);
		layout.addView(cardNo);
		layout.addView(cardPwd);
		layout.addView(pay);
		layout.addView(cancel);
		return layout;
	}

	/** 向支付服务器申请神州付订单的签名 */
	private void paySign() {
		// Unless both texts pass the Util check, only a toast is shown and no request is sent.
		if (!Util.isNotNullorEmpety(cardNo.getText().toString())
				|| !Util.isNotNullorEmpety(cardPwd.getText().toString())) {
			Toast.makeText(this, "请输入充值卡卡号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		huaweipayPd = BaseHelper.showProgress(this, "手机钱包", "启用安全支付服务...", false, false);
		// The same time value goes into the serial number and the entity's time field.
		time = Util.creatTime();
		PayEntity payEntity = new PayEntity();
		payEntity.setServerServiceName("paySign");
		payEntity.setUserName(initParams.getUserName());
		payEntity.setUserID(initParams.getUserID());
		payEntity.setApplicationID(initParams.getApplicationID());
		payEntity.setPartnerIDs(initParams.getPartnerIDs());
		payEntity.setDeviceID(Util.getDeviceIDorMacAddress(this));
		payEntity.setChannel("SZF");
		// Serial number is device id, time, an underscore and the request id; for example device
		// D, time T and request 42 give "DT_42".
		payEntity.setSerialNo(Util.getDeviceIDorMacAddress(this) + time + "_" + intent.getStringExtra("requestId"));
		payEntity.setAmount(intent.getStringExtra("amount"));
		payEntity.setProduct(intent.getStringExtra("productName"));
		payEntity.setTime(time);
		payEntity.setProductDesc(initParams.getProductDesc());
		payEntity.setPkgName(getPackageName());
		payEntity.setSdkChannel(initParams.getSdkChannel());
		// A null notify URL is sent as an empty string.
		payEntity.setReturnUrl(initParams.getNotifyUrl() == null ? "" : initParams.getNotifyUrl());
		payEntity.setServiceCatalog(initParams.getServiceCatalog());
		payEntity.setUrlver(initParams.getUrlver());
		payEntity.setDeviceType(initParams.getDeviceType());
		// TradeServerThread gets szfHandler with codes 7 and 8, which the handler treats as the
		// sign reply and its failure.
		new TradeServerThread(payEntity, BaseHelper.huaweiSDKKey, szfHandler, 7, 8).start();
	}

	/** 7/8：支付签名的应答；9：神州付的扣卡应答；5/6：支付结果上报的应答 */
	private Handler szfHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created on the UI thread with the activity, so the dialogs and
			// setResult below run there.
			switch (msg.what) {
			case 7:
				try {
					JSONObject paySign = new JSONObject(msg.obj.toString());
					orderID = paySign.getString("orderID");
					sign = paySign.getString("sign");
					// Any returnCode other than "0", or a missing key, lands in the catch and
					// shows the same verification error.
					if (!"0".equals(paySign.getString("returnCode"))) {
						throw new JSONException(paySign.getString("returnDesc"));
					}
					// customerNumber from the sign reply becomes the gateway's merchant id.
					szfPay(paySign.getString("customerNumber"));
				} catch (JSONException e) {
					closeD();
					BaseHelper.showPositiveDialog(SzfPayActivity.this, "神州付", "安全服务验证失败！");
				}
				break;
			case 8:
			case REPOR_ERROR:
				closeD();
				BaseHelper.showPositiveDialog(SzfPayActivity.this, "神州付",
						msg.obj.toString().indexOf("Exception") != -1 ? "连接失败！" : "安全服务验证失败！");
				break;
			case 9:
				JSONObject szfResult = BaseHelper.string2JSON(msg.obj.toString(), "&");
				Util.loge(TAG, "神州付应答 " + msg.obj);
				// optString gives "" when code is absent, which counts as a failed card payment.
				if ("200".equals(szfResult.optString("code"))) {
					errMsg = "success";
					// The raw gateway reply, not the parsed object, is reported as the signed
					// content.
					payReport(msg.obj.toString());
				} else {
					closeD();
					BaseHelper.showPositiveDialog(SzfPayActivity.this, "神州付", "充值卡支付失败！");
				}
				break;
			case REPOR_OK:
				closeD();
				Bundle data = new Bundle();
				data.putString("returnCode", "0");
				data.putString("userName", initParams.getUserName());
				data.putString("orderID", orderID);
				data.putString("amount", intent.getStringExtra("amount"));
				data.putString("errMsg", errMsg);
				data.putString("time", time);
				data.putString("requestId", intent.getStringExtra("requestId"));
				// This sign is the report reply's message object, not the sign field from step
				// one.
				data.putString("sign", (String) msg.obj);
				setResult(RESULT_OK, new Intent().putExtras(data));
				finish();
				break;
			}
		}
	};

	/** 卡号、密码与订单提交到神州付 */
	private void szfPay(String customerNumber) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("version", "3");
		params.put("merId", customerNumber);
		params.put("orderId", orderID);
		params.put("payMoney", intent.getStringExtra("amount"));
		params.put("cardNo", cardNo.getText().toString());
		params.put("cardPwd", cardPwd.getText().toString());
		params.put("productName", intent.getStringExtra("productName"));
		params.put("md5String", sign);
		// A bare thread posts 9 with the gateway's reply, or 8 with the exception's simple class
		// name.
		new Thread() {
			public void run() {
				Message me;
				try {
					me = szfHandler.obtainMessage(9, new TradeServer().szfPay(params));
				} catch (Exception e) {
					me = szfHandler.obtainMessage(8, e.getClass().getSimpleName());
				}
				szfHandler.sendMessage(me);
			}
		}.start();
	}

	/** 支付结果上报，神州付应答为渠道的签名内容 */
	private void payReport(String szfResult) {
		time = Util.creatTime();
		// These fields go through Util.getSignData to build the developer sign content.
		Map<String, String> paramsa = new HashMap<String, String>();
		paramsa.put("userName", initParams.getUserName());
		paramsa.put("orderID", orderID);
		paramsa.put("amount", intent.getStringExtra("amount"));
		paramsa.put("errMsg", errMsg);
		paramsa.put("time", time);
		paramsa.put("requestId", intent.getStringExtra("requestId"));
		PayEntity payEntity = new PayEntity();
		payEntity.setServerServiceName("payReport");
		payEntity.setUserName(initParams.getUserName());
		payEntity.setUserID(initParams.getUserID());
		payEntity.setApplicationID(initParams.getApplicationID());
		payEntity.setPartnerIDs(initParams.getPartnerIDs());
		payEntity.setChannel("SZF");
		payEntity.setPayType("11");
		payEntity.setOrderNo(orderID);
		payEntity.setAmount(intent.getStringExtra("amount"));
		payEntity.setDeviceID(Util.getDeviceIDorMacAddress(this));
		payEntity.setPkgName(getPackageName());
		payEntity.setProduct(intent.getStringExtra("productName"));
		payEntity.setProductDesc(initParams.getProductDesc());
		payEntity.setRemark(errMsg);
		// This serial number takes a new time and no request id, unlike the one built in paySign.
		payEntity.setSerialNo(Util.getDeviceIDorMacAddress(this) + Util.creatTime());
		payEntity.setYeeOrAliPaySignContent(szfResult);
		payEntity.setYeeOrAliPaySign(sign);
		payEntity.setDevelopSignContent(Util.getSignData(paramsa));
		payEntity.setRequestID(intent.getStringExtra("requestId"));
		// No key is passed here, unlike paySign; replies arrive as REPOR_OK or REPOR_ERROR.
		new TradeServerThread(payEntity, null, szfHandler, REPOR_OK, REPOR_ERROR).start();
	}

	/**
	 * The null check lets every failure path call this without dismissing twice.
	 */
	private void closeD() {
		if (huaweipayPd != null) {
			huaweipayPd.dismiss();
			huaweipayPd = null;
		}
	}
}
