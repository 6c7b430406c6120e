/*
 * Serves two pages: each constructor fills one page field and leaves the other null, and onClick
 * passes the checkbox state to whichever page it holds.
 */
package com.calmeto.huawei.plugin.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * "Show password" on the set-password and password-reset pages.
 */
final class ShowPasswordListener implements View.OnClickListener {
	private SetPasswordFragment setPage;
	private PasswordResetPage resetPage;

	ShowPasswordListener(SetPasswordFragment page) {
		this.setPage = page;
	}

	ShowPasswordListener(PasswordResetPage page) {
		this.resetPage = page;
	}

	@Override
	public void onClick(View v) {
		boolean checked = ((CheckBox) v).isChecked();
		// setPage is null exactly when the PasswordResetPage constructor was used.
		if (setPage != null) {
			SetPasswordFragment.showPassword(setPage, checked);
		} else {
			resetPage.showPassword(checked);
		}
	}
}
