/*
 * Runs a payment session: it either forwards the launch request to a separately installed payment
 * package whose version name sorts higher, or loads the caller's extras into InitParams and opens
 * the payment dialog through BaseHelper. Child payment screens return through onActivityResult,
 * where the request code picks the channel-specific handling. For the two channels that report
 * back to the server, yeepay and smsPayReport set errMsgStr, time and orderID, show a progress
 * dialog and start a TradeServerThread. That thread answers through huaweiPayHandler, which
 * dismisses the dialog and sets the activity result for the caller. BaseHelper's static dialog and
 * parameter references are cleared on back and on destroy.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;
import com.huawei.cloudplus.pay.help.ThirdMethod;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayActivity extends Activity {

	private final static String TAG = HuaweiPayActivity.class.getName();
	private Intent intent;
	private String orderID;
	private String time;
	/**
	 * Message codes handed to TradeServerThread and matched in huaweiPayHandler; the two values
	 * must stay distinct.
	 */
	private final int REPOR_OK = 1;
	private final int REPOR_ERROR = 2;

	/**
	 * Progress dialog shown while a payment report is in flight; closeD dismisses it once the
	 * handler gets an answer.
	 */
	private Dialog reportD = null;
	public final static String sdkVersion = "1.3.3";
	/**
	 * Outcome of the current report, shared between the report builders and the handler; it must
	 * be set before the report thread starts because the handler reads it later to pick
	 * returnCode.
	 */
	private String errMsgStr = "";
	/**
	 * Built with the no-argument constructor during field initialisation, so it runs on the thread
	 * that creates the activity, and the dialog and setResult work below happens there rather than
	 * on the report thread.
	 */
	private Handler huaweiPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REPOR_OK:
				Bundle data = new Bundle();
				// Only the exact marker set by yeepay or smsPayReport counts as success; any other
				// value, including the initial empty string, gives "-1".
				if (errMsgStr.equals("succees")) {
					data.putString("returnCode", "0");

				} else {
					data.putString("returnCode", "-1");

				}
				data.putString("userName", initParams.getUserName());
				data.putString("orderID", orderID);
				data.putString("amount", initParams.getAmount());
				data.putString("errMsg", errMsgStr);
				data.putString("time", time);
				data.putString("requestId", initParams.getRequestId());
				// The report thread's reply object is passed on to the caller as the signature.
				data.putString("sign", (String) msg.obj);
				Intent ino = new Intent();
				ino.putExtras(data);
				setResult(Activity.RESULT_OK, ino);
				closeD();
				// On failure the activity stays open after the result is set, so the user can go
				// on in the payment dialog.
				if (errMsgStr.equals("succees")) {
					finish();
				}
				break;
			case REPOR_ERROR:
				// A reply that mentions "Exception" leaves errMsgStr unchanged, so a paid order
				// whose report hit an exception still returns "0" and finishes; any other error
				// reply is treated as a refusal.
				if (msg.obj.toString().indexOf("Exception") == -1) {
					errMsgStr = "fail";// 服务器拒绝了上报：支付未被确认
				}
				Intent ine = new Intent();
				Bundle bundlee = new Bundle();
				if (errMsgStr.equals("succees")) {
					bundlee.putString("returnCode", "0");
					Util.loge(TAG, "returnCode == 0");
				} else {
					bundlee.putString("returnCode", "-1");
				}
				Util.loge(TAG, "返回给开发者支付结果码returnCode = " + bundlee.getString("returnCode"));
				ine.putExtras(bundlee);
				// The result is RESULT_CANCELED here even when returnCode is "0", so callers must
				// read returnCode rather than only the result code.
				setResult(RESULT_CANCELED, ine);
				Util.loge("huaweipayActivity.java 支付上报结果失败", "========");
				closeD();
				if (errMsgStr.equals("succees")) {
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private InitParams initParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 获取渠道的值
		int sdkChannel = 1;
		try {
			ApplicationInfo AppInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (AppInfo.metaData != null) {
				// Missing meta-data or a missing key both leave the default channel 1.
				sdkChannel = AppInfo.metaData.getInt("sdkChannel", 1);
			}

		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		initParams = new InitParams(this);
		initParams.setSdkChannel(sdkChannel);
		// This local hides the field of the same name; the extras are added to the launch Intent
		// itself, so the forwarded request carries the channel and package name.
		Intent intent = getIntent();
		intent.putExtra("sdkChannel", sdkChannel);
		intent.putExtra("packageName", getPackageName());

		if (isInstallNewApk()) { // 安装了更新的apk支付后台就走那个apk
			intent.setComponent(new ComponentName("com.huawei.hwpay",
					"com.huawei.hwpay.HuaweiPayActivity"));
			// After forwarding, this activity finishes at once and does none of the setup below.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			Util.loge("huaweipay_sdk", "走apk渠道.........");
		} else {
			DisplayMetrics md = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(md);// 获取手机的分辨率
			int height = md.heightPixels;
			int width = md.widthPixels;
			Util.loge("#####################设备的分辨率为：", height + "x" + width);
			Bundle params = intent.getExtras();

			// The caller's extras are assumed present here; each value is copied into initParams,
			// which BaseHelper and both report builders read later.
			initParams.setApkappId(params.getBoolean("isUserApkAppId", false));
			initParams.setUserName(params.getString("userName"));
			initParams.setAmount(params.getString("amount"));
			initParams.setProductName(params.getString("productName"));
			initParams.setRequestId(params.getString("requestId"));
			initParams.setProductDesc(params.getString("productDesc"));
			initParams.setEnvironment(params.getString("environment"));
			initParams.setNotifyUrl(params.getString("notifyUrl"));
			String smsMaxPayAmount = params.getString("smsMaxPayAmount");

			initParams.setUserID(params.getString("userID"));
			initParams.setApplicationID(params.getString("applicationID"));
			initParams.setPartnerIDs(params.getString("partnerIDs"));
			initParams.setSign(params.getString("sign"));
			initParams.setServiceCatalog(params.getString("serviceCatalog"));
			initParams.setUrlver(params.getString("urlver"));

			// Only a value with 1 to 8 integer digits and exactly two decimals is kept: "12.50"
			// passes, while "12.5" or "123456789.00" becomes null.
			if (smsMaxPayAmount == null
					|| !smsMaxPayAmount.matches("\\d{1,8}\\.\\d{2}")) {
				smsMaxPayAmount = null;

			}
			initParams.setPackageName(getPackageName());
			initParams.setSmsMaxPayAmount(smsMaxPayAmount);
			Util.loge(TAG, "##########sdkChannel= " + sdkChannel);
			Util.loge(TAG, "initParams: " + initParams.toString());
			new BaseHelper(this, initParams).huawiPayDialog();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.loge(TAG, "resultCode = " + resultCode);
		Util.loge(TAG, "requestCode = " + requestCode);
		Util.loge(TAG, "data= " + data);

		// With data, the request code picks the channel: 300 goes to the yeepay report only on
		// RESULT_OK, 500 to the SMS report, and the SZFPAYCODE result is passed through unchanged.
		if (null != data) {
			Bundle mBundle = data.getExtras();
			if (mBundle == null) {
				finish();
			} else {
				// 获取银行卡支付，话费支付提交到支付上发卡中心 的数据
				switch (requestCode) {
				case 100:

					// 统一支付
					Util.loge("huaweiPayActivity.java", "统一 支付 " + resultCode);

					break;

				case 300:
					if (resultCode == RESULT_OK) {
						yeepay(mBundle);
						String apipay_service_Code = mBundle
								.getString("returnCode");

					}
					break;
				case 200:
					String apipay_service_Code = mBundle
							.getString("returnCode");
					// [0：支付成功 -1：支付失败]
					Util.loge("huaweiPayActivity.java",
							"获取支付宝服务器返回的returnCode:'0'：支付成功  '-1'：支付失败，此处returnCode = "
									+ apipay_service_Code);
					// Only a "0" code closes the activity; any other code leaves the user in the
					// payment flow.
					if (apipay_service_Code.equals("0")) {
						finish();
					}
					break;

				case 500: {
					String result = data.getExtras().getString("resultCode"); // 获取短信返回的值
					Util.loge(TAG, "smspay 状态码result为：" + result);
					// A cancelled SMS payment returns before the report and before the superclass
					// call.
					if (result != null && SmsPay.SMSPAY_CANCLE.equals(result)) {
						Util.loge(TAG, "短信支付取消");
						return;
					}

					smsPayReport(mBundle);
					break;
				}
				case Constant.SZFPAYCODE: // 神州付页面已上报，结果交给开发者
					setResult(resultCode, data);
					finish();
					break;
				default:
					break;
				}
			}

		} else {
			switch (requestCode) {
			// Request 200 with no data re-enters the AliPay flow using the order info and
			// signature kept in AlipayBaseHelper's static fields.
			case 200: {
				Util.loge(TAG, "安装...................");
				new AliPay(this, initParams).enterPay(
						AlipayBaseHelper.str_OrderInfo,
						AlipayBaseHelper.str_paySigSign);
				break;
			}
			default:
				// A resultCode of 0 equals RESULT_CANCELED; any other code without data hands the
				// user to BaseHelper.payWithOther with the stored pay type.
				if (resultCode == 0) {
					Util.loge(TAG, "支付取消...................");
				} else {
					Util.loge(TAG, "支付失败...................");
					BaseHelper.payWithOther(BaseHelper.paytype, this, "华为收银台");
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 易宝的上报
	private void yeepay(Bundle mBundle) {
		String returnCode = mBundle.getString("returnCode");
		String customerNumber = mBundle.getString("customerNumber");
		String requestId = mBundle.getString("requestId");
		String amount = mBundle.getString("amount");
		String appId = mBundle.getString("appId");
		String errMsg = mBundle.getString("errMsg");
		String time = mBundle.getString("time");
		String hmac = mBundle.getString("hmac");
		String externalId = mBundle.getString("externalId");
		Util.loge(TAG, "易宝服务器返回：" + "returnCode =" + returnCode
				+ " customerNumber=" + customerNumber + " requestId="
				+ requestId + " amount=" + amount + " time=" + time + " hmac="
				+ hmac + " externalId=" + externalId + " errMsg=" + errMsg);

		// Without an hmac nothing is reported, no dialog is shown and errMsgStr keeps its earlier
		// value.
		if (null != hmac) {
			if (returnCode.equals("0")) {
				errMsgStr = "succees";
			} else {
				errMsgStr = "ERROR";
			}
			Util.loge(TAG, "errMsgStr= " + errMsgStr);
			this.time = time;
			String type = null;
			String paytype = YeePayBaseHelp.paytype;
			// A pay type not listed here leaves type null, and it is sent as null.
			if (paytype.equals("CH_BANK")) {
				type = "2";// 银行卡
			} else if (paytype.equals("CH_MOBILE")) {
				type = "3";// 话费
			} else if (paytype.equals("CH_GAME")) {
				type = "4";// 游戏卡
			} else if (paytype.equals("CH_WALLET")) {
				type = "1";// 易宝钱包

			}

			// Joins seven fields with "$" in a fixed order, for example "0$C1$R1$1.00$A1$ok$T1";
			// the order must match how the hmac was computed, since both are sent together.
			StringBuilder builder = new StringBuilder();
			builder.append(returnCode).append("$");
			builder.append(customerNumber).append("$");
			builder.append(requestId).append("$");
			builder.append(amount).append("$");
			builder.append(appId).append("$");
			builder.append(errMsg).append("$");
			builder.append(time);
			String yeeOrAliPaySignContent = builder.toString();

			orderID = YeePayBaseHelp.orderID;
			Map<String, String> paramsa = new HashMap<String, String>();

			// Here orderID is the channel's requestId, while the entity's order number below is
			// YeePayBaseHelp.orderID.
			paramsa.put("userName", initParams.getUserName());
			paramsa.put("orderID", requestId);
			paramsa.put("amount", amount);
			paramsa.put("errMsg", errMsgStr);
			paramsa.put("time", time);
			paramsa.put("requestId", initParams.getRequestId());
			String noSigna = Util.getSignData(paramsa);
			// Shown before the thread starts so that closeD in the handler always has this dialog
			// to dismiss.
			reportD = BaseHelper.showProgress(this, "手机钱包",
					"正在进行安全服务验证..", false, false);

			Util.loge(TAG, "支付客户端参数值 userID=" + initParams.getUserID()
					+ " yeePayType=" + type + " orderID="
					+ YeePayBaseHelp.orderID + "  amount="
					+ initParams.getAmount() + " pkgName=" + getPackageName()
					+ " productName=" + initParams.getProductName());
			Util.loge(TAG, "requestID=" + initParams.getRequestId());
			Util.loge(TAG, "productDesc=" + initParams.getProductDesc());
			PayEntity payEntity = new PayEntity();
			payEntity.setServerServiceName("payReport");
			payEntity.setUserName(initParams.getUserName());
			payEntity.setUserID(initParams.getUserID());
			payEntity.setApplicationID(initParams.getApplicationID());
			payEntity.setChannel("YeePay");
			payEntity.setPayType(type);
			payEntity.setOrderNo(YeePayBaseHelp.orderID);
			payEntity.setTradeNo(externalId);
			payEntity.setAmount(amount);
			payEntity.setAccount(null);
			payEntity.setDeviceID(Util.getDeviceIDorMacAddress(this));
			payEntity.setPkgName(getPackageName());
			payEntity.setProduct(initParams.getProductName());
			payEntity.setProductDesc(initParams.getProductDesc());
			payEntity.setRemark(errMsg);
			// Serial number is the device id followed by the current time string from
			// Util.creatTime().
			payEntity.setSerialNo(Util.getDeviceIDorMacAddress(this)+ Util.creatTime());
			payEntity.setYeeOrAliPaySignContent(yeeOrAliPaySignContent);
			payEntity.setYeeOrAliPaySign(hmac);
			payEntity.setDevelopSignContent(noSigna);
			payEntity.setRequestID(initParams.getRequestId());
			payEntity.setAccountId(null);

			new TradeServerThread(payEntity, null,
					huaweiPayHandler, REPOR_OK, REPOR_ERROR).start();

		}

	}

	// 短信上报
	private void smsPayReport(Bundle mBundle) {
		String sms_pay_resultCode = mBundle.getString("resultCode");
		String tradeNo = mBundle.getString("orderId");
		Util.loge(TAG, "短信支付tradeNo = " + tradeNo);
		Util.loge(TAG, " sms_pay_resultCode == " + sms_pay_resultCode);

		// Only the exact code "0000" counts as success; null or any other code gives "fail".
		if ("0000".equals(sms_pay_resultCode)) {
			errMsgStr = "succees";

		} else {
			errMsgStr = "fail";

		}

		reportD = BaseHelper.showProgress(this, "手机钱包",
				"正在进行安全服务验证..", false, false);

		// SMS replies carry no time, so the report uses the local time at the moment of reporting.
		time = Util.creatTime();

		Util.loge("HuaweipayActivity.java SMSpay 支付结果 errMsg ", errMsgStr);
		orderID = SmsPayBaseHelp.orderID;
		Map<String, String> map = new HashMap<String, String>();

		// Each value is wrapped in literal double quotes before signing, e.g. total_fee becomes
		// "\"1.00\"" for an amount of 1.00.
		map.put("body", "\"" + initParams.getProductDesc() + "\"");

		map.put("notify_url", "\"" + SmsPayBaseHelp.notifyURL + "\"");

		map.put("out_trade_no", "\"" + SmsPayBaseHelp.orderID + "\"");

		map.put("partner", "\"" + SmsPayBaseHelp.customerNumber + "\"");

		map.put("seller", "\"" + SmsPayBaseHelp.customerNumber + "\"");

		map.put("subject", "\"" + initParams.getProductName() + "\"");

		map.put("total_fee", "\"" + initParams.getAmount() + "\"");

		String smsPaySignContent = Util.getSignData(map);

		Map<String, String> paramsa = new HashMap<String, String>();

		paramsa.put("userName", initParams.getUserName());
		paramsa.put("orderID", SmsPayBaseHelp.orderID);
		paramsa.put("errMsg", errMsgStr);
		paramsa.put("time", time);
		paramsa.put("requestId", initParams.getRequestId());
		String noSigna = Util.getSignData(paramsa);

		// 计费上报
		PayEntity payEntity = new PayEntity();
		payEntity.setServerServiceName("payReport");
		payEntity.setUserName(initParams.getUserName());
		payEntity.setUserID(initParams.getUserID());
		payEntity.setApplicationID(initParams.getApplicationID());
		payEntity.setPartnerIDs(initParams.getPartnerIDs());
		payEntity.setChannel("smsAgent");
		payEntity.setPayType("6");
		payEntity.setOrderNo(SmsPayBaseHelp.orderID);
		payEntity.setTradeNo(tradeNo);
		// The SMS report takes the amount from the launch parameters, not from the returned
		// bundle.
		payEntity.setAmount(initParams.getAmount());
		payEntity.setAccount(null);
		payEntity.setDeviceID(Util.getDeviceIDorMacAddress(this));
		payEntity.setPkgName(getPackageName());
		payEntity.setProduct(initParams.getProductName());
		payEntity.setProductDesc(initParams.getProductDesc());
		payEntity.setRemark(errMsgStr);
		payEntity.setSerialNo(Util.getDeviceIDorMacAddress(this)+ Util.creatTime());
		payEntity.setYeeOrAliPaySignContent(smsPaySignContent);
		payEntity.setYeeOrAliPaySign(SmsPayBaseHelp.KEY);
		payEntity.setDevelopSignContent(noSigna);
		payEntity.setRequestID(initParams.getRequestId());
		payEntity.setAccountId(null);

		new TradeServerThread(payEntity, null, huaweiPayHandler, REPOR_OK,
				REPOR_ERROR).start();

	}

	// 关闭dialog
	private void closeD() {
		// Clearing the reference makes repeat calls do nothing, since both handler branches call
		// this.
		if (reportD != null) {
			reportD.dismiss();
			reportD = null;
		}
	}

	public static String getSdkversion() {

		return sdkVersion;
	}

	/**
	 * 判断支付后台是否有安装更高版本的apk
	 * 
	 * @return true：安装了更高版本的apk
	 */
	private boolean isInstallNewApk() {

		try {
			// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.huawei.hwpay",
					PackageManager.GET_UNINSTALLED_PACKAGES);
			Util.loge(TAG, "versionCode" + info.versionCode + "  versionName ="
					+ info.versionName);
			// Version names are compared as strings, character by character: "1.4.0" is greater
			// than "1.3.3" because '4' > '3' at the third character.
			if (info != null
					&& info.versionName.compareTo(InitParams.getSdkVersion()) > 0) {
				return true;
			}

		} catch (NameNotFoundException e) {
			Util.loge(TAG, "安装apk异常，无安装");
		}

		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The agreement-page marker decides whether back only closes that page or ends the whole
		// session.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 返回按钮
			if (null != BaseHelper.huaweipayPd
					&& BaseHelper.huaweipayPd.isShowing()) {
				BaseHelper.huaweipayPd.dismiss();

			}
			Util.loge(TAG, "按键-------Constant.aggrementPage != -1 ="
					+ (Constant.aggrementPage != -1));
			if (Constant.aggrementPage != -1) { // 查看协议页面点击了按键
				// Message 17 goes to BaseHelper's shared handler, then the marker is reset so the
				// next back press ends the session.
				Message me = BaseHelper.mHandler
						.obtainMessage(17);
				BaseHelper.mHandler.sendMessage(me);
				Constant.aggrementPage = -1;

			} else {
				// Drops BaseHelper's static dialog and parameter references before finishing, the
				// same reset that onDestroy performs.
				BaseHelper.loginingHuaweipayDialog = null;
				BaseHelper.huaweipayDialog = null;
				BaseHelper.initParams = null;
				finish();
			}
		}
		// Returns false for every key without calling the superclass handler.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.loge(TAG, "  onPause ");
		// Pauses analytics tracking; it is paired with the resume call below.
		ThirdMethod.analyticsOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.loge(TAG, "  onResume ");
		ThirdMethod.analyticsOnResume(this);
	}



	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Util.loge(TAG, "onRestoreInstanceState(Bundle savedInstanceState) ");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Util.loge(TAG, "onRetainNonConfigurationInstance()");
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Util.loge(TAG, "onSaveInstanceState(Bundle outState) {");
		super.onSaveInstanceState(outState);

	}

	/**
	 * 屏幕方向更改
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Popups are dismissed on any configuration change; the current common dialog is looked up
		// but left as it is.
		QuickAction.dismissAllPopupWindow();
		Dialog dialog = CommonDialog.currentDialog();
		if (dialog != null && dialog.isShowing()) {
			Window window = dialog.getWindow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses every common dialog and popup, then the payment progress dialog if it is
		// showing, then clears BaseHelper's static references so the next launch starts without
		// them.
		CommonDialog.dismissAllDialog();
		QuickAction.dismissAllPopupWindow();
		Util.loge(TAG, "destroy----------");

		if (null != BaseHelper.huaweipayPd
				&& BaseHelper.huaweipayPd.isShowing()) {
			BaseHelper.huaweipayPd.dismiss();
		}

		BaseHelper.loginingHuaweipayDialog = null;
		BaseHelper.huaweipayDialog = null;
		BaseHelper.initParams = null;

	}

}
