/*
 * Lets the user pay an order from the account balance, confirming with a payment password when
 * required. fillDetail builds the password block and four links. onRestoreState then reads "from"
 * and "verifyflg" from the bundle, fills in the order fields and decides what is visible.
 * onRestoreState and onProgress use views that only fillDetail creates, so fillDetail must run
 * first. The submit id 3000 checks the password and starts a ServiceTask with code 5002, whose
 * reply onSuccess handles; the link ids push other pages instead.
 */
package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.model.ProfileResponse;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;

public final class PaymentPage extends PayPageBase
{
	/**
	 * View ids for this page's controls; the links get the last four through setId, and
	 * onButtonClick switches on them.
	 */
	private static final int BUTTON_SUBMIT = 24000;

	private static final int INPUT_PASSWORD = 24001;

	private static final int BUTTON_SEEPASSWORD = 24002;

	private static final int BUTTON_RECHARGECARD = 24003;

	private static final int BUTTON_GAMECARD = 24004;

	private static final int BUTTON_CREDITCARD = 24005;

	private TextView payHint = null;

	private TextView balanceText = null;

	private EditText passwordInput = null;

	private TextView forgotLink = null;

	/**
	 * Holds the last length passed to onProgress, which is how many asterisks the password field
	 * shows.
	 */
	private int maskLength = 0;

	/**
	 * Copied from the "verifyflg" bundle key and 0 until then. Only 0 shows the password field. -1
	 * hides the forgot link, skips the length check on submit and makes back finish with a result.
	 * Any other value hides the field but still checks its length.
	 */
	private int verifyFlag = 0;

	@Override
	public final void onReady()
	{
		// Drops the view references that fillDetail built; calling onRestoreState or onProgress
		// after this, before fillDetail runs again, would dereference null.
		payHint = null;
		balanceText = null;
		passwordInput = null;
		forgotLink = null;
	}

	@Override
	public final void onButtonClick(int buttonId)
	{
		super.onButtonClick(buttonId);
		// Two separate switches: the first toggles the detail area for id 1014, and the second
		// handles the page's own actions.
		switch (buttonId)
		{
		case 1014:
			if (expanded)
				collapse();
			else
				expand();
			break;
		}
		switch (buttonId)
		{
		case 3000:
			// Spaces are removed before checking, so "1234 5678" counts as eight characters and
			// passes.
			String psw = passwordInput.getText().toString().replace(" ", "");
			boolean check = true;

			if (verifyFlag != -1)
			{
				// Unless verifyFlag is -1, the password must be 8 to 16 characters long; a
				// 7-character entry shows a format toast and sends nothing.
				if ("".equals(psw) || psw.length() < 8 || psw.length() > 16)
				{
					Toast.makeText(service, "支付密码格式不正确", Toast.LENGTH_LONG).show();
					check = false;
				}
			}

			if (check)
			{
				// Builds a wallet payment request. Card number, password, amount and SMS code stay
				// empty, walletPay is "true", and cardId is the first union card, or empty when
				// the list has none.
				MerchantData data = new MerchantData();
				data.userId = service.getAccountInfo().userId;
				data.user = service.getOrderInfo();
				data.cardNo = "";
				data.cardPwd = "";
				data.cardAmount = "";
				ArrayList<String> cards = service.getExternalInfo().getUnionCards();
				if (cards.size() > 0)
					data.cardId = cards.get(0);
				else
					data.cardId = "";

				data.subject = "1";
				data.remark = Native.finish();
				data.payMode = "0";

				data.smsCode = "";
				data.merchantId = service.getOrderInfo().merchantId;
				data.orderId = service.getOrderInfo().orderId;
				data.notifyUrl = service.getOrderInfo().notifyUrl;
				data.walletPay = "true";

				data.user = service.getOrderInfo();
				data.extendInfo = service.getOrderInfo().extendInfo;

				// Runs the request with code 5002, the code that onSuccess matches, and passes a
				// please-wait text along with it.
				new ServiceTask(this.service, this, 5002, "支付中，请稍候...", (byte) 0).execute(data);
			}
			break;
		// Each link pushes another page and passes a "from" value in the bundle, the same key that
		// onRestoreState reads here.
		case BUTTON_SEEPASSWORD:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 29);
			service.pushPage(new ResultBundle(17, bundle));
		}
			break;
		case BUTTON_RECHARGECARD:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 35);
			service.pushPage(new ResultBundle(13, bundle));
		}
			break;
		case BUTTON_GAMECARD:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 36);
			service.pushPage(new ResultBundle(14, bundle));
		}
			break;
		// With at least one bound card, the credit-card link opens page 37 with an empty bundle;
		// with a null or empty list it opens page 15 with "from" set to 21.
		case BUTTON_CREDITCARD:
			Bundle bundle = new Bundle();
			ArrayList<String> cards = service.getAccountInfo().bindCards;
			if (cards != null && cards.size() > 0)
			{
				service.pushPage(new ResultBundle(37, bundle));
			}
			else
			{
				bundle.putInt("from", 21);
				service.pushPage(new ResultBundle(15, bundle));
			}
			break;
		}
	}

	@Override
	public final void onRestoreState(Bundle bundle)
	{
		super.onRestoreState(bundle);
		// Both keys are optional; a missing key leaves its field as it was, so verifyFlag stays 0
		// unless the bundle sets it.
		if (bundle != null && bundle.containsKey("from"))
			selectedIndex = bundle.getInt("from");
		if (bundle != null && bundle.containsKey("verifyflg"))
			verifyFlag = bundle.getInt("verifyflg");

		Log.e("from---------->", "" + selectedIndex);
		service.showCurrentPage();

		doneButton.setText("确认支付");
		doneButton.setBackgroundDrawable(ButtonDrawables.createSelector(true, "yeepay_button_submit.9.png", "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png"));
		productView.append(service.getOrderInfo().productName);
		// The amount is appended through Html.fromHtml in red, with a currency suffix.
		payAmountValue.append(Html.fromHtml("<font color='red' size='20dip'>" + service.getOrderInfo().amount + "元</font>"));
		orderNoView.append(new StringBuilder(String.valueOf(service.getExternalInfo().getOrderNo())).toString());

		// 隐藏或显示注册账号信息
		String accountStr = service.getAccountInfo().accountId;
		// A null or empty accountId hides the account block and uses the nine-patch background.
		// Otherwise the block shows, the info area turns white and the toggle button is pinned
		// bottom-right at 40 by 24 dp.
		if (accountStr == null || "".equals(accountStr))
		{
			accountLayout.setVisibility(View.GONE);
			infoLayout.setBackgroundDrawable(DrawableLoader.getInstance().getNinePatch("yeepay_info_bg.9.png"));
		}
		else
		{
			accountLayout.setVisibility(View.VISIBLE);
			infoLayout.setBackgroundColor(Color.WHITE);
			titleView.setText("华为钱包");

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dp(40), dp(24));
			params2.rightMargin = dp(15);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toggleButton.setLayoutParams(params2);
		}

		// 设置余额
		float dd = service.getExternalInfo().getBalance();
		// The float balance is concatenated as is, so 12.5 shows as "12.5元".
		balanceText.append(dd + "元");

		// Only a verifyFlag of 0 shows the password field, and only -1 hides the forgot link.
		if (verifyFlag == 0)
		{
			passwordInput.setVisibility(View.VISIBLE);
		}
		else
		{
			passwordInput.setVisibility(View.GONE);
		}

		if (verifyFlag == -1)
		{
			forgotLink.setVisibility(View.GONE);
		}
		else
		{
			forgotLink.setVisibility(View.VISIBLE);
		}

		ArrayList<String> cards = service.getAccountInfo().bindCards;
		// Any bound card hides the forgot link, whatever verifyFlag is.
		if (cards != null && cards.size() > 0)
		{
			forgotLink.setVisibility(View.GONE);
		}

		collapse();
	}

	@Override
	protected final void onSuccess(int i, Object obj)
	{
		// Only code 5002 is handled. errorCode 0 stores the merchant info as the pay result,
		// refreshes the balance and pushes page 8; a nonzero errorCode shows an error dialog with
		// the response prefix.
		switch (i)
		{
		case 5002:
			ProfileResponse response = (ProfileResponse) obj;
			if (response != null && response.errorCode == 0)
			{
				service.setPayResult(response.merchantInfo);
				updateBalance();

				service.pushPage(new ResultBundle(8, null));
			}
			else
			{
				showErrorDialog(0, response.prefix);
			}
			break;
		}
	}

	@Override
	public final boolean canGoBack()
	{
		// With verifyFlag -1, the flow is finished with a result before the base class decides
		// whether back is allowed.
		if (verifyFlag == -1)
		{
			service.finishWithResult();
		}
		return super.canGoBack();
	}

	@Override
	protected final void fillDetail(RelativeLayout container)
	{
		LinearLayout layout = new LinearLayout(service);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the column holds the password block and
		// then the four links, in order.
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		layout.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout);

		LinearLayout passwordLayout = new LinearLayout(service);
		passwordLayout.setOrientation(LinearLayout.VERTICAL);

		payHint = new TextView(service);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		payHint.setText("使用账户余额进行支付");
		payHint.setTextColor(Color.BLACK);
		payHint.setTextSize(16f);
		payHint.setLayoutParams(lp);

		balanceText = new TextView(service);
		balanceText.setVisibility(View.GONE);
		LinearLayout.LayoutParams lBalanceText = new LinearLayout.LayoutParams(-1, -2);
		lBalanceText.topMargin = dp(7);
		balanceText.setText("账户余额：");
		balanceText.setTextColor(Color.DKGRAY);
		balanceText.setTextSize(16f);
		balanceText.setLayoutParams(lBalanceText);

		passwordInput = ViewFactory.getInstance().createPasswordInput(INPUT_PASSWORD);
		passwordInput.setPadding(dp(8), 0, 0, 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, dp(40));
		lp2.topMargin = dp(10);
		passwordInput.setHint("钱包支付密码");
		passwordInput.setTextColor(Color.GRAY);
		passwordInput.setTextSize(16f);
		passwordInput.setTag(0);

		bindSecureInput(passwordInput);
		passwordInput.setLayoutParams(lp2);

		passwordLayout.addView(payHint);
		passwordLayout.addView(balanceText);
		passwordLayout.addView(passwordInput);

		forgotLink = new TextView(service);
		// Clicks go to service as the listener, and the view id tells which link was pressed.
		forgotLink.setOnClickListener(this.service);
		forgotLink.setId(BUTTON_SEEPASSWORD);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-2, -2);
		lp3.topMargin = dp(8);

		String html = "<u>忘记密码</u>";
		forgotLink.setText(Html.fromHtml(html));
		forgotLink.setTextSize(15f);
		forgotLink.setTextColor(Color.BLUE);
		forgotLink.setLayoutParams(lp3);

		TextView rechargeCardLink = new TextView(service);
		rechargeCardLink.setId(BUTTON_RECHARGECARD);
		rechargeCardLink.setOnClickListener(this.service);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-2, -2);
		lp4.topMargin = dp(8);
		html = "<u>使用充值卡支付</u>";
		rechargeCardLink.setText(Html.fromHtml(html));
		rechargeCardLink.setTextSize(15f);
		rechargeCardLink.setTextColor(Color.BLUE);
		rechargeCardLink.setLayoutParams(lp4);

		TextView gameCardLink = new TextView(service);
		gameCardLink.setId(BUTTON_GAMECARD);
		gameCardLink.setOnClickListener(this.service);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(-2, -2);
		lp5.topMargin = dp(8);
		html = "<u>使用游戏卡支付</u>";
		gameCardLink.setText(Html.fromHtml(html));
		gameCardLink.setTextSize(15f);
		gameCardLink.setTextColor(Color.BLUE);
		gameCardLink.setLayoutParams(lp5);

		TextView creditCardLink = new TextView(service);
		creditCardLink.setId(BUTTON_CREDITCARD);
		creditCardLink.setOnClickListener(this.service);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(-2, -2);
		lp6.topMargin = dp(8);
		html = "<u>使用信用卡支付</u>";
		creditCardLink.setText(Html.fromHtml(html));
		creditCardLink.setTextSize(15f);
		creditCardLink.setTextColor(Color.BLUE);
		creditCardLink.setLayoutParams(lp6);

		layout.addView(passwordLayout);
		layout.addView(forgotLink);
		layout.addView(rechargeCardLink);
		layout.addView(gameCardLink);
		layout.addView(creditCardLink);
	}

	@Override
	public final void onProgress(int length)
	{
		// Replaces the field text with one asterisk per reported character: length 3 gives "***",
		// and 0 clears the field.
		maskLength = length;
		String mask = "";
		for (int i = 0; i < maskLength; i++)
		{
			mask += "*";
		}

		passwordInput.setText(mask);
	}
}
