package com.calmeto.huawei.plugin.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Show password" on the new-password page after a card check.
 */
final class ResetShowPasswordListener implements View.OnClickListener {
	private final ResetPasswordFragment page;

	ResetShowPasswordListener(ResetPasswordFragment page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ResetPasswordFragment.showPassword(page, ((CheckBox) v).isChecked());
	}
}
