/*
 * Forwards each delete-key click to SafeKeyboardActivity.removeLast for the activity given at
 * construction.
 */
package com.calmeto.huawei.common.safe;

import android.view.View;

/**
 * The delete key: drops the last digit.
 */
final class DeleteClickListener implements View.OnClickListener {
	private final SafeKeyboardActivity activity;

	DeleteClickListener(SafeKeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SafeKeyboardActivity.removeLast(activity);
	}
}
