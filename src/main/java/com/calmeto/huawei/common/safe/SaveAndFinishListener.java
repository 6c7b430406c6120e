/*
 * Handles the confirm key. When the activity was asked to save, it has the native library store
 * the password under the activity's tag along with a cipher class path. In every case it returns
 * the native password length as "pwdLen" with result code 99, then closes the keyboard.
 */
package com.calmeto.huawei.common.safe;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 安全键盘保存 监听器
 * 
 *
 */
final class SaveAndFinishListener implements View.OnClickListener {

	final SafeKeyboardActivity activity;

	SaveAndFinishListener(SafeKeyboardActivity activityLayout) {
		this.activity = activityLayout;
	}

	@Override
	public final void onClick(View view) {

		Intent intent = new Intent();
		if (activity.saveRequested)
			Native.savePwd(activity.saveTag,
					"com/calmeto/android/common/crypto/TripleDes");
		intent.putExtra("pwdLen", Native.getPasswordLength(activity.saveTag));
		activity.setResult(99, intent);
		activity.finish();
	}
}
