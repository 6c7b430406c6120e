/*
 * Builds a payment-password check screen and sends the user to a next page once the server accepts
 * the password. fillDetail lays out a prompt, a 16-character password field passed to
 * bindSecureInput, four underlined option labels and a hidden show-password checkbox. The label
 * ids are the cases that onButtonClick switches on. Submitting (id 3000) checks the length and
 * then starts ServiceTask action 1013. onSuccess reads that result and picks the next page from
 * the support channel, the wallet balance and the bound cards. onProgress fills the field with a
 * given number of stars, and maskLength keeps that count for togglePasswordDisplay.
 */
package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.config.PayConfig;
import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model2.UserInfo;
import com.calmeto.huawei.plugin.network.ServiceTask;

import java.util.ArrayList;

public final class PasswordVerifyPage extends PayPageBase
{

	/**
	 * These are final with constant initialisers, which makes them compile-time constants; the
	 * switch in onButtonClick needs that to use them as case labels.
	 */
	private final int rechargeCardId = 28000;
	private final int gameCardId = 28001;
	private final int creditCardId = 28002;
	private final int tipViewId = 28003;
	private final int passwordInputId = 28004;
	private final int forgetPasswordId = 28005;
	EditText passwordInput;
	private CheckBox showPasswordCheck;
	private String password;
	/**
	 * Number of stars last written by onProgress; togglePasswordDisplay reuses it when hiding.
	 */
	int maskLength;

	public PasswordVerifyPage()
	{
		super();
		maskLength = 0;
	}

	// Fills the input with the password from Native, or with maskLength stars
	void togglePasswordDisplay(final boolean show)
	{
		String text = "";
		if (show)
		{
			text = Native.showPwd("com/calmeto/android/common/crypto/TripleDes");
		}
		else
		{
			// With maskLength 0 the field is emptied.
			for (int i = 0; i < maskLength; i++)
			{
				text += "*";
			}
		}
		passwordInput.setText(text);
	}

	@Override
	public final void onButtonClick(final int id)
	{
		// The base handler runs first for every id, before this page's own cases.
		super.onButtonClick(id);
		switch (id)
		{
		case forgetPasswordId:
			// The 'from' value depends on funds. A balance strictly above the order amount gives
			// 29. Otherwise, no bound cards gives 31 and some gives 30. For example, balance 10.0
			// against amount '5.00' gives 29, while an equal balance falls through to the card
			// checks.
			final float parseFloat_balance = service.getExternalInfo().getBalance();
			final float parseFloat_limit = Float.parseFloat(service.getOrderInfo().amount);
			final ArrayList list = service.getAccountInfo().bindCards;
			final Bundle input = new Bundle();
			if (parseFloat_balance > parseFloat_limit)
			{
				input.putInt("from", 29);
			}
			else if (list == null || list.size() <= 0)
			{
				input.putInt("from", 31);
			}
			else
			{
				input.putInt("from", 30);
			}
			service.pushPage(new ResultBundle(17, input));
			break;
		case creditCardId:
			// selectedCardIndex is a static field on PayConfig, so setting it to -1 is seen by
			// every reader of it before page 15 is pushed.
			PayConfig.selectedCardIndex = -1;
			Bundle input1 = new Bundle();
			input1.putInt("from", 21);
			service.pushPage(new ResultBundle(15, input1));
			break;
		case rechargeCardId:
			Bundle input0 = new Bundle();
			input0.putInt("from", 35);
			service.pushPage(new ResultBundle(13, input0));
			break;
		case gameCardId:
			Bundle input2 = new Bundle();
			input2.putInt("from", 36);
			service.pushPage(new ResultBundle(14, input2));
			break;
		case 3000:
			// Spaces anywhere are removed after trimming, so '1234 5678' counts as eight
			// characters.
			password = passwordInput.getText().toString().trim().replace(" ", "");
			boolean proceed = false;
			// Empty input, and any length outside 8 to 16, each show a toast and refocus the
			// field. Only a length within that range reaches the request.
			if (TextUtils.isEmpty(password))
			{
				Toast.makeText(service, "\u652f\u4ed8\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
				passwordInput.requestFocus();
			}
			else if (password.length() < 8 || password.length() > 16)
			{
				Toast.makeText(service, "\u8bf7\u8f93\u51658-16\u4f4d\u6570\u5b57\u7684\u652f\u4ed8\u5bc6\u7801", Toast.LENGTH_LONG).show();
				passwordInput.requestFocus();
			}
			else
				proceed = true;
			if (proceed)
			{
				// The request carries userId, the value returned by Native.finish() and accountId.
				// onSuccess handles the result under action id 1013.
				new ServiceTask(service, this, 1013).execute(service.getAccountInfo().userId, Native.finish(), service.getAccountInfo().accountId);
			}
			break;
		}
	}

	@Override
	public final boolean canGoBack()
	{
		// The service is told about the back step before the base class decides whether going back
		// is allowed.
		service.onPageBack();
		return super.canGoBack();
	}

	@Override
	public final void onProgress(int progress)
	{
		// Unchecking first keeps the checkbox consistent with the stars written below. For
		// example, progress 3 writes '***' and sets maskLength to 3.
		showPasswordCheck.setChecked(false);
		maskLength = progress;
		String string = "";
		for (int i = 0; i < maskLength; i++)
		{
			string += "*";
		}
		passwordInput.setText(string);
	}

	@Override
	public final void onRestoreState(final Bundle savedInstanceState)
	{
		super.onRestoreState(savedInstanceState);
		// The current page is shown and the title set on each restore, even when no state was
		// saved.
		service.showCurrentPage();
		titleView.setText("\u5bc6\u7801\u9a8c\u8bc1");
		infoLayout.setVisibility(View.GONE);
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("from"))
			{
				// A saved 'from' replaces selectedIndex; without one, the inherited value stays.
				selectedIndex = savedInstanceState.getInt("from");
			}
		}
	}

	@Override
	public final void onReady()
	{
		// Clears the view and password fields. fillDetail must run again to recreate them before
		// onButtonClick, onProgress or togglePasswordDisplay uses them.
		passwordInput = null;
		password = null;
		showPasswordCheck = null;
	}

	@Override
	protected final void fillDetail(final RelativeLayout container)
	{
		final RelativeLayout verify = new RelativeLayout(service);
		verify.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		final TextView promptTextView = new TextView(service);
		promptTextView.setId(tipViewId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = dp(7);
		promptTextView.setText("\u60a8\u7684\u624b\u673a\u6216SIM\u5361\u5df2\u66f4\u6362,\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u7684\u8d26\u6237\u5b89\u5168,\u8bf7\u5148\u8f93\u5165\u652f\u4ed8\u5bc6\u7801\u8fdb\u884c\u9a8c\u8bc1.");
		promptTextView.setTextColor(Color.DKGRAY);
		promptTextView.setTextSize(19);
		promptTextView.setLayoutParams(params);
		passwordInput = new EditText(service);
		passwordInput.setId(passwordInputId);
		// Phone input type gives a dial-pad style keyboard. The filter caps the text at 16
		// characters, matching the upper bound checked on submit.
		passwordInput.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordInput.setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(16)
		});
		passwordInput.setHint("\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
		passwordInput.setTag(0);
		bindSecureInput(passwordInput);
		layoutBelowDefault(passwordInput, promptTextView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Each option label is right-aligned below the previous one by id, forming a column under
		// the password field: forgetPasswordId, creditCardId, rechargeCardId, then gameCardId.
		// Each relies on the id set just before it.
		RelativeLayout.LayoutParams forgetPasswordParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetPasswordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetPasswordParams.addRule(RelativeLayout.BELOW, passwordInput.getId());
		final TextView forgetPasswordLabel = new TextView(service);
		forgetPasswordLabel.setPadding(0, dp(10), 0, dp(5));
		forgetPasswordLabel.setGravity(Gravity.RIGHT);
		forgetPasswordLabel.setId(forgetPasswordId);
		// Every label shares the service as its click listener, and its id matches a case in
		// onButtonClick.
		forgetPasswordLabel.setOnClickListener(service);
		forgetPasswordLabel.setText(Html.fromHtml("<u>\u5fd8\u8bb0\u5bc6\u7801</u>"));
		forgetPasswordLabel.setTextColor(Color.BLUE);
		forgetPasswordLabel.setTextSize(16);
		forgetPasswordLabel.setLayoutParams(forgetPasswordParams);
		RelativeLayout.LayoutParams credictCardTypeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		credictCardTypeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		credictCardTypeParams.addRule(RelativeLayout.BELOW, forgetPasswordLabel.getId());
		final TextView credictCardTypeTextView = new TextView(service);
		credictCardTypeTextView.setPadding(0, dp(5), 0, dp(5));
		credictCardTypeTextView.setGravity(Gravity.RIGHT);
		credictCardTypeTextView.setId(creditCardId);
		credictCardTypeTextView.setOnClickListener(service);
		credictCardTypeTextView.setText(Html.fromHtml("<u>\u4f7f\u7528\u4fe1\u7528\u5361\u652f\u4ed8</u>"));
		credictCardTypeTextView.setTextColor(Color.BLUE);
		credictCardTypeTextView.setTextSize(16);
		credictCardTypeTextView.setLayoutParams(credictCardTypeParams);
		RelativeLayout.LayoutParams reloadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		reloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		reloadParams.addRule(RelativeLayout.BELOW, credictCardTypeTextView.getId());
		final TextView reloadCardTypeTextView = new TextView(service);
		reloadCardTypeTextView.setPadding(0, dp(5), 0, dp(5));
		reloadCardTypeTextView.setGravity(Gravity.RIGHT);
		reloadCardTypeTextView.setId(rechargeCardId);
		reloadCardTypeTextView.setOnClickListener(service);
		reloadCardTypeTextView.setText(Html.fromHtml("<u>\u4f7f\u7528\u5145\u503c\u5361\u652f\u4ed8</u>"));
		reloadCardTypeTextView.setTextColor(Color.BLUE);
		reloadCardTypeTextView.setTextSize(16);
		reloadCardTypeTextView.setLayoutParams(reloadParams);
		RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gameParams.addRule(RelativeLayout.BELOW, reloadCardTypeTextView.getId());
		final TextView gameCardTypeTextView = new TextView(service);
		gameCardTypeTextView.setPadding(0, dp(5), 0, dp(5));
		gameCardTypeTextView.setGravity(Gravity.RIGHT);
		gameCardTypeTextView.setId(gameCardId);
		gameCardTypeTextView.setOnClickListener(service);
		gameCardTypeTextView.setText(Html.fromHtml("<u>\u4f7f\u7528\u6e38\u620f\u5361\u652f\u4ed8</u>"));
		gameCardTypeTextView.setTextColor(Color.BLUE);
		gameCardTypeTextView.setTextSize(16);
		gameCardTypeTextView.setLayoutParams(gameParams);
		params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		params.setMargins(dp(10), dp(10), dp(10), 0);
		showPasswordCheck = new CheckBox(service);
		showPasswordCheck.setText("\u663e\u793a\u5bc6\u7801");
		// The checkbox starts hidden, but its MaskToggleListener is still attached.
		showPasswordCheck.setVisibility(View.GONE);
		showPasswordCheck.setTextColor(Color.BLACK);
		showPasswordCheck.setLayoutParams(params);
		showPasswordCheck.setOnClickListener(new MaskToggleListener(this));
		verify.addView(promptTextView);
		verify.addView(passwordInput);
		verify.addView(forgetPasswordLabel);
		verify.addView(credictCardTypeTextView);
		verify.addView(reloadCardTypeTextView);
		verify.addView(gameCardTypeTextView);
		verify.addView(showPasswordCheck);
		container.addView(verify);
	}

	@Override
	protected final void onSuccess(final int actionId, final Object data)
	{
		switch (actionId)
		{
		case 1013:
			final BaseInfo result = (BaseInfo) data;
			// Success needs a non-null result, errorCode 0, and a suffix equal to 'true' ignoring
			// case. Anything else shows the error dialog.
			if (result != null && result.errorCode == 0 && "true".equalsIgnoreCase(result.suffix))
			{
				final Bundle input = new Bundle();
				// Both extras start at -1. 'from' is overwritten only on branches that set it, so
				// the mobile and game pages receive -1.
				input.putInt("verifyflg", -1);
				final String channel = service.getSupportChannel();
				final UserInfo info = service.getAccountInfo();
				input.putInt("from", -1);
				// A channel matching none of the four names pushes no page and only shows the
				// toast.
				if ("CH_BANK".equals(channel))
				{
					if (info.bindCards == null || info.bindCards.size() <= 0)
					{
						input.putInt("from", 21);
						service.pushPage(new ResultBundle(15, input));
					}
					else
					{
						input.putInt("from", 25);
						service.pushPage(new ResultBundle(37, input));
					}
				}
				else if ("CH_MOBILE".equals(channel))
				{
					service.pushPage(new ResultBundle(13, input));
				}
				else if ("CH_GAME".equals(channel))
				{
					service.pushPage(new ResultBundle(14, input));
				}
				else if ("CH_WALLET".equals(channel))
				{
					// For the wallet, a balance at least equal to the amount goes to page 7 with
					// 26. For example, balance 5.0 and amount '5' qualifies here, though the
					// strict test in onButtonClick would not pass it.
					if (service.getExternalInfo().getBalance() >= Float.parseFloat(service.getOrderInfo().amount))
					{
						input.putInt("from", 26);
						service.pushPage(new ResultBundle(7, input));
						// This break, like the one after page 37, leaves the switch before the
						// toast; only the no-card wallet branch reaches it.
						break;
					}
					else if (service.getAccountInfo().bindCards == null || service.getAccountInfo().bindCards.size() <= 0)
					{
						input.putInt("from", 21);
						service.pushPage(new ResultBundle(15, input));
					}
					else
					{
						input.putInt("from", 25);
						service.pushPage(new ResultBundle(37, input));
						break;
					}
				}
				Toast.makeText(service, "\u9a8c\u8bc1\u6210\u529f", Toast.LENGTH_LONG).show();
			}
			else
			{
				showErrorDialog(0, "\u9a8c\u8bc1\u5931\u8d25");
			}
			break;
		}
	}
}
