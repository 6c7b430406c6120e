/*
 * Watches a card entry field on NonBankCardPage and puts a space before every fifth character
 * while the text grows. It compares the length recorded in beforeTextChanged with the new length.
 * It rewrites only the focused card-number or card-password input, detaching the page's watcher
 * while it sets the text.
 */
package com.calmeto.huawei.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberWatcher2 implements TextWatcher {
    final NonBankCardPage owner;
    private boolean textShrunk = true;
    private int previousLength = 0;

    CardNumberWatcher2(NonBankCardPage page) {
        this.owner = page;
    }

    public final void afterTextChanged(Editable s) {
        int j;
        int k;
        int i;
        int currentLength = s.toString().length();
        // An unchanged length also counts as shrinking, so replacing characters or deleting text
        // never triggers a regroup.
        if (this.previousLength >= currentLength) {
            this.textShrunk = true;
        } else {
            this.textShrunk = false;
        }
        if ((!this.textShrunk) && (currentLength > 4) && (currentLength % 5 == 0)) {
            // group the digits in blocks of four separated by a space
            StringBuilder sb = new StringBuilder(s.toString());
            // Example: typing the fifth digit of "12345" gives length 5. At i = 4 the character is
            // '5', not a space, so a space is inserted there, giving "1234 5". If that position
            // already holds a space, the index jumps ahead by four to the next block.
            for (i = 4; i < currentLength; i++) {
                if ((i + 1) % 5 == 0) {
                    if (s.charAt(i) == ' ') {
                        i += 4;
                        continue;
                    }
                    sb.insert(i, ' ');
                }
            }
            i = 0;
            while (i < owner.cardNumberInputs.length) {
                if (owner.cardNumberInputs[i].hasFocus()) {
                    // The listener is removed around setText so that the rewrite does not fire
                    // afterTextChanged again. The cursor is then moved to the end, but only for
                    // text shorter than 30 characters.
                    owner.cardNumberInputs[i].removeTextChangedListener(this.owner.cardNumberWatcher);
                    owner.cardNumberInputs[i].setText(sb.toString());
                    owner.cardNumberInputs[i].addTextChangedListener(this.owner.cardNumberWatcher);
                    j = sb.length();
                    if (j < 30) {
                        owner.cardNumberInputs[i].setSelection(j);
                    }
                }
                i += 1;
            }

            j = 0;
            while (j < owner.cardPasswordInputs.length) {
                if (owner.cardPasswordInputs[j].hasFocus()) {
                    owner.cardPasswordInputs[j].removeTextChangedListener(this.owner.cardNumberWatcher);
                    owner.cardPasswordInputs[j].setText(sb.toString());
                    owner.cardPasswordInputs[j].addTextChangedListener(this.owner.cardNumberWatcher);
                    k = sb.length();
                    if (k < 30) {
                        owner.cardPasswordInputs[j].setSelection(k);
                    }
                }
                j += 1;
            }
        }
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.previousLength = text.toString().length();
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
