package com.calmeto.huawei.common.safe;

import android.view.View;
import android.widget.Button;

/**
 * A digit key: shows one more "*" and hands the digit to the native store at its position.
 */
final class DigitClickListener implements View.OnClickListener {
	private final SafeKeyboardActivity activity;

	DigitClickListener(SafeKeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SafeKeyboardActivity.appendMask(activity)) {
			Native.addInput(((Button) v).getText().toString(), activity.passwordField.length() - 1);
		}
	}
}
