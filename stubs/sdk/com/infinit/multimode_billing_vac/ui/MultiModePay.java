package com.infinit.multimode_billing_vac.ui;

import android.content.Context;

/**
 * Stand-in for the China Unicom (Wostore) VAC billing SDK (not project code; the vendor SDK is not served). Its
 * screen is not drawn: the user cancels ("00001") unless a test set setPaid(true); a paid bill answers "00000".
 * Like the SDK, it answers on a thread of its own.
 */
public class MultiModePay {
	private static final MultiModePay instance = new MultiModePay();
	private static boolean paid;
	/** The last bill asked for: company, game, item, phone, money, consume code, order id; for tests. */
	public static String[] lastBill;

	public interface VacCallBack {
		void VacResult(String status, String errorMsg);
	}

	public static MultiModePay getInstance() {
		return instance;
	}

	/** Tests only: whether the user pays the next bills. */
	public static void setPaid(boolean pays) {
		paid = pays;
		lastBill = null;
	}

	public void vacPay(Context context, String company, String gamename, String daoju, String phone, String money,
			String consumeCode, String orderid, final VacCallBack callBack) {
		lastBill = new String[] {company, gamename, daoju, phone, money, consumeCode, orderid};
		new Thread() {
			public void run() {
				if (paid) {
					callBack.VacResult("00000", "");
				} else {
					callBack.VacResult("00001", "用户取消支付");
				}
			}
		}.start();
	}
}
