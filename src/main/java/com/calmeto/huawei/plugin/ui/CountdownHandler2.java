/*
 * Drives a countdown on a PasswordResetPage's send-code button. While the owner's countdown is
 * above zero, each message disables the button and shows the decremented count. At zero it cancels
 * the owner's timer and re-enables the button with a retry label.
 */
package com.calmeto.huawei.plugin.ui;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler2 extends Handler
{
    final PasswordResetPage owner;

    CountdownHandler2(PasswordResetPage owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // a tick the timer posted before the page was left (onReady drops the views)
        if (this.owner.sendCodeButton == null)
        {
            return;
        }
        if(this.owner.countdown > 0)
        {
            this.owner.sendCodeButton.setEnabled(false);
            PasswordResetPage resetpage =this. owner;
            // The count is decremented before the text is set, so a countdown of 60 shows 59 on
            // the first tick.
            resetpage.countdown--;
            this.owner.sendCodeButton.setText((new StringBuilder(String.valueOf(this.owner.countdown))).append("\u79D2").toString());
        } else
        {
            if(this.owner.countdownTimer != null)
                this.owner.countdownTimer.cancel();
            this.owner.sendCodeButton.setEnabled(true);
            this.owner.sendCodeButton.setText("重新获取");
        }
    }
}
