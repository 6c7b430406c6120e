/*
 * Formats a card number as it is typed by putting a space after each group of four characters, and
 * empties the field when a shrinking value contains '*'. beforeTextChanged records the old length
 * so afterTextChanged can tell growth from deletion. The rewritten text goes to the credit or
 * debit field chosen by BankCardPage.currentTab. This watcher is detached during that write so the
 * write does not come back into it.
 */
package com.calmeto.huawei.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberWatcher implements TextWatcher
{
	final BankCardPage page;
	private boolean deleting;
	private int lastLength;

	CardNumberWatcher(final BankCardPage page)
	{
		this.page = page;
		deleting = true;
		lastLength = 0;
	}

	@Override
	public final void afterTextChanged(final Editable s)
	{
		final int endLength = s.toString().length();
		// An unchanged length also counts as deleting, so a same-length replacement never triggers
		// grouping.
		if (lastLength >= endLength)
		{
			deleting = true;
		}
		else
		{
			deleting = false;
		}
		if (deleting)
		{
			if (s.toString().contains("*"))
			{
				// clear the input pattern
				page.creditCardNumber.setText("");
			}
		}
		else if (endLength > 4 && (endLength % 5 == 0))
		{
			// Grouping runs only when the new length is a multiple of 5. For example, typing the
			// fifth character of '12345' gives length 5; at i=4, (4+1)%5 is 0 and charAt(4) is
			// '5', so a space is inserted there, giving '1234 5'.
			final StringBuilder sb = new StringBuilder(s.toString());
			for (int i = 4; i < endLength; ++i)
			{
				if ((i + 1) % 5 == 0)
				{
					if (s.charAt(i) == ' ')
					{
						// An existing separator jumps ahead; with the loop's own ++i, i lands on
						// the next group boundary.
						i += 4;
					}
					else
					{
						sb.insert(i, ' ');
					}
				}
			}
			if (BankCardPage.currentTab == 1)
			{
				page.creditCardNumber.removeTextChangedListener(page.cardNumberWatcher);
				page.creditCardNumber.setText(sb.toString());
				page.creditCardNumber.addTextChangedListener(page.cardNumberWatcher);
				// At 23 characters or more the cursor is left where setText put it.
				if (sb.length() < 23)
				{
					page.creditCardNumber.setSelection(sb.length());
				}
			}
			else if (BankCardPage.currentTab == 2)
			{

				page.debitCardNumber.removeTextChangedListener(page.cardNumberWatcher);
				page.debitCardNumber.setText(sb.toString());
				page.debitCardNumber.addTextChangedListener(page.cardNumberWatcher);
				if (sb.length() < 23)
				{
					page.debitCardNumber.setSelection(sb.length());
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		lastLength = s.toString().length();
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
	}
}
