/*
 * Passes the checkbox's new checked state to PasswordVerifyPage.togglePasswordDisplay on each
 * click.
 */
package com.calmeto.huawei.plugin.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Show password" on the password check page.
 */
final class MaskToggleListener implements View.OnClickListener {
	private final PasswordVerifyPage page;

	MaskToggleListener(PasswordVerifyPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The cast requires this listener to be set on a CheckBox.
		page.togglePasswordDisplay(((CheckBox) v).isChecked());
	}
}
