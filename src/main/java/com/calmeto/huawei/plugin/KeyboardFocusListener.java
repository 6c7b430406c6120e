/*
 * Opens the secure keyboard activity for result when an EditText on a pay page gains focus, adding
 * save extras when the field carries an Integer tag. It launches only while the page's
 * keyboardOpened flag is false, and then sets the flag.
 */
package com.calmeto.huawei.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmeto.huawei.common.safe.SafeKeyboardActivity;

final class KeyboardFocusListener implements View.OnFocusChangeListener {

    private final PayPageBase page;
    private final int inputType = 1;
    private final int count = 16;

    KeyboardFocusListener(PayPageBase page) {
        this.page = page;
    }

    @Override
    public final void onFocusChange(View v, boolean has) {
        // Losing focus does nothing; input type 0 keeps the system soft keyboard from serving the
        // field.
        if (has) {
            EditText input = (EditText) v;
            input.setInputType(0);
            Intent intent = new Intent(this.page.service, SafeKeyboardActivity.class);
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
        }
    }
}
