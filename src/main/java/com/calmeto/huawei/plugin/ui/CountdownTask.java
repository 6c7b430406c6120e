package com.calmeto.huawei.plugin.ui;

import java.util.TimerTask;

/**
 * Ticks the SMS resend countdown once a second.
 */
final class CountdownTask extends TimerTask {
	private final BankCardPage page;

	CountdownTask(BankCardPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.countdownHandler != null) {
			page.countdownHandler.sendEmptyMessage(0);
		}
	}
}
