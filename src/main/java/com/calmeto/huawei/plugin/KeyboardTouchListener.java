/*
 * Performs the same secure keyboard launch as the focus listener, but when a finger lifts from the
 * EditText, so tapping a field that already has focus can still open it.
 */
package com.calmeto.huawei.plugin;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calmeto.huawei.common.safe.SafeKeyboardActivity;

final class KeyboardTouchListener implements View.OnTouchListener {

    private final PayPageBase page;
    private final int inputType = 1;
    private final int count = 16;

    KeyboardTouchListener(PayPageBase page) {
        this.page = page;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts. Returning false leaves the event unconsumed, so the EditText still
        // handles the touch and may take focus; the shared flag stops that from causing a second
        // launch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                EditText input = (EditText) v;
                input.setInputType(0);
                Intent intent = new Intent(this.page.service, SafeKeyboardActivity.class);
                // The tag must be an Integer, or the cast throws ClassCastException.
                if (v.getTag() != null) {
                    intent.putExtra("save", true);
                    intent.putExtra("saveTag", (Integer) v.getTag());
                    intent.putExtra("inputType", this.inputType);
                    intent.putExtra("count", this.count);
                }
                synchronized (this.page.keyboardOpened) {
                    if (!this.page.keyboardOpened) {
                        this.page.service
                                .startActivityForResult(intent, 999);
                        this.page.keyboardOpened = true;
                    }
                }
                break;
        }
        return false;
    }
}
