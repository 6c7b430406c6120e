package com.calmeto.huawei.plugin.ui;

import java.util.TimerTask;

/**
 * Ticks the SMS resend countdown once a second.
 */
final class CountdownTask2 extends TimerTask {
	private final PasswordResetPage page;

	CountdownTask2(PasswordResetPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.countdownHandler != null) {
			page.countdownHandler.sendEmptyMessage(0);
		}
	}
}
