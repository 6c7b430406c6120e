/*
 * Launches an external payment client app and reads back its answers. startPay, getKpayToken and
 * startAcount all target the same entry activity and differ only by the entry_type extra (2, 3 and
 * 1). startPay and getKpayToken first call isInstallKpay, and when nothing resolves they report
 * RESULT_UNINSTALL_KPAY to their listener. Each listener is kept in a field so that
 * onActivityResult, to which the host Activity must forward its results, can route the outcome by
 * request code. doCheck verifies a returned signature against the embedded RSA public key.
 */
package com.sydelix.tianyu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * One instance is bound to one Activity, which both launches the client and receives its results.
 * Each call overwrites the stored listener, so only the latest request of each kind gets an
 * answer.
 */
public class KPayHelper {

	/**
	 * kpay client包名常量值
	 */
	private static final String KACCOUNT_PACKAGENAME = "com.osa.ktouchpay";

	/**
	 * kpay client 启动activity包名常量值
	 */
	private static final String KACCOUNT_ENTRY_ACTIVITY = "com.osa.ktouchpay.PaymentSelect";

	/**
	 * 支付结果码常量值：支付成功
	 */
	public static final int RESULT_OK = -1;

	/**
	 * 支付结果码常量值：支付失败
	 */
	public static final int RESULT_PAYMENT_ERROR = -1002;

	/**
	 * 支付结果码常量值：支付余额不足
	 */
	public static final int RESULT_PAYMENT_NOMONEY = -1003;

	/**
	 * 支付结果码常量值 ：客户端升级中
	 */
	public static final int RESULT_PAYMENT_UPDATING = -1004;

	/**
	 * 支付结果码常量值 :支付验证失败
	 */
	public static final int RESULT_PAYMENT_CHECK_FAILED = -1005;
	/**
	 * 支付结果码常量值 :token获取失败
	 */

	public static final int RESULT_TOKEN_ERROR = -1006;

	/**
	 * 支付结果码常量值 :未安装kpay客户端
	 */
	public static final int RESULT_UNINSTALL_KPAY = -1007;

	/**
	 * 支付结果码常量值 ：支付取消
	 */
	public static final int RESULT_CANCELED = 1000;

	/**
	 * 服务器主机地址
	 */
	public static final String KPAY_HOST = "kpay.k-touch.cn";

	/**
	 * 支付验证公钥
	 */
	private static final String KACCOUNT_PAYMENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCNnBXVETSZYepvw9hnFfGtf0QHoN066pWSQOZoyumbp/EzQIi3boN7MTataOsd0QABcHZe52Kya/P7cmXNdtRTS/eNfPqRdTILMGGGAqnjZaomS2sneHRvjWBMB5gUD5MwpAcy3lLqVB2wqS1SSY7OKnG/k+u9ciuVQU3hQ4LgQIDAQAB";

	/**
	 * 参数结构字段 内容：标识启动kpay_client的方式
	 */
	public static final String KACCOUNT_ENTRY_TYPE = "entry_type";

	/**
	 * 服务器地址
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_HOSTNAME = "hostname";

	/**
	 * 业务线ID
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_PRODUCTLINE = "productline";
	/**
	 * 商品ID
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_PRODUCTID = "productId";
	/**
	 * 商品名称
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_PRODUCTNAME = "productname";

	/**
	 * 商品价格
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_PRICE = "price";

	/**
	 * 订单扩展信息
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_EX = "ex";

	/**
	 * 支付结果通知url
	 */
	public static final String KACCOUNT_ENTRY_PAYMENT_NOTIFYURL = "notifyurl";

	/**
	 * Request codes for startActivityForResult; onActivityResult matches only 1002 and 1003, so
	 * 1001 or any other code makes it return false.
	 */
	private int REQUESTCODE_FLAG_FOR_MYACCOUNT = 1001;
	private int REQUESTCODE_FLAG_FOR_PAYMENT = 1002;
	private int REQUESTCODE_FLAG_FOR_PAYMENT_GETTOKEN = 1003;

	/**
	 * 支付完成后，返回的值 存取支付结果的key
	 */
	private static final String KACCOUNT_PAYMENT_RESULT_CODE = "resultCode";

	/**
	 * Extra keys read from the client's reply in the payment branch of onActivityResult.
	 */
	private static final String KACCOUNT_PAYMENT_RESULT_ORDER_ID = "orderId";

	private static final String KACCOUNT_PAYMENT_RESULT_SIG = "sig";
	private Activity mActivity;

	public KPayHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Set by startPay and read only in the payment branch of onActivityResult; it stays null until
	 * startPay has run with a non-null listener.
	 */
	private IPaymentListener mPaymentListener;

	/**
	 * 启动支付
	 */
	public void startPay(IPaymentListener paymentListener, String productId,
			String price, String productName, String ex, String notifyUrl) {

		// A null listener turns the call into a no-op: nothing is launched and nothing is
		// reported.
		if (paymentListener == null) {
			return;
		}
		mPaymentListener = paymentListener;

		// Checking first lets a missing client reach the listener as a failure code instead of
		// throwing from startActivityForResult.
		if (isInstallKpay()) {

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.setClassName(KACCOUNT_PACKAGENAME, KACCOUNT_ENTRY_ACTIVITY);
			intent.putExtra(KACCOUNT_ENTRY_TYPE, 2);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_HOSTNAME, KPAY_HOST);
			// The product line is fixed at 1, and the host name is always KPAY_HOST.
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_PRODUCTLINE, 1);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_PRODUCTID, productId);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_PRODUCTNAME, productName);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_PRICE, price);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_EX, ex);
			intent.putExtra(KACCOUNT_ENTRY_PAYMENT_NOTIFYURL, notifyUrl);
			// The answer comes back to the host Activity under request code 1002, and it reaches
			// the listener only if the host passes it to this helper's onActivityResult.
			mActivity.startActivityForResult(intent,
					REQUESTCODE_FLAG_FOR_PAYMENT);
		} else {
			mPaymentListener.onFailed(RESULT_UNINSTALL_KPAY, "未安装天语通客户端");
		}

	}

	/**
	 * 启动我的账户界面
	 * 
	 */

	public void startAcount() {

		// There is no install check here; a missing client surfaces as ActivityNotFoundException
		// and is shown only as a toast, because no listener exists for this call.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.setClassName(KACCOUNT_PACKAGENAME, KACCOUNT_ENTRY_ACTIVITY);
			intent.putExtra(KACCOUNT_ENTRY_TYPE, 1);
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "未安装天语通客户端，请下载安装", Toast.LENGTH_LONG).show();
		}
	}

	private ITokenListener mTokenListener;

	/**
	 * 获取token
	 */
	public void getKpayToken(ITokenListener tokenListener) {

		if (tokenListener == null) {
			return;
		}
		// Read in the token branch of onActivityResult under request code 1003.
		mTokenListener = tokenListener;

		if (isInstallKpay()) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.setClassName(KACCOUNT_PACKAGENAME, KACCOUNT_ENTRY_ACTIVITY);
			intent.putExtra(KACCOUNT_ENTRY_TYPE, 3);
			mActivity.startActivityForResult(intent,
					REQUESTCODE_FLAG_FOR_PAYMENT_GETTOKEN);
		} else {
			mTokenListener.onFailed(RESULT_UNINSTALL_KPAY, "未安装天语通客户端");
		}

	}

	public interface ITokenListener {
		public void onSuccess(String token);

		public void onFailed(int failedCode, String failedMsg);
	}

	public interface IPaymentListener {

		public void onSuccess(String resultCode, String sig, String orderId);

		public void onFailed(int failedCode, String failedMsg);
	}

	/**
	 * KPay支付验证
	 * 
	 * 
	 * @param content
	 *            : orderId + price + proId + payState
	 */
	public boolean doCheck(String content, String sig) {

		// The result stays false when any step throws, for example on bad Base64 in sig, a null
		// content, or a key that cannot be parsed.
		boolean flag = false;
		String charset = "utf-8";
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The public key is decoded and rebuilt on every call; nothing is cached between
			// checks.
			byte[] encodedKey = Base64.decode(KACCOUNT_PAYMENT_PUBLIC_KEY,
					Base64.DEFAULT);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature
					.getInstance("SHA1withRSA");
			signature.initVerify(pubKey);
			// The signature covers the UTF-8 bytes of content, so the caller must rebuild content
			// exactly as the signer did, separators included.
			signature.update(content.getBytes(charset));

			flag = signature.verify(Base64.decode(sig, Base64.DEFAULT));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 处理kpay客户端返回的结果，requestCode已处理时返回true
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		// It starts as true and becomes false only for request codes this helper did not issue.
		boolean flag = true;

		if (requestCode == REQUESTCODE_FLAG_FOR_PAYMENT) {

			// Activity.RESULT_OK is -1, the same value as this class's RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String payCode = data
							.getStringExtra(KACCOUNT_PAYMENT_RESULT_CODE);
					String sig = data
							.getStringExtra(KACCOUNT_PAYMENT_RESULT_SIG);
					String orderId = data
							.getStringExtra(KACCOUNT_PAYMENT_RESULT_ORDER_ID);
					mPaymentListener.onSuccess(payCode, sig, orderId);
				} else {
					mPaymentListener.onFailed(RESULT_PAYMENT_ERROR,
							"支付失败:不包含验证信息");
				}
			} else if (resultCode == 0) {
				// Result code 0 is Activity.RESULT_CANCELED and is reported as RESULT_CANCELED
				// (1000). Result codes not listed in this chain produce no callback, yet the
				// method still returns true.
				mPaymentListener.onFailed(RESULT_CANCELED, "用户取消");
			} else if (resultCode == RESULT_PAYMENT_UPDATING) {
				mPaymentListener.onFailed(RESULT_PAYMENT_UPDATING, "升级中");
			} else if (resultCode == RESULT_PAYMENT_ERROR) {
				mPaymentListener.onFailed(RESULT_PAYMENT_ERROR, "支付失败");
			} else if (resultCode == RESULT_PAYMENT_NOMONEY) {
				mPaymentListener.onFailed(RESULT_PAYMENT_NOMONEY, "余额不足");
			}

		} else if (requestCode == REQUESTCODE_FLAG_FOR_PAYMENT_GETTOKEN) {
			// RESULT_OK is -1, so this is the same check as the Activity.RESULT_OK test in the
			// payment branch.
			if (resultCode == RESULT_OK) {

				if (data != null) {
					Bundle bundle = data.getExtras();

					if (bundle != null) {
						// The token is read from the "token" extra; when data or its extras are
						// null, no callback is made.
						String token = bundle.getString("token");

						if (token != null) {
							mTokenListener.onSuccess(token);
						} else {
							mTokenListener.onFailed(RESULT_TOKEN_ERROR,
									"获取失败 ：token值为空");
						}
					}

				}

			} else if (resultCode == 0) {
				mTokenListener.onFailed(RESULT_CANCELED, "用户取消");
			}

		} else {
			flag = false;
		}

		return flag;
	}

	public boolean isInstallKpay() {

		Intent intent = new Intent();
		intent.setClassName(KACCOUNT_PACKAGENAME, KACCOUNT_ENTRY_ACTIVITY);
		final PackageManager packageManager = mActivity.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		// Returns true when at least one activity resolves for the explicit package and class
		// name.
		return list != null && list.size() > 0;
	}

}
