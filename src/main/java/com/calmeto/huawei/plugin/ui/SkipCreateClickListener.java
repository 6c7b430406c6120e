package com.calmeto.huawei.plugin.ui;

import android.view.View;

/**
 * "Not now" on the account offer: ends the payment as the done button does.
 */
final class SkipCreateClickListener implements View.OnClickListener {
	private final CardResultPage page;

	SkipCreateClickListener(CardResultPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.service.finishWithResult();
	}
}
