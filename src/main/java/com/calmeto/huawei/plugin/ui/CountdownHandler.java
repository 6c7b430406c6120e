package com.calmeto.huawei.plugin.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Each message counts the send-code button down by one second; at zero it re-enables the button.
 */
final class CountdownHandler extends Handler
{
	final BankCardPage page;

	CountdownHandler(final BankCardPage page)
	{
		super();
		this.page = page;
	}

	@Override
	public final void handleMessage(final Message msg)
	{
		if (page.countdownSeconds > 0)
		{
			page.creditSendCodeButton.setEnabled(false);
			// At 1 the button shows "0" followed by the seconds suffix; the next message resets
			// the button.
			--page.countdownSeconds;
			page.creditSendCodeButton.setText(page.countdownSeconds + "\u79d2");
		}
		else
		{
			if (page.countdownTimer != null)
			{
				// Cancelling the timer stops the messages that drive this handler.
				page.countdownTimer.cancel();
			}
			page.creditSendCodeButton.setEnabled(true);
			page.creditSendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
		}
	}
}
