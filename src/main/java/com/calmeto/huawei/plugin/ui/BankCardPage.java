/*
 * Builds and runs a scrollable bank-card payment form with a credit panel and a debit panel,
 * switched by the tab ids 20033 and 20034 and tracked in the static currentTab. validateForm
 * checks the card number, expiry, CVV2 and phone. The send-code button then posts a
 * CardCheckRequest on a ServiceTask of type 1005, and onSuccess stores the returned bank code in a
 * static field and starts a countdown. The confirm button validates again, this time including the
 * SMS code, and submitPayment posts a PayRequest of type 8001; its onSuccess branch picks the next
 * page from the account state. Saved cards from the account info can prefill the form with masked
 * values, which are swapped back for the stored full values when sent, and onReady drops the view
 * references and cancels the timer.
 */
package com.calmeto.huawei.plugin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudplus.pay.AccountClientUser;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.ui2.BankListAdapter;
import com.calmeto.huawei.plugin.ui2.DialogBuilder;
import com.calmeto.huawei.plugin.model2.LastPayBankCard;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.CardCheckRequest;
import com.calmeto.huawei.plugin.model.OrderResponse;
import com.calmeto.huawei.plugin.model.PayRequest;
import com.calmeto.huawei.plugin.model.PayResponse;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.config.PayConfig;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Relies on PayPageBase for service, dp, the shared title, amount and order views, doneButton and
 * expand/collapse. Every clickable view built here registers service as its listener, and the ids
 * set on those views are the ids onButtonClick handles.
 */
public final class BankCardPage extends PayPageBase {

	// 信用卡&储蓄卡区域
	private LinearLayout cardTypeTabs = null;
	/**
	 * After a tab case runs, one of these two panels is VISIBLE and the other GONE, and currentTab
	 * is set to match the visible one.
	 */
	private RelativeLayout creditPanel = null;
	private RelativeLayout debitPanel = null;
	/**
	 * Holds the CVV2 help dialog so the confirmButtonId case can cancel it; each tap on the
	 * question icon builds a new dialog and replaces this reference.
	 */
	private Dialog cvvHelpDialog = null;
	private TextView viewAllLink;

	// 信用卡布局组件
	private Button creditTabButton = null;
	private Button debitTabButton = null;
	/**
	 * Assigned twice in buildScrollContainer, so once building is done it refers to the debit bank
	 * label's params rather than the credit label's.
	 */
	private RelativeLayout.LayoutParams rowLayoutParams = null;

	/**
	 * Shows either the typed digits or the masked form written by fillCreditCard. submitPayment
	 * and the send-code case compare its text with the selected card's prefix and suffix to decide
	 * which number to send.
	 */
	EditText creditCardNumber = null;
	private TextView creditBankNameLabel;
	private RelativeLayout creditCardFrame = null;
	private EditText creditHolderName;
	private EditText creditIdNumber;
	private ImageButton creditHelpButton;
	EditText creditPhone;
	private EditText creditCvv;
	private EditText creditSmsCode;
	/**
	 * A successful card check disables this button, even when the debit tab is open; the confirm
	 * case enables it again with resend text.
	 */
	Button creditSendCodeButton;
	private Spinner creditIdTypeSpinner;
	private EditText creditExpiry;

	// 储蓄卡布局组件
	EditText debitCardNumber = null;
	private EditText debitHolderName = null;
	private EditText debitIdNumber = null;
	private TextView debitBankNameLabel = null;
	private EditText debitPhone = null;
	private EditText debitSmsCode = null;
	private Button debitSendCodeButton = null;
	private Spinner debitIdTypeSpinner = null;
	private Spinner debitBankSpinner = null;
	private TextView debitRechargeLink;
	private TextView debitGameLink;
	private TextView debitOtherPayLink;
	private TextView debitPromptText;

	private TextView creditRechargeLink;
	private TextView creditGameLink;
	private TextView creditOtherPayLink;
	private TextView creditPromptText;
	private LinearLayout cardTypeTabBar;

	/**
	 * Set from the 8001 response in onSuccess and read only there.
	 */
	private OrderResponse paymentResult;
	/**
	 * Raw list of LastPayBankCard entries taken from availableBankCards when selectedIndex is 20.
	 * Elements are cast on each read, and every loop here treats cardType "0" as credit and "1" as
	 * debit.
	 */
	private ArrayList savedCards;
	/**
	 * The card most recently written into either panel. While it is set, a credit field whose text
	 * contains its prefix and suffix is sent as the card's full stored value.
	 */
	private LastPayBankCard selectedCard;
	/**
	 * Set only in loadPaymentData when the saved list is non-empty; the tab cases check it before
	 * looping, which keeps them from reading a null savedCards.
	 */
	private boolean hasSavedCards = false;

	/**
	 * Static, so both codes are shared by every instance and outlive this page. They are written
	 * by the 1005 response and read by submitPayment, so a payment sent before any card check on
	 * that tab carries whatever value the field already holds.
	 */
	private static String creditBankCode = "";
	private static String debitBankCode = "";

	// View的id生成变量
	private final int creditBankNameLabelId = 20000;
	private final int spareId1 = 20001;
	private final int creditCardNumberId = 20002;
	private final int creditCardFrameId = 20003;
	private final int viewAllLinkId = 20004;
	private final int creditHolderNameId = 20005;
	private final int creditIdTypeId = 20006;
	private final int creditIdNumberId = 20007;
	private final int creditPhoneId = 20008;
	private final int creditCvvId = 20009;
	private final int cvvHelpIconId = 20010;
	private final int creditSmsCodeId = 20011;
	private final int sendCodeId = 20012;
	private final int rechargeLinkId = 20013;
	private final int gameLinkId = 20014;
	private final int creditExpiryId = 20015;

	private final int debitBankLabelId = 20016;
	private final int debitBankSpinnerId = 20017;
	private final int debitCardNumberId = 20018;
	private final int spareId22 = 20019;
	private final int spareId3 = 20020;
	private final int debitHolderNameId = 20021;
	private final int debitIdTypeId = 20022;
	private final int debitIdNumberId = 20023;
	private final int debitPhoneId = 20024;
	private final int spareId4 = 20025;
	private final int spareId5 = 20026;
	private final int debitSmsCodeId = 20027;
	private final int spareId6 = 20028;
	private final int spareId7 = 20029;
	private final int spareId8 = 20030;
	private final int spareId9 = 20031;
	private final int spareId10 = 20032;

	/**
	 * These ids appear again as bare literals in onButtonClick's case labels (20033, 20034, and
	 * 20030 for spareId8), while confirmButtonId and bankListDialogId are used there by name;
	 * changing a value here means changing the matching literal there.
	 */
	private final int creditTabId = 20033;
	private final int debitTabId = 20034;
	private final int confirmButtonId = 20035;
	private final int bankListDialogId = 20036;

	// 当前银行卡类型
	static int currentTab = 1;

	/**
	 * Read from the "verifyflg" bundle key; a value of -1 makes canGoBack call finishWithResult
	 * first.
	 */
	private int verifyFlag = 0;

	/**
	 * Writes the card's unmasked number and phone into the debit fields.
	 */
	private void fillDebitCard(LastPayBankCard debitCard) {
		// Overwrites selectedCard, so the card filled last on either tab is the one the
		// credit-side prefix and suffix comparison uses.
		selectedCard = debitCard;
		debitBankNameLabel.setText(debitCard.bankName);
		debitCardNumber.setText(debitCard.cardNo);

		debitPhone.setText(debitCard.phoneNo);
		debitHolderName.setText(debitCard.name);
	}

	/**
	 * Shows only the stored prefix and suffix around fixed masks: prefix 6225 with suffix 1234
	 * displays 6225********1234, and the phone gets four asterisks in the middle. submitPayment
	 * and the send-code case later spot this masked text and send the full stored values instead.
	 */
	private void fillCreditCard(LastPayBankCard card) {
		selectedCard = card;
		creditCardNumber.setText(card.cardNoPrefix + "********" + card.cardNoSuffix);
		creditPhone.setText(card.phonePrefix + "****" + card.phoneSuffix);
		creditHolderName.setText(card.name);
	}

	/**
	 * Checks the fields of the given type (1 credit, 2 debit) in screen order and stops at the
	 * first failure, showing a message and, for most checks, focusing that field. isCheckSmsCode
	 * adds the six-character SMS code test: the send-code case passes false and the confirm case
	 * passes true. Any other cardType returns true without checks.
	 */
	private boolean validateForm(int cardType, boolean isCheckSmsCode) {
		String cardNumber = "";
		String phoneNumber = "";
		String smsCode = "";
		String expiredDate = "";

		if (cardType == 1) { // 信用卡
			cardNumber = creditCardNumber.getText().toString().trim().replace(" ", "");
			// The number is tested only while its field is shown, and the length test counts the
			// field's own text, spaces included, rather than the stripped cardNumber.
			if (creditCardNumber.isShown() && (TextUtils.isEmpty(cardNumber) || creditCardNumber.length() < 16)) {
				CallUtil.showMessage("请检查您的银行卡卡号是否填写正确");
				creditCardNumber.requestFocus();
				return false;
			}
			expiredDate = creditExpiry.getText().toString().trim().replace(" ", "");
			// Requires exactly four digits in the MMYY order the hint shows, with the first digit
			// 0 or 1 and the third digit 1 to 9; 0520 passes, while 0505 fails on its third digit.
			// The substring calls in submitPayment and the send-code case rely on this
			// four-character form.
			if (TextUtils.isEmpty(expiredDate) || !expiredDate.matches("^[0-1][0-9][1-9][0-9]$")) {
				CallUtil.showMessage("请按照您信用卡上的格式填写有效期");
				creditExpiry.requestFocus();
				return false;
			}

			// The CVV field's length filter caps it at three characters, so this test accepts
			// exactly three.
			if (creditCvv.getText().toString().trim().replace(" ", "").length() < 3) {
				CallUtil.showMessage("请检查CVV2是否填写正确");
				creditCvv.requestFocus();
				return false;
			}
			phoneNumber = creditPhone.getText().toString().trim().replace(" ", "");
			// Needs exactly 11 characters once spaces are removed; the field's filter allows at
			// most 11, so a full number is required.
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
				CallUtil.showMessage("请检查与银行卡关联的手机号码是否填写正确");
				creditPhone.requestFocus();
				return false;
			}
			smsCode = creditSmsCode.getText().toString().trim().replace(" ", "");

			// Skipped when sending the code; required at payment time.
			if (isCheckSmsCode && (TextUtils.isEmpty(smsCode) || smsCode.length() != 6)) {
				CallUtil.showMessage("请输入6位数字的验证码");
				creditSmsCode.requestFocus();
				return false;
			}

		} else if (cardType == 2) { // 储蓄卡
			cardNumber = debitCardNumber.getText().toString().trim().replace(" ", "");
			// Same rule as the credit card number: checked only while shown, with the length taken
			// from the raw field text.
			if (debitCardNumber.isShown() && (TextUtils.isEmpty(cardNumber) || debitCardNumber.length() < 16)) {
				CallUtil.showMessage("请检查您的银行卡卡号是否填写正确");
				debitCardNumber.requestFocus();
				return false;
			}
			phoneNumber = debitPhone.getText().toString().trim().replace(" ", "");
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
				CallUtil.showMessage("请检查与银行卡关联的手机号码是否填写正确");
				debitPhone.requestFocus();
				return false;
			}

			// matches() anchors the whole string, and 11 characters are already required, so the
			// text must be 1, then one digit from 3 to 8, then nine digits. For example,
			// 13812345678 passes and 12812345678 fails. Unlike the other checks, this failure
			// moves no focus.
			if (!phoneNumber.matches("^[1][3-8]+\\d{9}")) {
				CallUtil.showMessage("请检查与银行卡关联的手机号码是否填写正确");
				return false;
			}

			// Only the debit panel checks the holder name; the credit name row is hidden by
			// onRestoreState and never validated.
			if (TextUtils.isEmpty(debitHolderName.getText().toString().trim().replace(" ", ""))) {
				CallUtil.showMessage("请输入持卡人姓名");
				debitHolderName.requestFocus();
				return false;
			}

			// Accepts any text of 15 or 18 characters, counted without trimming; the characters
			// themselves are not checked.
			if (debitIdNumber.getText().length() != 15 && debitIdNumber.getText().length() != 18) {
				CallUtil.showMessage("请检查您的身份证号码是否填写正确");
				debitIdNumber.requestFocus();
				return false;
			}

			smsCode = debitSmsCode.getText().toString().trim().replace(" ", "");

			if (isCheckSmsCode && (TextUtils.isEmpty(smsCode) || smsCode.length() != 6)) {
				CallUtil.showMessage("请输入6位数字的验证码");
				debitSmsCode.requestFocus();
				return false;
			}
		}
		// Reached when every check for the type passes, or for a cardType other than 1 or 2.
		return true;
	}

	/**
	 * Fills a PayRequest with fixed order-level codes plus the open panel's fields, then posts it
	 * on a ServiceTask of type 8001; the result comes back through onSuccess. Callers must run
	 * validateForm for the same type first, because the expiry parsing below needs four
	 * characters.
	 */
	private void submitPayment(int bankCardType) {
		PayRequest payCardInfo = new PayRequest();
		// Both params and merchantExtra come from the order info returned by service.
		payCardInfo.params = service.getOrderInfo();
		payCardInfo.merchantExtra = service.getOrderInfo().merchantExtra;

		payCardInfo.encryptType = "";
		payCardInfo.requestTime = CallUtil.getRequestTime();
		payCardInfo.cardKind = "5";
		payCardInfo.requestType = "1";
		payCardInfo.couponCode = "";
		payCardInfo.clientType = "2";
		payCardInfo.remark = "";

		payCardInfo.customerNo = service.getExternalInfo().getCustomerNo();
		payCardInfo.payMode = "1";
		payCardInfo.extendInfo = "";
		payCardInfo.attachInfo = "";
		payCardInfo.productType = "6";
		if (bankCardType == 1) { // 信用卡
			// The bank id is the code kept from the last successful credit-tab card check.
			payCardInfo.bankId = creditBankCode;

			payCardInfo.cardType = "0";

			String cardNumber = creditCardNumber.getText().toString().replace(" ", "");
			// A saved card is shown masked; if the field still contains that card's prefix and
			// suffix, the stored full number goes out instead of the asterisks.
			if (selectedCard != null && cardNumber.contains(selectedCard.cardNoPrefix)
					&& cardNumber.contains(selectedCard.cardNoSuffix)) {
				payCardInfo.cardNo = selectedCard.cardNo;
			} else {
				payCardInfo.cardNo = cardNumber;
			}

			String expiredDate = creditExpiry.getText().toString();
			// For 0520 this gives month 05 and year 2020. A text shorter than four characters
			// would make substring throw, which the four-digit pattern in validateForm rules out.
			String monthPart = expiredDate.substring(0, 2);
			String yearPart = expiredDate.substring(2, 4);
			payCardInfo.expireMonth = monthPart; // 月
			payCardInfo.expireYear = "20" + yearPart; // 年
			payCardInfo.cvv2 = creditCvv.getText().toString(); // CVV2

			String phoneNumber = creditPhone.getText().toString().replace(" ", "");
			// Same masked-value swap for the phone: text containing the saved phone's prefix and
			// suffix sends the stored phoneNo.
			if (selectedCard != null && phoneNumber.contains(selectedCard.phonePrefix)
					&& phoneNumber.contains(selectedCard.phoneSuffix)) {
				payCardInfo.bankPhone = selectedCard.phoneNo; // 手机号码
			} else {
				payCardInfo.bankPhone = phoneNumber; // 手机号码
			}

			// Holder name and ID number come from rows that onRestoreState hides, so they are sent
			// with whatever text they hold, such as the name written by fillCreditCard.
			payCardInfo.name = creditHolderName.getText().toString(); // 持卡人姓名

			payCardInfo.idCardNo = creditIdNumber.getText().toString(); // 证件号码
			payCardInfo.smsCode = creditSmsCode.getText().toString(); // 随机码

		} else if (bankCardType == 2) { // 储蓄卡
			payCardInfo.bankId = debitBankCode;

			payCardInfo.cardType = "1";
			// Only the card number has spaces removed. The phone needs no stripping: its
			// 11-character filter, together with validateForm requiring 11 characters after
			// stripping, leaves no spaces in it.
			payCardInfo.cardNo = debitCardNumber.getText().toString().replace(" ", "");
			payCardInfo.bankPhone = debitPhone.getText().toString();
			payCardInfo.name = debitHolderName.getText().toString();
			payCardInfo.idCardNo = debitIdNumber.getText().toString();
			payCardInfo.smsCode = debitSmsCode.getText().toString();
		}
		// 支付
		new ServiceTask(service, this, 8001,
				"支付中,请稍后...", (byte) 0).execute(payCardInfo);
	}

	/**
	 * Views are created in buildScrollContainer and filled by onRestoreState through
	 * loadPaymentData.
	 */
	public BankCardPage() {
	}

	/**
	 * Refreshes the shared header, resets the countdown state and selects the credit tab. It then
	 * adjusts the title for wallet accounts and, when entered with selectedIndex 20, restores
	 * saved cards. It reads creditTabButton and the header views, so buildScrollContainer must
	 * have run first.
	 */
	private void loadPaymentData() {
		service.showCurrentPage();
		// performClick fires the listener set on the tab (service), which has the same effect as a
		// tap: currentTab becomes 1 and the credit panel is shown.
		creditTabButton.performClick();
		collapse();

		// append, not setText, so the product name and later the order number are added after any
		// text these views already hold.
		productView.append(new StringBuilder(String.valueOf(service
				.getOrderInfo().productName)).toString());
		payAmountValue.setText(new StringBuilder(String.valueOf(service
				.getOrderInfo().amount)).append("元").toString());
		orderNoView.append(String.valueOf(service.getExternalInfo().getOrderNo()));
		// Stops any countdown still running and resets the counter to 60 before a new handler
		// replaces the old one.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownHandler = null;
		countdownSeconds = 60;

		// 倒计时
		countdownHandler = new CountdownHandler(this);

		String accountType = service.getAccountInfo().walletAccount;
		// A non-empty wallet account switches the header to the wallet look: the title changes,
		// the account row is shown on a white background and the toggle button is pinned to its
		// bottom-right corner.
		if (accountType != null && !"".equals(accountType)) {
			titleView.setText("华为钱包");
			accountLayout.setVisibility(View.VISIBLE);
			infoLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams toggleButtonLayoutParams = new RelativeLayout.LayoutParams(dp(40), dp(24));
			toggleButtonLayoutParams.rightMargin = dp(15);
			toggleButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			toggleButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toggleButton.setLayoutParams(toggleButtonLayoutParams);

			// The warning toast needs the balance to be below the order amount parsed as a float,
			// and the support channel to be exactly CH_WALLET. For example, a balance of 10.0 with
			// amount "12.5" on CH_WALLET shows it.
			if (service.getExternalInfo().getBalance() < Float
					.parseFloat(service.getOrderInfo().amount)
					&& service.getSupportChannel() != null
					&& "CH_WALLET".equals(service.getSupportChannel())) {
				Toast.makeText(service, "您的账户余额不足\n建议使用信用卡支付",
						Toast.LENGTH_LONG).show();
			}
		} else {
			titleView.setText("信用卡支付");
			infoLayout.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_info_bg.9.png"));
		}

		// Only selectedIndex 20, read from the "from" bundle key, restores saved cards; any other
		// value leaves the form as the credit-tab click set it.
		switch (selectedIndex) {
		case 20:
			// Restores the first saved card and stops there; a debit card opens the debit tab.
			titleView.setText("信用卡支付");
			savedCards = service.getAccountInfo().availableBankCards;
			if (savedCards != null && savedCards.size() > 0) {
				hasSavedCards = true;
				// The loop stops at the first entry of either type, so with [debit, credit] only
				// the debit tab is opened and the credit card is not filled here.
				for (int k = 0; k < savedCards.size(); k++) {
					if ("0".equals(((LastPayBankCard) savedCards.get(k)).cardType)) {
						fillCreditCard((LastPayBankCard) savedCards.get(k));
						break;
					}
					if ("1".equals(((LastPayBankCard) savedCards.get(k)).cardType)) {
						debitTabButton.performClick();
						break;
					}
				}
			} else {
				titleView.setText("信用卡支付");
			}
			break;

		default:
			break;
		}

	}

	// 恢复页面数据
	@Override
	public final void onRestoreState(Bundle bundle) {
		// Absent keys keep the current values of selectedIndex and verifyFlag. Data is then loaded
		// and the credit holder name, ID type and ID number rows are hidden; because the hiding
		// comes after loading, a saved credit card's name is still written into the hidden field.
		if (bundle != null && bundle.containsKey("from")) {
			selectedIndex = bundle.getInt("from");
			System.out.println("**************from**************"
					+ selectedIndex);
		}
		if (bundle != null && bundle.containsKey("verifyflg")) {
			verifyFlag = bundle.getInt("verifyflg");
		}

		loadPaymentData();
		// validateForm never checks these hidden credit rows, but submitPayment and the send-code
		// case still send their text.
		creditHolderName.setVisibility(View.GONE);
		creditIdNumber.setVisibility(View.GONE);
		creditIdTypeSpinner.setVisibility(View.GONE);
	}

	Handler countdownHandler;
	/**
	 * Set to 60 each time a countdown is started or reset: in loadPaymentData, in the 1005
	 * response and in the confirm case.
	 */
	int countdownSeconds = 0;
	/**
	 * Both watchers are created with this page when the page is constructed; cardNumberWatcher is
	 * attached to both card number fields and phoneNumberWatcher only to the credit phone.
	 */
	TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
	private TextWatcher phoneNumberWatcher = new PasswordMaskWatcher(this);
	/**
	 * Created on each successful card check; the confirm case, loadPaymentData and onReady cancel
	 * it.
	 */
	Timer countdownTimer;

	// 按钮点击事件
	@Override
	public final void onButtonClick(int buttonId) {
		// The base class handles the click first. Id 1014 then toggles the header between expanded
		// and collapsed and returns before the switch.
		super.onButtonClick(buttonId);
		if (buttonId == 1014) {
			if (expanded) {
				collapse();
			} else
				expand();
			return;
		}

		// The case labels are the view ids set in buildScrollContainer and on the CVV dialog's
		// button: 20010 is the question icon, 20012 either send-code button, 20004 the view-all
		// link, 20033 and 20034 the tabs, 20030 either other-pay link, and 20013 and 20014 the
		// recharge and game links. Both panels reuse these ids, so currentTab, not the id, tells
		// which panel was used.
		switch (buttonId) {
		case 20010: { // *CVV2
			// Builds a new dialog each time with window feature 1 (no title) and a transparent
			// window, containing a title, the CVV2 picture and an OK button.
			Dialog dialog = new Dialog(service);
			dialog.requestWindowFeature(1);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			android.view.ViewGroup.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					-1, -2);
			android.view.ViewGroup.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(
					dp(240), -2);
			android.view.ViewGroup.LayoutParams layoutParams3 = new android.widget.LinearLayout.LayoutParams(
					ViewFactory.getInstance().toPixels(120), ViewFactory.getInstance().toPixels(120));

			LinearLayout layout2 = new LinearLayout(service);
			layout2.setOrientation(1);
			layout2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_dialog_bg.9.png"));
			layout2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					ViewFactory.getInstance().toPixels(90), ViewFactory.getInstance().toPixels(40)));

			TextView titleView = new TextView(service);
			titleView.setPadding(dp(10), dp(5), 0, 0);

			titleView.setText("提示");
			titleView.setTextSize(17.0F);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextColor(Color.GRAY);
			titleView.setSingleLine(true);
			titleView.setLayoutParams(layoutParams);

			LinearLayout layout3 = new LinearLayout(service);
			layout3.setGravity(1);
			layout3.setPadding(ViewFactory.getInstance().toPixels(0), ViewFactory.getInstance().toPixels(25),
					ViewFactory.getInstance().toPixels(0), ViewFactory.getInstance().toPixels(10));
			layout3.setLayoutParams(layoutParams2);
			layout3.setOrientation(0);

			ImageView imageView = new ImageView(service);
			imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
					"yeepay_pic_cvv2.jpg"));
			imageView.setLayoutParams(layoutParams3);
			layout3.addView(imageView);

			TextView btnOK = new TextView(service);
			android.widget.LinearLayout.LayoutParams btnParams = new android.widget.LinearLayout.LayoutParams(
					-1, dp(40));
			btnParams.leftMargin = dp(10);
			btnParams.rightMargin = dp(10);
			btnParams.bottomMargin = dp(10);
			btnParams.weight = 1.0f;
			btnOK.setGravity(1);
			// This id sends the OK tap back through service to the confirmButtonId case, which
			// cancels the dialog.
			btnOK.setId(confirmButtonId);
			btnOK.setText("确认");

			btnOK.setTextSize(16.0F);
			btnOK.setTextColor(Color.BLACK);
			btnOK.setLayoutParams(btnParams);
			btnOK.setGravity(17);

			btnOK.setBackgroundDrawable(ButtonDrawables.create(true,
					"yeepay_button_1.9.png",
					"yeepay_button_1_pressed.9.png",
					"yeepay_button_1_pressed.9.png",
					"yeepay_button_1.9.png"));

			btnOK.setOnClickListener(service);

			layout2.addView(titleView);
			layout2.addView(layout3);
			layout2.addView(btnOK);

			dialog.setContentView(layout2);
			cvvHelpDialog = dialog;
			cvvHelpDialog.show();
			break;
		}

		case 20013: { // *使用充值卡支付
			// The recharge link pushes page 13 and the game link below pushes page 14, each with
			// its own "from" value.
			Bundle params = new Bundle();
			params.putInt("from", 35);
			ResultBundle pageBundle = new ResultBundle(13, params);
			service.pushPage(pageBundle);

			break;
		}
		case 20014: { // *使用游戏卡支付
			Bundle params2 = new Bundle();
			params2.putInt("from", 36);
			ResultBundle pageBundle2 = new ResultBundle(14, params2);
			service.pushPage(pageBundle2);

			break;
		}

		case 20012: { // *获取验证码
			// Validates without the SMS code, since the code is what this request asks for.
			if (!validateForm(currentTab, false)) {
				return;
			}

			// currentTab chooses which panel's fields are read, because both send-code buttons
			// share id 20012.
			int cardType = currentTab;
			CardCheckRequest temp = new CardCheckRequest();
			temp.customerNo = service.getExternalInfo().getCustomerNo();
			temp.cardSpeciesId = "";

			temp.bizType = "1";
			temp.checkType = "1";

			temp.userId = "";

			if (cardType == 1) {
				temp.userName = creditHolderName.getText().toString(); // 姓名
				String cardNumber = creditCardNumber.getText().toString()
						.replace(" ", "");
				// Same masked-value swap as submitPayment, so the card check and the later payment
				// name the same number and phone.
				if (selectedCard != null && cardNumber.contains(selectedCard.cardNoPrefix)
						&& cardNumber.contains(selectedCard.cardNoSuffix)) {
					temp.cardNo = selectedCard.cardNo;
				} else {
					temp.cardNo = cardNumber;
				}
				temp.userCardId = creditIdNumber.getText().toString(); // 证件号码
				String phoneNumber = creditPhone.getText().toString()
						.replace(" ", "");
				if (selectedCard != null && phoneNumber.contains(selectedCard.phonePrefix)
						&& phoneNumber.contains(selectedCard.phoneSuffix)) {
					temp.phone = selectedCard.phoneNo;
				} else {
					temp.phone = phoneNumber;
				}

				// Only the year is sent for the check, with the month left empty; 0520 gives 2020.
				// substring(2, 4) needs the four characters that validateForm's pattern ensures.
				temp.expiryMonth = "";
				String expiredDate = creditExpiry.getText().toString();
				String yearPart = expiredDate.substring(2, 4);
				temp.expiryYear = "20" + yearPart;
				temp.cvv2 = creditCvv.getText().toString();

			} else if (cardType == 2) {
				temp.userName = debitHolderName.getText().toString(); // 姓名
				temp.cardNo = debitCardNumber.getText().toString().replace(" ", ""); // 卡号
				temp.userCardId = debitIdNumber.getText().toString(); // 证件号码
				temp.phone = debitPhone.getText().toString();

				temp.expiryMonth = "";
				temp.expiryYear = "";
				temp.cvv2 = "";
			}
			// The response returns through onSuccess with type 1005, which stores the bank code
			// and starts the countdown.
			new ServiceTask(service, this,
					1005, "正在获取验证码...", (byte) 0)
					.execute(temp);

			break;
		}

		case 20004:// *查看全部
			// Shows dialog 20036, which createDialog builds as the bank list.
			service.showDialog(bankListDialogId);
			break;

		case 20033:// 信用卡Tab
			// currentTab is static, so the chosen tab carries into later instances of this page
			// until a tab case sets it again.
			currentTab = 1;
			creditPanel.setVisibility(View.VISIBLE);
			debitPanel.setVisibility(View.GONE);

			creditTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_tab_select.9.png"));
			debitTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_tab_unselect.9.png"));
			// Unlike the restore loop in loadPaymentData, this loop never breaks. Each saved
			// credit card is written in turn, so the last one in the list stays on screen and in
			// selectedCard.
			if (hasSavedCards) {
				for (int k = 0; k < savedCards.size(); k++) {
					if ("0".equals(((LastPayBankCard) savedCards.get(k)).cardType)) {
						fillCreditCard((LastPayBankCard) savedCards.get(k));
					}
				}
			}
			break;
		case 20034: // 储蓄卡Tab
			currentTab = 2;
			debitPanel.setVisibility(View.VISIBLE);
			creditPanel.setVisibility(View.GONE);

			debitTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_tab_select.9.png"));
			creditTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
					"yeepay_tab_unselect.9.png"));
			// With saved cards, the debit tab refills every saved debit card in turn.
			if (hasSavedCards) {
				for (int k = 0; k < savedCards.size(); k++) {
					if ("1".equals(((LastPayBankCard) savedCards.get(k)).cardType)) {
						fillDebitCard((LastPayBankCard) savedCards.get(k));
					}
				}
			}
			break;
		case 3000: // *确认支付
			// A payment is sent only when the open tab's form validates, SMS code included.
			if (currentTab == 1 && validateForm(1, true)) {
				submitPayment(1);
			} else if (currentTab == 2 && validateForm(2, true)) { // 储蓄卡
				submitPayment(2);
			}

			// This reset runs whether or not a payment was sent: the countdown stops, the counter
			// returns to 60 and the credit send button is enabled with resend text.
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownSeconds = 60;
				creditSendCodeButton.setEnabled(true);
				creditSendCodeButton.setText("重新获取");
			}
			break;
		case 20030: {
			// Passes order and account details as Intent extras to AccountClientUser.showOtherPay,
			// together with the order's otherPayParam.
			Intent params3 = new Intent();
			params3.putExtra("userName", service.getOrderInfo().userName);
			params3.putExtra("amount", service.getOrderInfo().amount);
			params3.putExtra("productName", service.getOrderInfo().productName);
			params3.putExtra("productDesc", service.getOrderInfo().productDesc);
			params3.putExtra("requestId", service.getOrderInfo().requestId);
			params3.putExtra("customerNumber", service.getOrderInfo().customerNumber);
			params3.putExtra("sdkChannel", service.getOrderInfo().sdkChannel);
			params3.putExtra("huaweiAccount", service.getHuaweiAccount());
			params3.putExtra("phoneNumber ", service.getAccountInfo().phoneNumber);
			AccountClientUser accountClient = new AccountClientUser(service,
					new Handler());
			accountClient
					.showOtherPay(service, params3, true,
							service.getOrderInfo().otherPayParam);
			break;
		}

		case confirmButtonId:
			// The reference is null if no help dialog has been built yet.
			if (cvvHelpDialog != null)
				cvvHelpDialog.cancel();
			break;
		case 209999:
			// Id 209999 closes the bank list dialog through removeDialog.
			service.removeDialog(bankListDialogId);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onReady() {
		// Drops every view and data reference and cancels the timer, while the static bank codes
		// and currentTab keep their values. Backgrounds are cleared before each reference is
		// nulled because the call needs the object. Any later method that touches these fields
		// meets null, so this must come after the page's last use.
		cardTypeTabBar.setBackgroundDrawable(null);
		cardTypeTabBar = null;
		cardTypeTabs = null;
		creditPanel = null;
		debitPanel = null;
		cvvHelpDialog = null;

		creditTabButton.setBackgroundDrawable(null);
		creditTabButton = null;
		debitTabButton.setBackgroundDrawable(null);
		debitTabButton = null;
		rowLayoutParams = null;
		creditBankNameLabel = null;
		creditCardNumber = null;
		creditCardFrame = null;
		viewAllLink = null;
		creditHolderName = null;
		creditIdNumber = null;
		creditHelpButton = null;
		creditPhone = null;
		creditCvv = null;
		creditSmsCode = null;
		creditSendCodeButton = null;
		creditIdTypeSpinner = null;
		creditExpiry = null;

		debitCardNumber = null;
		debitHolderName = null;
		debitIdNumber = null;
		debitBankNameLabel = null;
		debitPhone = null;
		debitSmsCode = null;
		debitSendCodeButton = null;
		debitIdTypeSpinner = null;
		debitBankSpinner = null;
		paymentResult = null;
		savedCards = null;
		selectedCard = null;
		debitRechargeLink = null;
		debitGameLink = null;
		debitOtherPayLink = null;
		debitPromptText.setBackgroundDrawable(null);
		debitPromptText = null;
		creditRechargeLink = null;
		creditGameLink = null;
		creditOtherPayLink = null;
		creditPromptText.setBackgroundDrawable(null);
		creditPromptText = null;

		countdownHandler = null;
		// Cancelling stops the scheduled task so it no longer fires once the views are gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		payDialog = null;

		System.out.println("银行卡destory");
	}

	@Override
	public final void onSuccess(int serviceType, Object data) {
		// Dispatches on the ServiceTask type: 1005 is the card check started by the send-code
		// case, and 8001 is the payment posted by submitPayment.
		switch (serviceType) {
		case 1005: {
			PayResponse orderResult = (PayResponse) data;
			// The card check succeeds only with requestFlag 0 and returnCode "0". The returned
			// bank code is kept in the static creditBankCode or debitBankCode (by the open tab),
			// which submitPayment later sends.
			if (orderResult != null && orderResult.errorCode == 0 && "0".equals(orderResult.code)) {
				// The code is stored before the supported-bank check below, so an unsupported code
				// still stays in the static field.
				if (currentTab == 2) {
					debitBankCode = orderResult.cardSpeciesId;
				} else {
					creditBankCode = orderResult.cardSpeciesId; // 银行卡类型编码
				}
				// The returned bank code must be among getSupportedBankCodes; otherwise an error
				// dialog ends handling and no countdown starts.
				if (!service.getExternalInfo().getSupportedBankCodes().contains(orderResult.cardSpeciesId)) {
					showErrorDialog(0, "对不起,暂不支持此银行");
					return;
				}

				String currentCardType = orderResult.cardCatalog;
				// A cardCatalog of "2" is refused on the debit tab and "1" on the credit tab; any
				// other value passes both checks.
				if ("2".equals(currentCardType) && currentTab == 2) {
					showErrorDialog(0, "卡类型不匹配");
					return;
				}
				if ("1".equals(currentCardType) && currentTab == 1) {
					showErrorDialog(0, "卡类型不匹配");
					return;
				}

				// Starts the resend countdown: the counter is reset to 60, the credit send button
				// is disabled, and a CountdownTask runs at once and then every 1000 ms.
				countdownSeconds = 60;
				creditSendCodeButton.setEnabled(false);
				countdownTimer = new Timer();
				countdownTimer.schedule(new CountdownTask(this), 0L, 1000L);

			} else if (orderResult != null && orderResult.errorCode == 0 && "2".equals(orderResult.code)) {
				showErrorDialog(0, "验证码发送频率过高,请稍后获取!");
			} else {
				showErrorDialog(0, "银行卡信息不正确或不支持的信用卡!");
			}

			break;
		}
		case 8001: {
			paymentResult = (OrderResponse) data;
			// Success needs errorCode 0, a returned merchant customer number equal to this page's
			// customer number, and status SUCCESS in any letter case.
			if (paymentResult != null && paymentResult.errorCode == 0
					&& paymentResult.merchantInfo.customerNumber.equals(service.getExternalInfo().getCustomerNo())
					&& paymentResult.status.equalsIgnoreCase("SUCCESS")) {
				service.setPayResult(paymentResult.merchantInfo);
				System.out.println(paymentResult.merchantInfo);

				// Chooses the next page. appType -1 goes straight to page 9 with from 35.
				// Otherwise, an account that is name-verified and has a bound phone goes to page 9
				// with from 35, 34 or 33, depending on wallet and phone state. Any other account
				// goes to page 8 with no bundle.
				if (PayConfig.appType == -1) {
					Bundle params = new Bundle();
					params.putInt("from", 35);
					ResultBundle pageBundle = new ResultBundle(9, params);
					service.pushPage(pageBundle);

				} else if (service.getAccountInfo().isNameVerified
						&& service.getAccountInfo().isPhoneBound) {
					String accountType = service.getAccountInfo().walletAccount;
					if (accountType != null && !"".equals(accountType)) {
						Bundle params = new Bundle();
						ArrayList cardList = service.getAccountInfo().bindCards;
						// More than five bound cards selects 35, while five or fewer, or no list,
						// selects 34; six cards give 35.
						if (cardList != null && cardList.size() > 5) {
							params.putInt("from", 35);
							ResultBundle pageBundle = new ResultBundle(9, params);
							service.pushPage(pageBundle);
						} else {
							params.putInt("from", 34);
							ResultBundle pageBundle = new ResultBundle(9, params);
							service.pushPage(pageBundle);
						}

					} else {
						Bundle params = new Bundle();
						System.out
								.println("****************"
										+ CallUtil.isQuickPay()
										+ "***********************");
						// An empty phone number when quick pay is off gives 35; every other case
						// gives 33.
						if ("".equals(service.getAccountInfo().phoneNumber)
								&& !CallUtil.isQuickPay()) {
							params.putInt("from", 35);
							ResultBundle pageBundle = new ResultBundle(9, params);
							service.pushPage(pageBundle);
						} else {
							params.putInt("from", 33);
							ResultBundle pageBundle = new ResultBundle(9, params);
							service.pushPage(pageBundle);
						}
					}
				} else {
					service.pushPage(new ResultBundle(8, null));
				}
			} else {
				// On failure an empty or absent server message is replaced with a default text.
				String errorMsg = paymentResult.prefix;
				showErrorDialog(0, TextUtils.isEmpty(errorMsg) ? "支付失败" : errorMsg);
			}
			break;
		}
		default:
			break;
		}
	}

	private Dialog payDialog = null;

	@Override
	public final boolean canGoBack() {
		// A verify flag of -1 finishes the host with its result, but the method does not return
		// here, so the checks below still run.
		if (this.verifyFlag == -1) {
			service.finishWithResult();
		}
		// While the bank list dialog is showing, back removes it and the base class decides the
		// result. Otherwise back is consumed and the exit confirmation 29000 is shown.
		if (payDialog != null && payDialog.isShowing()) {
			service.removeDialog(bankListDialogId);
			return super.canGoBack();
		}
		service.showDialog(29000);
		return false;
	}

	@Override
	public final Dialog createDialog(int dialogId) {
		// Ids 29000 and bankListDialogId are built here; any other id returns null.
		switch (dialogId) {
		case 29000: {
			AlertDialog.Builder builder = new AlertDialog.Builder(service);
			builder.setTitle("提示:");
			builder.setMessage("退出可能造成当前页面数据丢失,是否确认退出?");
			builder.setNegativeButton("否", null);
			// "No" has a null listener and only closes the dialog, while "Yes" runs
			// ExitConfirmListener with this page.
			builder.setPositiveButton("是", new ExitConfirmListener(this));
			return builder.create();
		}
		case bankListDialogId: {
			// DialogBuilder is a shared instance, so its service, adapter, confirm flag and title
			// are all set on each creation before build(). The result is kept in payDialog, which
			// canGoBack checks.
			DialogBuilder.getInstance().setService(service);
			ArrayList bankList = service.getExternalInfo().getBankList();
			BankListAdapter adapter = new BankListAdapter(service, bankList);
			DialogBuilder.getInstance().adapter = adapter;

			DialogBuilder.getInstance().setShowConfirmButton(
					true);

			DialogBuilder.getInstance().setTitle("所有银行卡列表");
			payDialog = DialogBuilder.getInstance().build();
			return payDialog;
		}
		default:
			break;
		}
		return null;
	}

	@Override
	protected final View buildScrollContainer() {
		// Builds the scroll area between accountLayout and the view with id 3000 (the id the
		// confirm case handles). It holds the tab bar, the credit panel and the debit panel in
		// that order, and styles the base doneButton.
		ScrollView scrollView = new ScrollView(service);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		layoutParams.addRule(RelativeLayout.BELOW, accountLayout.getId());
		layoutParams.addRule(RelativeLayout.ABOVE, 3000);
		scrollView.setLayoutParams(layoutParams);

		LinearLayout layout = new LinearLayout(service);
		layout.setOrientation(1);
		layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1,
				-1));

		// The tab bar holds the two tab buttons side by side, each with weight 1 and bottom
		// gravity (80).
		cardTypeTabBar = new LinearLayout(service);
		cardTypeTabBar.setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(
				"yeepay_tab_bg.png"));
		cardTypeTabBar.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				-1, dp(50)));
		cardTypeTabBar.setOrientation(0);

		creditTabButton = new Button(service);
		creditTabButton.setId(creditTabId);
		creditTabButton.setOnClickListener(service);

		android.widget.LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
				-1, dp(40));
		layoutParams4.gravity = 80;
		layoutParams4.leftMargin = dp(3);
		layoutParams4.rightMargin = dp(3);
		layoutParams4.weight = 1.0f;
		creditTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
				"yeepay_tab_select.9.png"));
		creditTabButton.setText("信用卡");
		creditTabButton.setTextSize(18.0F);

		creditTabButton.setGravity(17);
		creditTabButton.setLayoutParams(layoutParams4);

		debitTabButton = new Button(service);
		// The debit tab starts GONE, and the whole tab bar is hidden below. In this code the debit
		// panel is reached through the performClick in loadPaymentData's saved-card restore.
		debitTabButton.setVisibility(View.GONE);
		debitTabButton.setId(debitTabId);
		debitTabButton.setOnClickListener(service);

		android.widget.LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				-1, dp(40));
		layoutParams3.gravity = 80;
		layoutParams3.weight = 1.0f;
		layoutParams3.rightMargin = dp(8);
		layoutParams3.leftMargin = dp(3);

		debitTabButton.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
				"yeepay_tab_unselect.9.png"));
		debitTabButton.setText("储蓄卡");
		debitTabButton.setTextSize(18.0F);

		debitTabButton.setGravity(17);
		debitTabButton.setLayoutParams(layoutParams3);

		cardTypeTabBar.addView(creditTabButton);
		cardTypeTabBar.addView(debitTabButton);
		cardTypeTabs = cardTypeTabBar;
		cardTypeTabs.setVisibility(View.GONE);

		// 信用卡&储蓄卡切换布局
		RelativeLayout layout6 = new RelativeLayout(service);
		layout6.setPadding(dp(10), dp(10), dp(10), dp(10));

		creditBankNameLabel = ViewFactory.getInstance().createTextView(creditBankNameLabelId);
		creditBankNameLabel.setVisibility(View.GONE); // 隐藏掉银行名称
		creditBankNameLabel.setText("银行名称：");
		rowLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		creditBankNameLabel.setLayoutParams(rowLayoutParams);

		creditCardNumber = ViewFactory.getInstance().createEditText(creditCardNumberId);
		// Both card number fields share this one watcher instance.
		creditCardNumber.addTextChangedListener(cardNumberWatcher);
		creditCardNumber.setHint("输入卡号(全面支持有'银联'标志的信用卡)");
		creditCardNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
		creditCardNumber.setInputType(3);
		creditCardNumber.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditCardNumber, creditBankNameLabel,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditCardFrame = new RelativeLayout(service);
		creditCardFrame.setId(creditCardFrameId);
		// Gravity 48 is TOP; the frame holds the supported-bank text with the view-all link on its
		// right.
		creditCardFrame.setGravity(48);
		layoutBelowDefault(
				creditCardFrame,
				creditCardNumber,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView customTextView = new TextView(service);
		customTextView.setTextSize(10.0F);
		customTextView.setTextColor(-6710887);
		customTextView.setText("支持工商、农行、建设、邮政储蓄、光大、上海等银行.");

		viewAllLink = new TextView(service);
		viewAllLink.setOnClickListener(service);
		viewAllLink.setId(viewAllLinkId);
		RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(-2, -2);
		// Rule 11 is ALIGN_PARENT_RIGHT, which puts the link at the right edge of the frame, over
		// the support text.
		layoutParams10.addRule(11);

		viewAllLink.setText(Html.fromHtml("<u>查看全部</u>"));
		viewAllLink.setTextColor(Color.parseColor("#0044c0"));
		viewAllLink.setTextSize(12.0F);
		viewAllLink.setLayoutParams(layoutParams10);

		creditCardFrame.addView(customTextView);
		creditCardFrame.addView(viewAllLink);

		creditExpiry = ViewFactory.getInstance().createEditText(creditExpiryId);
		// Four characters match the MMYY form checked by validateForm and sliced by substring in
		// submitPayment.
		creditExpiry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		creditExpiry.setHint("有效期(卡正面有效期,如05/20即输入0520)");
		creditExpiry.setInputType(3);
		creditExpiry.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditExpiry, creditCardFrame,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditCvv = ViewFactory.getInstance().createEditText(creditCvvId);
		creditCvv.setHint("cvv2");
		creditCvv.setInputType(3);
		creditCvv
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		creditCvv.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditCvv, creditExpiry,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		// *问号图标
		creditHelpButton = new ImageButton(service);
		creditHelpButton.setId(cvvHelpIconId);
		creditHelpButton.setOnClickListener(service);
		// Reuses the method's layoutParams variable, which held the params already set on the
		// scroll view; reassigning the local variable leaves the scroll view's params unchanged.
		layoutParams = new RelativeLayout.LayoutParams(dp(24),
				dp(24));
		layoutParams.topMargin = dp(10);
		layoutParams.rightMargin = dp(12);
		layoutParams.bottomMargin = dp(12);
		layoutParams.addRule(RelativeLayout.BELOW, creditExpiry.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, creditCvv.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, creditCvv.getId());
		// Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL, added on top of aligning
		// with the CVV field's top and right edges so the icon sits inside the CVV row.
		layoutParams.addRule(11);
		layoutParams.addRule(15);

		creditHelpButton.setBackgroundDrawable(ButtonDrawables.create(false,
				"yeepay_icon_question.png",
				"yeepay_icon_question_pressed.png",
				"yeepay_icon_question_pressed.png",
				"yeepay_icon_question.png"));

		creditHelpButton.setLayoutParams(layoutParams);

		creditPhone = ViewFactory.getInstance().createEditText(creditPhoneId);
		// Only the credit phone gets this watcher; the debit phone has none.
		creditPhone.addTextChangedListener(phoneNumberWatcher);
		creditPhone.setHint("银行注册手机号");
		creditPhone.setInputType(3);
		creditPhone
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		creditPhone.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditPhone, creditCvv,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditHolderName = ViewFactory.getInstance().createEditText(
				creditHolderNameId);
		creditHolderName.setHint("持卡人姓名");
		creditHolderName.setHintTextColor(-6710887);
		creditHolderName.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditHolderName, creditPhone,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditIdTypeSpinner = ViewFactory.getInstance().createSpinner(
				creditIdTypeId);
		ArrayAdapter creditTypeAdapter = new ArrayAdapter(service,
				android.R.layout.simple_spinner_item, new String[] { "个人身份证", });
		creditTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		creditIdTypeSpinner.setPadding(dp(10), 0, dp(10), 0);
		creditIdTypeSpinner.setAdapter(creditTypeAdapter);
		layoutBelowDefault((View) creditIdTypeSpinner, (View) creditHolderName,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditIdNumber = ViewFactory.getInstance().createEditText(
				creditIdNumberId);
		creditIdNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		creditIdNumber.setHint("证件号码");
		creditIdNumber.setHintTextColor(-6710887);
		creditIdNumber.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(creditIdNumber, creditIdTypeSpinner,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		creditSmsCode = ViewFactory.getInstance().createEditText(creditSmsCodeId); // 信用卡-短信验证码
		creditSmsCode.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, dp(48)));
		creditSmsCode.setHint("短信校验码");
		creditSmsCode
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		creditSmsCode.setInputType(InputType.TYPE_CLASS_PHONE); // 手机号码键盘
		creditSmsCode.setHintTextColor(-6710887);
		creditSmsCode.setPadding(dp(10), 0, dp(10), 0);
		// The params returned by layoutBelowDefault are set on the field, replacing the 48 dp
		// params set above.
		RelativeLayout.LayoutParams layoutParams8 = layoutBelowDefault(creditSmsCode,
				creditIdNumber, dp(160), dp(40));
		creditSmsCode.setLayoutParams(layoutParams8);

		creditSendCodeButton = new Button(service);
		creditSendCodeButton.setOnClickListener(service);
		creditSendCodeButton.setId(sendCodeId);
		creditSendCodeButton.setText("获取短信验证码");
		creditSendCodeButton.setTextSize(16.0F);
		creditSendCodeButton.setTextColor(-1);
		creditSendCodeButton.setGravity(17); // 设置文字居中
		creditSendCodeButton.setBackgroundDrawable(ButtonDrawables.create(true,
				"yeepay_button_1.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1.9.png"));

		// Places the send button right of the SMS field on the same baseline, stretching to the
		// panel's right edge.
		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
				-1, dp(40));
		layoutParams9.leftMargin = dp(10);
		layoutParams9.addRule(RelativeLayout.BELOW, creditIdNumber.getId());
		layoutParams9.addRule(RelativeLayout.RIGHT_OF, creditSmsCode.getId());
		layoutParams9.addRule(RelativeLayout.ALIGN_BASELINE, creditSmsCode.getId());
		layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		creditSendCodeButton.setLayoutParams(layoutParams9);

		creditRechargeLink = new TextView(service);
		creditRechargeLink.setVisibility(View.GONE);
		creditRechargeLink.setId(rechargeLinkId);
		creditRechargeLink.setOnClickListener(service);

		creditRechargeLink.setText(Html.fromHtml("<u>使用充值卡支付</u>"));

		creditRechargeLink.setTextColor(-16776961);

		creditRechargeLink.setTextSize(16.0F);

		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams11.addRule(RelativeLayout.BELOW, creditSendCodeButton.getId());
		layoutParams11.addRule(11);
		layoutParams11.topMargin = dp(20);

		creditRechargeLink.setLayoutParams(layoutParams11);

		creditGameLink = new TextView(service);
		creditGameLink.setVisibility(View.GONE);
		creditGameLink.setId(gameLinkId);
		creditGameLink.setOnClickListener(service);

		creditGameLink.setText(Html.fromHtml("<u>使用游戏卡支付</u>"));

		creditGameLink.setTextColor(-16776961);

		creditGameLink.setTextSize(16.0F);

		RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams13.addRule(RelativeLayout.BELOW, creditRechargeLink.getId());
		layoutParams13.addRule(11);
		layoutParams13.topMargin = dp(10);

		creditGameLink.setLayoutParams(layoutParams13);

		creditOtherPayLink = new TextView(service);
		creditOtherPayLink.setVisibility(View.GONE);
		// Gets spareId8 (20030), the id onButtonClick treats as the other-payment link; the debit
		// link below gets the same id.
		creditOtherPayLink.setId(spareId8);
		creditOtherPayLink.setOnClickListener(service);
		creditOtherPayLink.setText(Html.fromHtml("<u>使用其他方式支付</u>"));
		creditOtherPayLink.setTextColor(-16776961);
		creditOtherPayLink.setTextSize(15.0F);

		RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams12.addRule(RelativeLayout.BELOW, creditGameLink.getId());
		layoutParams12.addRule(11);
		layoutParams12.topMargin = dp(15);

		creditOtherPayLink.setLayoutParams(layoutParams12);

		creditPromptText = new TextView(service);
		creditPromptText.setVisibility(View.GONE);
		creditPromptText.setPadding(dp(10), dp(10), dp(10), 0);
		creditPromptText.setText("提示:\n单笔消费限额500元，每日限额500元，每月限额2000元。");
		creditPromptText.setTextSize(16.0F);
		creditPromptText.setLines(2);
		creditPromptText.setMaxLines(3);
		creditPromptText.setGravity(3);
		creditPromptText.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
				"yeepay_bg_prompt.9.png"));

		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				-1, dp(60));
		layoutParams5.topMargin = dp(10);
		layoutParams5.addRule(RelativeLayout.BELOW, creditOtherPayLink.getId());
		layoutParams5.addRule(RelativeLayout.ALIGN_LEFT, creditSmsCode.getId());
		creditPromptText.setLayoutParams(layoutParams5);

		// RelativeLayout places children by their rules, so the order of these addView calls sets
		// drawing order, not position.
		layout6.addView(creditBankNameLabel);
		layout6.addView(creditCardNumber);
		layout6.addView(creditCardFrame);
		layout6.addView(creditExpiry);
		layout6.addView(creditCvv);
		layout6.addView(creditHelpButton);
		layout6.addView(creditPhone);
		layout6.addView(creditHolderName);
		layout6.addView(creditIdTypeSpinner);
		layout6.addView(creditIdNumber);
		layout6.addView(creditSmsCode);
		layout6.addView(creditSendCodeButton);
		layout6.addView(creditRechargeLink);
		layout6.addView(creditGameLink);
		layout6.addView(creditOtherPayLink);
		layout6.addView(creditPromptText);
		// Kept as creditPanel so the tab cases can show or hide the whole credit form at once.
		creditPanel = layout6;

		RelativeLayout layout9 = new RelativeLayout(service);
		layout9.setPadding(dp(10), dp(10), dp(10), dp(10));
		debitBankNameLabel = ViewFactory.getInstance().createTextView(debitBankLabelId);
		debitBankNameLabel.setText("银行名称：");
		rowLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		debitBankNameLabel.setLayoutParams(rowLayoutParams);

		debitBankSpinner = ViewFactory.getInstance().createSpinner(debitBankSpinnerId);
		ArrayAdapter bankAdapter = new ArrayAdapter(service,
				android.R.layout.simple_spinner_item, new String[] { "工商银行", "招商银行",
						"农业银行" });
		bankAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		debitBankSpinner.setPadding(dp(10), 0, dp(10), 0);
		debitBankSpinner.setAdapter(bankAdapter);
		layoutBelowDefault((View) debitBankSpinner, (View) debitBankNameLabel,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitCardNumber = ViewFactory.getInstance().createEditText(debitCardNumberId);
		debitCardNumber.addTextChangedListener(cardNumberWatcher);
		debitCardNumber.setHint("请输入银行卡号");
		debitCardNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
		debitCardNumber.setInputType(3);
		debitCardNumber.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(debitCardNumber, debitBankSpinner,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitPhone = ViewFactory.getInstance().createEditText(debitPhoneId);
		debitPhone.setHint("银行注册手机号");
		debitPhone.setInputType(InputType.TYPE_CLASS_PHONE); // 手机号码键盘
		debitPhone.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(11), });
		debitPhone.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(debitPhone, debitCardNumber,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitHolderName = ViewFactory.getInstance().createEditText(debitHolderNameId); // 储蓄卡-持卡人姓名
		debitHolderName.setHint("持卡人姓名");
		debitHolderName.setHintTextColor(-6710887);
		debitHolderName.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(debitHolderName, debitPhone,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitIdTypeSpinner = ViewFactory.getInstance().createSpinner(debitIdTypeId);
		ArrayAdapter debitTypeAdapter = new ArrayAdapter(service,
				android.R.layout.simple_spinner_item, new String[] { "个人身份证", });
		debitTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		debitIdTypeSpinner.setPadding(dp(10), 0, dp(10), 0);
		debitIdTypeSpinner.setAdapter(debitTypeAdapter);
		layoutBelowDefault((View) debitIdTypeSpinner, (View) debitHolderName,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitIdNumber = ViewFactory.getInstance().createEditText(debitIdNumberId);
		debitIdNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		debitIdNumber.setHint("证件号码");
		debitIdNumber.setHintTextColor(-6710887);
		debitIdNumber.setPadding(dp(10), 0, dp(10), 0);
		layoutBelowDefault(debitIdNumber, debitIdTypeSpinner,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				dp(40));

		debitSmsCode = ViewFactory.getInstance().createEditText(debitSmsCodeId); // 储蓄卡-短信验证码
		debitSmsCode.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, dp(48)));
		debitSmsCode.setHint("短信校验码");
		debitSmsCode
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		debitSmsCode.setInputType(InputType.TYPE_CLASS_PHONE); // 手机号码键盘
		debitSmsCode.setHintTextColor(-6710887);
		debitSmsCode.setPadding(dp(10), 0, dp(10), 0);
		RelativeLayout.LayoutParams layoutParams6 = layoutBelowDefault(debitSmsCode,
				debitIdNumber, dp(160), dp(40));
		debitSmsCode.setLayoutParams(layoutParams6);

		debitSendCodeButton = new Button(service);
		debitSendCodeButton.setOnClickListener(service);
		// Shares sendCodeId with the credit button; the RelativeLayout rules that reference it
		// resolve among siblings in this panel.
		debitSendCodeButton.setId(sendCodeId);
		debitSendCodeButton.setText("获取短信验证码");
		debitSendCodeButton.setTextSize(16.0F);
		debitSendCodeButton.setGravity(17); // 设置文字居中
		debitSendCodeButton.setBackgroundDrawable(ButtonDrawables.create(true,
				"yeepay_button_1.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1.9.png"));

		RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
				-1, dp(40));
		layoutParams7.leftMargin = dp(10);
		layoutParams7.addRule(RelativeLayout.BELOW, debitIdNumber.getId());
		layoutParams7.addRule(RelativeLayout.RIGHT_OF, debitSmsCode.getId());
		layoutParams7.addRule(RelativeLayout.ALIGN_BASELINE, debitSmsCode.getId());
		layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		debitSendCodeButton.setLayoutParams(layoutParams7);

		debitRechargeLink = new TextView(service);
		debitRechargeLink.setVisibility(View.GONE);
		debitRechargeLink.setId(rechargeLinkId);
		debitRechargeLink.setOnClickListener(service);

		debitRechargeLink.setText(Html.fromHtml("<u>使用充值卡支付</u>"));

		debitRechargeLink.setTextColor(-16776961);

		debitRechargeLink.setTextSize(15.0F);

		RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams14.addRule(RelativeLayout.BELOW, debitSendCodeButton.getId());
		layoutParams14.addRule(11);
		layoutParams14.topMargin = dp(20);

		debitRechargeLink.setLayoutParams(layoutParams14);

		debitGameLink = new TextView(service);
		debitGameLink.setVisibility(View.GONE);
		debitGameLink.setId(gameLinkId);
		debitGameLink.setOnClickListener(service);

		debitGameLink.setText(Html.fromHtml("<u>使用游戏卡支付</u>"));

		debitGameLink.setTextColor(-16776961);

		debitGameLink.setTextSize(15.0F);

		RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams16.addRule(RelativeLayout.BELOW, debitRechargeLink.getId());
		layoutParams16.addRule(11);
		layoutParams16.topMargin = dp(10);

		debitGameLink.setLayoutParams(layoutParams16);

		debitOtherPayLink = new TextView(service);
		// Unlike its credit twin, this link is left visible.
		debitOtherPayLink.setId(spareId8);
		debitOtherPayLink.setOnClickListener(service);
		debitOtherPayLink.setText(Html.fromHtml("<u>使用其他方式支付</u>"));
		debitOtherPayLink.setTextColor(-16776961);
		debitOtherPayLink.setTextSize(15.0F);

		RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(
				-2, -2);
		layoutParams15.addRule(RelativeLayout.BELOW, debitGameLink.getId());
		layoutParams15.addRule(11);
		layoutParams15.topMargin = dp(10);

		debitOtherPayLink.setLayoutParams(layoutParams15);

		debitPromptText = new TextView(service);
		debitPromptText.setVisibility(View.GONE);
		debitPromptText.setPadding(dp(10), dp(10), dp(10), 0);
		debitPromptText.setText("提示:\n单笔消费限额500元，每日限额500元，每月限额2000元。");
		debitPromptText.setTextSize(16.0F);
		debitPromptText.setLines(2);
		debitPromptText.setMaxLines(3);
		debitPromptText.setGravity(3);
		debitPromptText.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
				"yeepay_bg_prompt.9.png"));

		RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(
				-1, dp(60));
		layoutParams18.topMargin = dp(10);
		layoutParams18.addRule(RelativeLayout.BELOW, debitOtherPayLink.getId());
		layoutParams18.addRule(RelativeLayout.ALIGN_LEFT, debitSmsCode.getId());
		debitPromptText.setLayoutParams(layoutParams18);

		layout9.addView(debitBankNameLabel);
		layout9.addView(debitCardNumber);
		layout9.addView(debitBankSpinner);
		layout9.addView(debitPhone);
		layout9.addView(debitHolderName);
		layout9.addView(debitIdTypeSpinner);
		layout9.addView(debitIdNumber);
		layout9.addView(debitSmsCode);
		layout9.addView(debitSendCodeButton);
		layout9.addView(debitRechargeLink);
		layout9.addView(debitGameLink);
		layout9.addView(debitOtherPayLink);
		layout9.addView(debitPromptText);

		debitPanel = layout9;

		// The tab bar goes first, then both panels; the tab cases show one panel and hide the
		// other.
		layout.addView(cardTypeTabs);

		layout.addView(creditPanel);
		layout.addView(debitPanel);

		// Only the text and background of the base class's doneButton are set here.
		doneButton.setText("确认支付");
		doneButton.setBackgroundDrawable(ButtonDrawables.create(true,
				"yeepay_button_submit.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png"));
		// The single LinearLayout child lets the whole form scroll as one column.
		scrollView.addView(layout);
		return scrollView;

	}
}
