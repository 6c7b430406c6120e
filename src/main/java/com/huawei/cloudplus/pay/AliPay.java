/*
 * Runs a payment through the mobile secure payer and reports the outcome. enterPay appends the
 * URL-encoded signature and sign type to the order text and calls MobileSecurePayer.pay with
 * mHandler and code 1. The payer's reply arrives as message 1 and goes to sendAliPayResultDate,
 * which checks the status, extracts order fields from the signed result and stores orderID,
 * amount, errMsg and time on the instance. It then starts a payReport TradeServerThread that
 * answers with REPOR_OK or REPOR_ERROR. mHandler builds the Activity result from those stored
 * fields; mProgress is the single dialog shared across these steps.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 功能描述:支付宝支付
 */
public class AliPay {
	/**
	 * Reply codes passed to TradeServerThread; they must differ from 1, which mHandler uses for
	 * the payer's own result.
	 */
	private static final int REPOR_OK = 5;
	private static final int REPOR_ERROR = 6;
	private static final String TAG = AliPay.class.getName();
	private String sign;
	private String orderID;
	private String amount;
	private String errMsg;
	private String time;
	private static String body;
	private static String subject;
	private static String price;
	private Dialog mProgress = null;
	private Activity activity = null;
	InitParams initParams;

	/**
	 * @param initParams 初始化参数
	 */
	public AliPay(Activity activity, InitParams initParams) {
		this.activity = activity;
		this.initParams = initParams;
	}

	// 生成订单号
	static String getOutTradeNo() {// 订单号
		// Ten digits of month, day, hour, minute and second, followed by the decimal text of a
		// random int and cut to 15 characters, so only the first five characters of the random
		// part remain, and a negative int contributes its minus sign.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String strKey = format.format(date);

		Random r = new Random();
		strKey = strKey + r.nextInt();
		strKey = strKey.substring(0, 15);
		return strKey;
	}

	// 签名方式为RSA
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// 获取客户端字符编码
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		return false;

	}

	/**
	 * Setting mProgress to null makes a repeat call do nothing, and any exception from dismiss is
	 * only printed, so handler cases that call this are not interrupted.
	 */
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enterPay(final String orderInfo, String strsign) {// 一个信息，一个字符串sign
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
		// When detectMobile_sp reports false, enterPay returns without starting the payer, so
		// nothing reaches mHandler and no result is set.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist) {
			return;
		}
		try {
			String s = URLEncoder.encode(strsign);// URL编码签名串
			// For example, orderInfo a=1 with signature x+y gives
			// a=1&sign="x%2By"&sign_type="RSA".
			String info = orderInfo// 支付信息orderInfo，签名串sign，签名方式signType
					+ "&sign=" + "\"" + s + "\"" + "&" + getSignType();
			MobileSecurePayer msp = new MobileSecurePayer();
			// Code 1 is the what value the payer uses for its reply, which mHandler routes to
			// sendAliPayResultDate; a false return only closes any open progress dialog.
			boolean bRet = msp.pay(info, mHandler, 1, activity);
			if (!bRet) {
				Util.loge("enterPay", "bRet==false");
				closeProgress();
			}
		} catch (Exception ex) {
			Toast.makeText(activity, "Failure calling remote service",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Bound to the Looper of the constructing thread; every case runs inside one try block, so an
	 * exception in any case is printed rather than thrown out of the handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				String strRet = (String) msg.obj;
				Util.loge("AliPay.java中的mHandler", "msg.obj============= " + strRet);
				Util.loge("AliPay.java中的mHandler", "msg.what============= " + msg.what);
				switch (msg.what) {
				case 1: {
					closeProgress();
					Util.loge("支付宝支付结果", "(（resultStatus为6001：用户中途取消了支付操作）(9000代表成功))::" + strRet);
					sendAliPayResultDate(strRet);
				}
					break;
				// Builds the result from the fields stored by sendAliPayResultDate, with the
				// report reply text as sign; returnCode is "0" only when errMsg is "success", and
				// only then is the Activity finished, otherwise the result is set but the screen
				// stays open.
				case REPOR_OK: {
					Bundle data = new Bundle();
					String returnCode = "-1";
					if (("success").equals(errMsg)) {
						returnCode = "0";
					}
					data.putString("returnCode", returnCode);
					data.putString("userName", initParams.getUserName());
					data.putString("orderID", orderID);
					data.putString("amount", amount);
					data.putString("errMsg", errMsg);
					data.putString("time", time);
					data.putString("requestId", initParams.getRequestId());
					data.putString("sign", (String) msg.obj);
					Intent ino = new Intent();
					Util.loge("AliPay.java中支付成功", "returnCode ： " + returnCode);
					ino.putExtras(data);
					activity.setResult(Activity.RESULT_OK, ino);
					closeProgress();
					if (("success").equals(errMsg)) {
						activity.finish();
					}
					break;
				}
				case REPOR_ERROR: {
					closeProgress();
					String returnCode = "-1";
					// Any obj whose text contains "Exception" qualifies; the "ERROE" text from
					// sendErrorMessage never does, so those errors are never turned into success.
					if (("success").equals(errMsg) && String.valueOf(msg.obj).indexOf("Exception") != -1) {// 支付成功但上报连接失败时，仍按成功返回结果
						Message me = mHandler.obtainMessage(REPOR_OK);
						me.obj = "success";
						mHandler.sendMessage(me);
						break;
					}
					Util.loge("AliPay.java中支付失败", "returnCode ： " + returnCode);
					// Only when BaseHelper.paytype holds exactly one entry is the Activity
					// finished with RESULT_CANCELED and the text "returnCode : -1"; with more
					// entries no result is set and the Activity stays open.
					if (BaseHelper.paytype.size() == 1) {
						Intent ine = new Intent();
						Bundle bundlee = new Bundle();
						bundlee.putString("returnCode", "returnCode : "
								+ returnCode);
						ine.putExtras(bundlee);
						activity.setResult(Activity.RESULT_CANCELED, ine);
						activity.finish();
					}
					break;
				}
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * An empty reply goes straight to REPOR_ERROR. Otherwise the text is split on ';' by
	 * BaseHelper.string2JSON, and only a resultStatus of 9000 continues; any other status, or any
	 * exception while parsing, also ends in sendErrorMessage.
	 */
	public void sendAliPayResultDate(String strRet) {
		if (strRet.equals("")) {
			sendErrorMessage();
		} else {
			closeProgress();
			JSONObject objContent = BaseHelper.string2JSON(strRet, ";");
			try {
				String resultStatus = objContent.getString("resultStatus");
				// Drops the first and last character that wrap each value, so a field read as
				// {9000} compares as 9000; result is trimmed the same way.
				resultStatus = resultStatus.substring(1,
						resultStatus.length() - 1);
				if (resultStatus.equals("9000")) {
					String errMsg = "success";
					String result = objContent.getString("result");
					result = result.substring(1, result.length() - 1);
					// The signed content is everything before "&sign_type="; if that marker is
					// missing, indexOf gives -1, substring throws, and the catch reports an error.
					int iSignContentEnd = result.indexOf("&sign_type=");
					String signContent = result.substring(0, iSignContentEnd);
					// The result is split on '&' and double quotes are stripped from the fields,
					// so total_fee="0.01" becomes 0.01.
					JSONObject objResult = BaseHelper.string2JSON(result, "&");
					String signType = objResult.getString("sign_type");
					signType = signType.replace("\"", "");
					String sign = objResult.getString("sign");
					sign = sign.replace("\"", "");
					String total_fee = objResult.getString("total_fee");
					total_fee = total_fee.replace("\"", "");
					String out_trade_no = objResult.getString("out_trade_no");
					out_trade_no = out_trade_no.replace("\"", "");
					String body = objResult.getString("body");
					body = body.replace("\"", "");
					String subject = objResult.getString("subject");
					subject = subject.replace("\"", "");
					String sign2 = objResult.getString("sign");
					subject = subject.replace("\"", "");
					String partner = objResult.getString("partner");
					subject = subject.replace("\"", "");
					String seller = objResult.getString("seller");
					subject = subject.replace("\"", "");
					String notify_url = objResult.getString("notify_url");
					subject = subject.replace("\"", "");
					String success = objResult.getString("success");
					subject = subject.replace("\"", "");
					// REPOR_OK reads these instance fields later, so they must be set before the
					// report thread starts; the local errMsg shadows the field, hence this.errMsg.
					orderID = out_trade_no;
					amount = total_fee;
					this.errMsg = errMsg;
					time = Util.creatTime();
					Map<String, String> paramsa = new HashMap<String, String>();
					paramsa.put("userName", initParams.getUserName());
					paramsa.put("orderID", out_trade_no);
					paramsa.put("amount", total_fee);
					paramsa.put("errMsg", errMsg);
					paramsa.put("time", time);
					paramsa.put("requestId", initParams.getRequestId());
					// Developer-side signature content, built from the same six values that
					// REPOR_OK returns to the caller.
					String noSigna = Util.getSignData(paramsa);
					// Stays up until mHandler handles the report reply, where closeProgress
					// dismisses it.
					mProgress = BaseHelper.showProgress(activity, "手机钱包",
							"正在进行安全服务验证..", false, false);
					PayEntity payEntity = new PayEntity();
					payEntity.setServerServiceName("payReport");// 服务名
					payEntity.setUserName(initParams.getUserName());
					payEntity.setUserID(initParams.getUserID());
					payEntity.setApplicationID(initParams.getApplicationID());
					payEntity.setPartnerIDs(initParams.getPartnerIDs());
					payEntity.setChannel("AliPay");
					payEntity.setPayType("5");
					payEntity.setOrderNo(out_trade_no);
					payEntity.setTradeNo(null);
					payEntity.setAmount(this.amount);
					payEntity.setAccount(null);
					payEntity.setDeviceID(Util
							.getDeviceIDorMacAddress(activity));
					payEntity.setPkgName(activity.getPackageName());
					payEntity.setProduct(subject);
					payEntity.setProductDesc(body);
					payEntity.setRemark(errMsg);
					payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity)
							+ Util.creatTime());
					payEntity.setYeeOrAliPaySignContent(signContent);
					payEntity.setYeeOrAliPaySign(sign);
					payEntity.setDevelopSignContent(noSigna);
					payEntity.setRequestID(initParams.getRequestId());
					payEntity.setAccountId(null);
					// The report runs on its own thread and answers mHandler with REPOR_OK or
					// REPOR_ERROR; the reply object becomes the sign value in the Activity result.
					new TradeServerThread(payEntity, null, mHandler, REPOR_OK,
							REPOR_ERROR).start();
				} else {
					sendErrorMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendErrorMessage();
			}
		}
	}

	private void sendErrorMessage() {
		// Sends REPOR_ERROR with a fixed text that lacks "Exception", so the error path never
		// converts it into a success.
		Message me = mHandler.obtainMessage(REPOR_ERROR);
		me.obj = "ERROE";
		mHandler.sendMessage(me);
	}
}
