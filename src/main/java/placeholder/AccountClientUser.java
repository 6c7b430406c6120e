// TEMPORARY placeholder: dropped at merge with the cashier branch
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Only the members the Yeepay plugin's BankCardPage and CardResultPage call.
 */
public class AccountClientUser {
	public AccountClientUser(Activity activity, Handler handler) {
	}

	public void telMsmQuickLogin(Context context, Handler handler) {
		handler.sendEmptyMessage(2);
	}

	public void showOtherPay(Context con, Intent params, boolean slideFull, String num) {
	}
}
