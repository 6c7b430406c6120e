/*
 * Lets back or search close the account chooser: the activity's onCancel runs first, then finish.
 */
package com.huawei.cloudservice;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelOnKeyListener implements DialogInterface.OnKeyListener {

	final AccountManagerActivity activity;

	CancelOnKeyListener(AccountManagerActivity activity) {
		this.activity = activity;
	}

	// Back (4) or search (84) key cancels the account chooser
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((4 == keyCode) || (84 == keyCode)) {
			this.activity.onCancel();
			this.activity.finish();
		}
		// Returning false leaves every key unconsumed, so the dialog's default key handling still
		// runs.
		return false;
	}
}
