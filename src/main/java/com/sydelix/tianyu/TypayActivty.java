/*
 * Runs a single payment. onCreate reads the product details from the launching Intent and starts
 * the payment client through KPayHelper, and results are forwarded back to that helper. The
 * listener rebuilds the signed content, checks it with doCheck and shows the outcome in a toast.
 * Every outcome closes the activity except the "updating" code.
 */
package com.sydelix.tianyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sydelix.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TypayActivty extends Activity {
	private static final String TAG = "TypayActivty";
	private KPayHelper mKPayHelper;
	private String productId;
	private String price;
	private String productName;
	private String orderId;
	private String onum;
	private String notifyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: fields are filled and the helper is created before payment(), which
		// reads both.
		initPayInfo();
		mKPayHelper = new KPayHelper(this);
		payment();
	}

	/**
	 * This assumes the launching Intent carries extras. The "ex" extra is stored as orderId and
	 * passed on as the order's extension info, and notifyUrl arrives URL-encoded and is decoded
	 * here as UTF-8.
	 */
	private void initPayInfo() {
		Bundle bundle = getIntent().getExtras();
		productId = bundle.getString("productId");
		price = bundle.getString("price");
		productName = bundle.getString("productName");
		orderId = bundle.getString("ex");
		onum = bundle.getString("onum");
		String url = bundle.getString("notifyUrl");
		try {
			notifyUrl = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			finish();
		}
	}

	private void payment() {
		MLog.i(TAG, "productId==" + productId + " price= " + price
				+ " productName = " + productName + " orderId= " + orderId
				+ " notifyUrl=" + notifyUrl);
		mKPayHelper.startPay(mPaymentListener, productId, price, productName,
				orderId, notifyUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper returns false only for request codes it did not issue, and those are shown as
		// a toast.
		boolean res = mKPayHelper.onActivityResult(requestCode, resultCode,
				data);
		if (!res) {
			Toast.makeText(this, "KPayHelper 未处理requestCode：" + requestCode,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 监听支付结果
	 */
	private KPayHelper.IPaymentListener mPaymentListener = new KPayHelper.IPaymentListener() {

		@Override
		public void onSuccess(String resultCode, String sig, String orderId) {
			// Dashes are removed from the product id before the content is built; for example,
			// orderId "O1", price "6", productId "12-34" and resultCode "S" give "O1;6;1234;S".
			String temProductId = productId.replaceAll("-", "");
			// 拼装校验信息
			String content = orderId + ";" + price + ";" + temProductId + ";"
					+ resultCode;

			// This orderId is the one the client returned, which shadows the field of the same
			// name.
			if (mKPayHelper.doCheck(content, sig)) {
				Toast.makeText(TypayActivty.this, "支付成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				Toast.makeText(TypayActivty.this, "支付可能被伪造，验证失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onFailed(int failedCode, String failedMsg) {
			switch (failedCode) {
			case 1000: // 用户取消
				Toast.makeText(TypayActivty.this, "用户取消", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			// On -1004 the toast is shown without finish(), so the activity stays open.
			case -1004: // 升级中
				Toast.makeText(TypayActivty.this, "升级中", Toast.LENGTH_SHORT)
						.show();
				break;

			case -1002: // 支付失败
				Toast.makeText(TypayActivty.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			case -1003: // 余额不足
				Toast.makeText(TypayActivty.this, "余额不足", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case -1007:
				Toast.makeText(TypayActivty.this, "未安装天语通客户端，请下载",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Any code not listed above, such as -1005, shows the raw code and message and then
			// closes the activity.
			default:
				Toast.makeText(TypayActivty.this,
						"未知错误：" + failedCode + "_" + failedMsg,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}

		}
	};

}
