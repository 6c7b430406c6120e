/*
 * Builds and drives a wallet payment page: the user picks a bound bank card, enters a payment
 * password, and the order is sent for payment. fillDetail creates the views and fills the card
 * spinner through buildCardLabels. onRestoreState then reads the page's "from" and "verifyflg"
 * arguments, fills the order header and shows or hides the password views. onButtonClick routes
 * clicks by view id, either pushing another page through service.pushPage or checking the password
 * and calling submitPayment, which runs a ServiceTask with id 8001 whose result arrives in
 * onSuccess. The card list, labels and views are fields shared by these methods, and the view
 * fields are dereferenced in onRestoreState, onButtonClick and onProgress, so fillDetail must run
 * first.
 */
package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.model2.BankCard;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.OrderResponse;
import com.calmeto.huawei.plugin.model.PayRequest;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class WalletPayFragment extends PayPageBase {
	private ArrayList bankCards;
	/**
	 * View ids given to the spinner, password field and links in fillDetail; onButtonClick
	 * compares click ids against them. Because they are final and set to constants, they can serve
	 * as switch case labels.
	 */
	private final int spinnerId = 29000;
	private final int passwordId = 29001;
	private final int forgetPasswordId = 29002;
	private final int rechargeCardId = 29003;
	private final int gameCardId = 29004;
	private final int creditCardId = 29005;
	private TextView hintView;
	private Spinner cardSpinner;
	private EditText passwordInput;
	private TextView forgetPasswordLink;
	/**
	 * Number of masked characters last shown in passwordInput, set by onProgress.
	 */
	private int passwordLength;
	private int verifyFlag; // 0 支付密码；-1 无
	private String[] cardLabels;
	/**
	 * Labels are built in list order, so a spinner position is also an index into bankCards. A
	 * null or empty list yields one placeholder label that says no card is bound. Example: cardTop
	 * "622848" and cardLater "1234" give "622848********1234".
	 */
	private void buildCardLabels() {
		this.bankCards = service.getAccountInfo().bindCards;
		if ((this.bankCards == null) || (this.bankCards.size() <= 0)) {
			cardLabels = new String[1];
			cardLabels[0] = "暂无绑卡记录";
		} else {
			cardLabels = new String[this.bankCards.size()];
			for (int i = 0; i < this.bankCards.size(); i++) {
				BankCard bankCard = (BankCard) this.bankCards.get(i);
				cardLabels[i] = (bankCard.cardTop + "********" + bankCard.cardLater);
			}
		}
	}

	/**
	 * Reads the selected position, so the spinner must already hold the labels from
	 * buildCardLabels.
	 */
	private void submitPayment() {
		int index = cardSpinner.getSelectedItemPosition();
		BankCard bankCard = (BankCard) bankCards.get(index);
		PayRequest request = new PayRequest();
		request.params = service.getOrderInfo();
		request.huaweiAccountId = service.getAccountInfo().accountId;
		request.uid = CallUtil.getDeviceId();
		request.memberCardId = bankCard.memberCardId;
		request.payMode = "1";
		// The password field is not read here; the value comes from Native.finish().
		request.password = Native.finish();
		request.transOrderId = service.getExternalInfo().getOrderNo();

		request.type = "1";
		request.channel = "";
		request.bankId = "";
		request.remark = "";
		ArrayList bankCards = service.getAccountInfo().bindCards;
		String cardNO = cardLabels[cardSpinner.getSelectedItemPosition()];
		// Takes the last four characters of the label, so a label "622848********1234" gives
		// "1234".
		String lastFour = cardNO.substring(cardNO.length()-4,cardNO.length());
		String token = "";
		if ((bankCards != null) && (bankCards.size() > 0)) {
			// The loop has no break, so if several bound cards end in the same four characters,
			// the last match in the list sets the token. With no match the token stays "".
			for (Iterator it = bankCards.iterator(); it.hasNext();) {
				BankCard card = (BankCard) it.next();
				if (lastFour.equalsIgnoreCase(card.cardLater)) {
					token = card.memberCardId;
				}
			}
		}
		request.token = token;
		request.fastPay = "true";
		// Task id 8001 is the one onSuccess checks to handle the payment response.
		new ServiceTask(this.service, this, 8001, "支付中，请稍候...", (byte) 0).execute(request);
	}

	@Override
	public final void onReady() {
		hintView = null;
		cardSpinner = null;
		passwordInput = null;
		forgetPasswordLink = null;
	}

	@Override
	public final void onButtonClick(int viewId) {
		super.onButtonClick(viewId);
		// Id 1014 toggles the expanded state, then the same id still goes through the switch
		// below, where it matches no case.
		if (viewId == 1014) {
			if (expanded) {
				collapse();
			} else {
				expand();
			}
		}
		switch (viewId) {
		case forgetPasswordId:
			ResultBundle resultBundle;
			Bundle bundle;
			ArrayList bankCards = this.service.getAccountInfo().bindCards;
			// The reset-password page is pushed only when at least one card is bound; otherwise
			// the click does nothing.
			if ((bankCards != null) && (bankCards.size() > 0)) {
				bundle = new Bundle();
				bundle.putInt("from", 30);
				resultBundle = new ResultBundle(17, bundle); // 重置支付密码
				service.pushPage(resultBundle);
			}
			break;
		case rechargeCardId:
			float amount = service.getExternalInfo().getBalance();
			// With a positive balance page 13 opens with no arguments; with zero or negative
			// balance it gets "from" = 35. The game-card branch below does the same with page 14
			// and "from" = 36.
			if (amount > 0) {
				ResultBundle resultBundle1 = new ResultBundle(13, null); // 充值卡
				service.pushPage(resultBundle1);
			} else {
				Bundle bundle1 = new Bundle();
				bundle1.putInt("from", 35);
				ResultBundle resultBundle1 = new ResultBundle(13, bundle1); // 充值卡
				service.pushPage(resultBundle1);
			}
			
			break;
		case gameCardId:
			float amount1 = service.getExternalInfo().getBalance();
			if (amount1 > 0) {
				ResultBundle resultBundle1 = new ResultBundle(14, null);
				service.pushPage(resultBundle1); // 游戏卡
			} else
			{
				Bundle bundle1 = new Bundle();
				bundle1.putInt("from", 36);
				ResultBundle resultBundle1 = new ResultBundle(14, bundle1);
				service.pushPage(resultBundle1); // 游戏卡
			}
			break;
		case creditCardId:			
			Bundle bundle2 = new Bundle();
			bundle2.putInt("from", 21);
			ResultBundle  resultBundle1 = new ResultBundle(15,bundle2);
			service.pushPage(resultBundle1);
			break;
		case 3000:
			boolean data = true;
			// The field holds the asterisks written by onProgress, so its length is the count of
			// characters typed, not the password itself.
			String input = this.passwordInput.getText().toString()
					.replace(" ", "");		
			// When a password is required (verifyFlag other than -1), the length after removing
			// spaces must be 8 to 16. Example: 6 asterisks fails and shows the format toast; 8
			// passes. With verifyFlag -1 any input goes on to submitPayment.
			if ((verifyFlag != -1)&&(("".equals(input)) || (input.length() < 8) || (input.length() > 16))) {
				Toast.makeText(service, "支付密码格式不正确", Toast.LENGTH_LONG).show();
				data = false;
			}

			if (data) {
				submitPayment();
			}
		}
	}

	@Override
	public final void onRestoreState(Bundle bundle) {
		super.onRestoreState(bundle);
		if ((bundle != null) && (bundle.containsKey("from"))) {
			// The "from" argument, when present, overwrites selectedIndex.
			selectedIndex = bundle.getInt("from");
		}
		if ((bundle != null) && (bundle.containsKey("verifyflg"))) {
			verifyFlag = bundle.getInt("verifyflg");
		}
		Log.e("from---------->", selectedIndex + "");
		service.showCurrentPage();
		doneButton.setText("确认支付");
		doneButton.setBackgroundDrawable(ButtonDrawables.create(true,
				"yeepay_button_submit.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png"));
		productView.append(service.getOrderInfo().productName);
		payAmountValue.append(Html.fromHtml("<font color='red' size='20dip'>"
				+ service.getOrderInfo().amount + "元</font>"));
		orderNoView.append(service.getExternalInfo().getOrderNoText());
		String accountId = service.getAccountInfo().accountId;
		// A null or empty account id hides the account row (8 is View.GONE) and gives the info
		// area a nine-patch background; otherwise the row is shown (0 is View.VISIBLE) and the
		// area is white (-1).
		if ((accountId == null) || ("".equals(accountId))) {
			accountLayout.setVisibility(8);
			infoLayout.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_info_bg.9.png"));
		} else {
			accountLayout.setVisibility(0);
			infoLayout.setBackgroundColor(-1);
			titleView.setText("华为钱包");
			RelativeLayout.LayoutParams toggleButtonLayoutParams = new RelativeLayout.LayoutParams(
					dp(40), dp(24));
			toggleButtonLayoutParams.rightMargin = dp(15);
			// Rules 11 and 12 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM, pinning the 40 by 24
			// dp toggle to the bottom right corner.
			toggleButtonLayoutParams.addRule(11);
			toggleButtonLayoutParams.addRule(12);
			toggleButton.setLayoutParams(toggleButtonLayoutParams);
			float amount = service.getExternalInfo().getBalance();
			// The low-balance hint shows when the balance is below the order amount.
			if ((amount < Float.parseFloat(service.getOrderInfo().amount)) && 
					(service.getSupportChannel() != null) && !"".equals(service.getSupportChannel())) {
				Toast.makeText(service, "您的账户余额不足\n建议使用绑卡支付",
						Toast.LENGTH_LONG).show();
			}
		}
		// Together the two checks give three cases: 0 shows both the password field and the
		// forgot-password link, -1 hides both, and any other value hides the field but shows the
		// link again in the second check.
		if(verifyFlag == 0)
		{
			passwordInput.setVisibility(View.VISIBLE);
		}else
		{
			forgetPasswordLink.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
		}
		if(verifyFlag == -1)
		{
			forgetPasswordLink.setVisibility(View.GONE);
		}else
		{
			forgetPasswordLink.setVisibility(View.VISIBLE);
		}
		// Every restore ends with the detail area collapsed, whatever expanded was before.
		collapse();
	}

	@Override
	protected final void onSuccess(int taskId, Object result) {
		switch (taskId) {
		case 8001:
			String failedMessage = "";
			OrderResponse orderResponse = (OrderResponse) result;
			// A null response falls through with nothing shown.
			if (orderResponse != null)
				if ((orderResponse.errorCode == 0)
						&& ("SUCCESS".equals(orderResponse.status))
						&& (service.getExternalInfo().getOrderNo()
								.equalsIgnoreCase(orderResponse.orderNo))) {
					service.setPayResult(orderResponse.merchantInfo);
					Toast.makeText(service, "支付成功", Toast.LENGTH_LONG).show();
					ResultBundle resultBundle = new ResultBundle(8, null);// 支付成功
					service.pushPage(resultBundle);
				} else {
					failedMessage = orderResponse.prefix;
					showErrorDialog(0, failedMessage);
				}
			break;
		}
	}

	@Override
	public final boolean canGoBack() {
		// With no password step (-1), going back first finishes the service with a result, then
		// still returns whatever the base class decides.
		if(verifyFlag == -1)
		{
			service.finishWithResult();
		}
		return super.canGoBack();
	}

	@Override
	protected final void fillDetail(RelativeLayout contentLayout) {
		// The outer layout fills the content area (-1 is MATCH_PARENT) and stacks the input group
		// and four links vertically in the order they are added at the end.
		LinearLayout layout = new LinearLayout(service);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(layout);
		LinearLayout inputLayout = new LinearLayout(service);
		inputLayout.setOrientation(LinearLayout.VERTICAL);

		hintView = new TextView(service);
		LinearLayout.LayoutParams hintViewParams = new LinearLayout.LayoutParams(
				-1, -2);
		hintView.setText("请选择钱包账户已关联银行卡,进行支付");
		hintView.setTextColor(Color.BLACK);
		hintView.setTextSize(16);
		hintView.setLayoutParams(hintViewParams);

		cardSpinner = ViewFactory.getInstance().createSpinner(this.spinnerId);
		cardSpinner.setPadding(dp(8), 0, 0, 0);
		LinearLayout.LayoutParams cardSpinnerParams = new LinearLayout.LayoutParams(
				-1, dp(40));
		cardSpinnerParams.topMargin = dp(10);
		// Labels must exist before the adapter is built, since the adapter is given the array
		// itself.
		buildCardLabels();
		ArrayAdapter adapter = new ArrayAdapter(service,
				android.R.layout.simple_spinner_item, cardLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardSpinner.setAdapter(adapter);
		cardSpinner.setLayoutParams(cardSpinnerParams);

		passwordInput = ViewFactory.getInstance().createEditText(this.passwordId);
		passwordInput.setPadding(dp(8), 0, 0, 0);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
				-1, dp(40));
		passwordParams.topMargin = dp(10);
		passwordInput.setHint("钱包支付密码");
		// -7829368 is opaque gray (0xFF888888); the links below use -16776961, opaque blue
		// (0xFF0000FF).
		passwordInput.setTextColor(-7829368);
		passwordInput.setTextSize(16);
		passwordInput.setTag(Integer.valueOf(0));
		// Tag 0 and bindSecureInput attach this field to the base page's input handling; its shown
		// text is then set only by onProgress.
		bindSecureInput(passwordInput);
		passwordInput.setLayoutParams(passwordParams);

		inputLayout.addView(hintView);
		inputLayout.addView(cardSpinner);
		inputLayout.addView(passwordInput);

		forgetPasswordLink = new TextView(service);
		// Each link's click goes to the service listener and comes back to onButtonClick through
		// the id set on it.
		forgetPasswordLink.setOnClickListener(service);
		forgetPasswordLink.setId(this.forgetPasswordId);
		LinearLayout.LayoutParams forgetPasswordLinkParams = new LinearLayout.LayoutParams(
				-2, -2);
		forgetPasswordLinkParams.topMargin = dp(8);
		forgetPasswordLink.setText(Html.fromHtml("<u>忘记密码</u>"));
		forgetPasswordLink.setTextSize(15);
		forgetPasswordLink.setTextColor(-16776961);
		forgetPasswordLink.setLayoutParams(forgetPasswordLinkParams);

		TextView rechargeCardLink = new TextView(service);
		rechargeCardLink.setId(this.rechargeCardId);
		rechargeCardLink.setOnClickListener(service);
		LinearLayout.LayoutParams rechargeCardLinkParams = new LinearLayout.LayoutParams(
				-2, -2);
		rechargeCardLinkParams.topMargin = dp(8);
		rechargeCardLink.setText(Html.fromHtml("<u>使用充值卡支付</u>"));
		rechargeCardLink.setTextSize(15);
		rechargeCardLink.setTextColor(-16776961);
		rechargeCardLink.setLayoutParams(rechargeCardLinkParams);

		TextView gameCardLink = new TextView(service);
		gameCardLink.setId(this.gameCardId);
		gameCardLink.setOnClickListener(service);
		LinearLayout.LayoutParams gameCardLinkParams = new LinearLayout.LayoutParams(
				-2, -2);
		gameCardLinkParams.topMargin = dp(8);
		gameCardLink.setText(Html.fromHtml("<u>使用游戏卡支付</u>"));
		gameCardLink.setTextSize(15);
		gameCardLink.setTextColor(-16776961);
		gameCardLink.setLayoutParams(gameCardLinkParams);

		TextView creditCardLink = new TextView(service);
		creditCardLink.setId(this.creditCardId);
		creditCardLink.setOnClickListener(service);
		LinearLayout.LayoutParams creditCardLinkParams = new LinearLayout.LayoutParams(
				-2, -2);
		creditCardLinkParams.topMargin = dp(8);
		creditCardLink.setText(Html.fromHtml("<u>使用信用卡支付</u>"));
		creditCardLink.setTextSize(15);
		creditCardLink.setTextColor(-16776961);
		creditCardLink.setLayoutParams(creditCardLinkParams);

		layout.addView(inputLayout);
		layout.addView(forgetPasswordLink);
		layout.addView(rechargeCardLink);
		layout.addView(gameCardLink);
		layout.addView(creditCardLink);
	}

	@Override
	public final void onProgress(int progress) {
		// Shows one asterisk per reported character, so a progress of 5 sets the text to "*****";
		// 0 clears the field.
		passwordLength = progress;
		String password = "";
		for (int i = 0; i < passwordLength; i++) {
			password += "*";
		}
		passwordInput.setText(password);
	}
}
