package com.calmeto.huawei.plugin.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Use balance": shows the wallet password field while checked.
 */
final class BalanceCheckClickListener implements View.OnClickListener {
	private final GameCardPayPage page;

	BalanceCheckClickListener(GameCardPayPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.walletPasswordInput.setVisibility(((CheckBox) v).isChecked() ? View.VISIBLE : View.GONE);
	}
}
