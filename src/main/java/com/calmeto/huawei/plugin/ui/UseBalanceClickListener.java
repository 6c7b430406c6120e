package com.calmeto.huawei.plugin.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Use balance": shows the wallet password field while checked.
 */
final class UseBalanceClickListener implements View.OnClickListener {
	private final NonBankCardPage page;

	UseBalanceClickListener(NonBankCardPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.walletPasswordInput.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE : View.GONE);
	}
}
