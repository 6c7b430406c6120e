package com.calmeto.huawei.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordMaskWatcher implements TextWatcher
{
	final BankCardPage page;
	private boolean deleting;
	private int lastLength;

	PasswordMaskWatcher(final BankCardPage page)
	{
		this.page = page;
		deleting = true;
		lastLength = 0;
	}

	@Override
	public final void afterTextChanged(final Editable s)
	{
		final int endLength = s.toString().length();
		// Unlike CardNumberWatcher, an unchanged length counts as growth here, so only a strict
		// shrink empties the field.
		if (lastLength > endLength)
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
				page.creditPhone.setText("");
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
