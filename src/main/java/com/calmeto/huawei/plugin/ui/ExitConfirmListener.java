package com.calmeto.huawei.plugin.ui;

import android.content.DialogInterface;

import com.calmeto.huawei.plugin.PayPageBase;

/**
 * "Yes" in the exit dialog: ends the payment and hands the result back.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final PayPageBase page;

	ExitConfirmListener(PayPageBase page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.service.finishWithResult();
	}
}
