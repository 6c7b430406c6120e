package com.calmeto.huawei.plugin.ui;

import android.content.DialogInterface;

/**
 * The account-creation wait was cancelled: RegisterHandler then ignores the sign-up result.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final CardResultPage page;

	DialogCancelListener(CardResultPage page) {
		this.page = page;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		page.dialogDismissed = true;
	}
}
