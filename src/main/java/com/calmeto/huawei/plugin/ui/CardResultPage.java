/*
 * Builds and runs the result page shown after a prepaid card payment: per-card status lines, a
 * deduction table for up to three cards on success, and an optional account-creation offer with a
 * service agreement link. onRestoreState reads comma-separated card data from the saved Bundle
 * into parallel arrays, sets isRecharge from transState, fills the inherited header views and
 * appends the result content into rootLayout, which only fillDetail assigns. onButtonClick starts
 * account creation, finishing or the agreement download, and onSuccess receives async results by
 * action code. tipView and the normal content are shown one at a time through setTipVisible, and
 * canGoBack closes the tip before anything else.
 */
package com.calmeto.huawei.plugin.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cloudplus.pay.AccountClientUser;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model2.SerializableInfo;
import com.calmeto.huawei.plugin.model.CheckResponse;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.layout.ViewFactory;

/**
 * 支付页面
 */
public final class CardResultPage extends PayPageBase {
	/**
	 * Saved-state strings filled from the Bundle keys of the same name in onRestoreState.
	 */
	private String payState;
	private String submitRequestState;
	/**
	 * Comma-separated card numbers, one entry per card, split into cardNoArray.
	 */
	private String cardNo;
	private String cardBalance;
	private String cardFaceValue;
	private String cardStatus;
	private String confirmAmount;
	private String balanceCard;
	private String transState;
	/**
	 * Parallel arrays from splitting the comma lists: index i of each describes the same card, so
	 * the lists must hold matching counts and order.
	 */
	private String[] cardNoArray;
	private String[] balanceArray;
	private String[] confirmAmountArray;
	private String[] cardStatusArray;
	/**
	 * True only when transState is "1"; it chooses the success or failure layout, the deduction
	 * table, the account-creation offer and whether back is allowed.
	 */
	private boolean isRecharge;
	/**
	 * Container passed to fillDetail; onRestoreState appends contentLayout to it, so fillDetail
	 * must have run first.
	 */
	private RelativeLayout rootLayout;
	// 一唯性标示
	private final int createAccountId = 9001; // the id of createAccount button
	/**
	 * Each id is set on its view and reused as a case label in onButtonClick; final with a
	 * constant initializer makes it a compile-time constant, which a switch case needs.
	 */
	private final int finishButtonId = 9002; // the id of done button;
	private final int protocolLinkId = 9003; // the id of TextView: 华为服务协议与隐私说明;
	/**
	 * Created with four slots in addCardResults, one TextView per card status line.
	 */
	private TextView[] resultViews;
	/**
	 * Full-size view for the downloaded agreement text; an empty, hidden tipView means the text
	 * has not been loaded yet.
	 */
	private TextView tipView;
	private LinearLayout contentLayout;
	private LinearLayout buttonLayout;
	/**
	 * Loading dialog shown while the account client request runs; cancel goes to
	 * DialogCancelListener.
	 */
	Dialog dialog;
	boolean dialogDismissed = false;
	/**
	 * Handler given to AccountClientUser for the quick-login request and held by the page.
	 */
	private RegisterHandler accountCallback;

	/**
	 * combinaPay为true表示为组合支付
	 */
	private boolean combinaPay = false;

	/**
	 * Adds the create-account button, a note that the card balance stays on the card for a month,
	 * and an underlined skip link handled by SkipCreateClickListener. Clicks on the button reach
	 * onButtonClick through service with createAccountId.
	 */
	private void addCreateAccountButtons(LinearLayout buttonLayout) {
		Button createAccount = ViewFactory.getInstance().createButton(createAccountId);
		createAccount.setOnClickListener(service);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		createAccount.setLayoutParams(params);
		createAccount.setText("创建账户");
		createAccount.setTextSize(16);
		createAccount.setTextColor(Color.BLACK);
		createAccount.setTypeface(Typeface.DEFAULT_BOLD);
		createAccount.setSingleLine();
		createAccount.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.bottomMargin = dp(5);

		TextView text1 = new TextView(service);
		text1.setText("卡余额将会保留在原卡中,有效期一个月.");
		text1.setTextSize(12);
		TextView text2 = new TextView(service);
		// Gravity constants are separate bit flags, so adding BOTTOM (0x50) and RIGHT (0x05) gives
		// 0x55, the same as OR-ing them.
		text2.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
		text2.setTextSize(15);
		text2.setTextColor(Color.BLUE);
		text2.setText(Html.fromHtml("<u>暂不创建账号</u>"));
		text2.setOnClickListener(new SkipCreateClickListener(this));
		// The button goes first and both texts share params1 with a 5dp bottom margin, giving
		// button, note, skip link top to bottom.
		buttonLayout.addView(createAccount);

		buttonLayout.addView(text1, params1);
		buttonLayout.addView(text2, params1);
	}

	/**
	 * Switches between the agreement text and the normal page: true shows only tipView and hides
	 * the info, content and button areas; false does the reverse.
	 */
	private void setTipVisible(boolean show) {
		if (show) {
			tipView.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends one gray status line per entry of cardStatusArray, reading the matching card number
	 * at the same index.
	 */
	private void addCardResults(LinearLayout contentLayout) {
		// The red line about the balance going to the account appears only when the payment
		// succeeded and an account name is set.
		if (isRecharge&&!TextUtils.isEmpty(service.getAccountInfo().account)) {
			TextView success = new TextView(service);
			success.setText("您的卡上余额已充值到您的账号中.");
			success.setTextColor(Color.RED);
			contentLayout.addView(success);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(dp(5), dp(10), dp(5), 0);
		String state = null;
		// Holds one slot per card line; the loop fills cardStatusArray.length of them.
		resultViews = new TextView[4];
		for (int i = 0; i < cardStatusArray.length; i++) {
			TextView cardName = null;
			resultViews[i] = new TextView(service);
			// Status "0" is compared as text first and means success; any other text is parsed as
			// a number for the switch, so "00" parses to 0 and falls to the default branch as
			// unknown error code 0.
			if (cardStatusArray[i].equals("0")) {
				state = "成功";
			} else {
				// Each known status code maps to a fixed Chinese message; for example "1007" gives
				// insufficient card balance.
				switch (Integer.valueOf(cardStatusArray[i])) {
				case 10000:
					state = "未知错误";
					break;
				case 1006:
					state = "充值卡无效";
					break;
				case 7:
					state = "卡号卡密或卡面额不符合规则";
					break;
				case 1002:
					state = "本张卡密您提交过于频繁,请您稍后再试";
					break;
				case 1003:
					state = "不支持的卡类型";
					break;
				case 1004:
					state = "密码错误或充值卡无效";
					break;
				case 1007:
					state = "卡内余额不足";
					break;
				case 1008:
					state = "余额卡过期（有效期1个月）";
					break;
				case 1010:
					state = "此卡正在处理中";
					break;
				case 2005:
					state = "此卡已使用";
					break;
				case 2006:
					state = "卡密在系统处理中";
					break;
				case 2007:
					state = "该卡为假卡";
					break;
				case 2008:
					state = "该卡种正在维护";
					break;
				case 2013:
					state = "该卡已被锁定";
					break;
				case 2014:
					state = "系统繁忙请稍后再试";
					break;
				default:
					// Unlisted codes keep the number in the text, e.g. "2099" becomes unknown
					// error with error code 2099.
					state = "未知错误" + " 错误码" + Integer.valueOf(cardStatusArray[i]);
					break;
				}
			}
			cardName = resultViews[i];
			// Only the last four characters of the card number are shown: for "12345678901234" and
			// status "0" the line reads 卡尾号（1234）：成功.
			cardName.setText("卡尾号（"
					+ cardNoArray[i].substring(cardNoArray[i].length() - 4,
							cardNoArray[i].length()) + "）：" + state);
			cardName.setTextColor(Color.DKGRAY);
			cardName.setTextSize(16);
			cardName.setLayoutParams(params);
			contentLayout.addView(cardName);
		}
	}

	/**
	 * Resets the card data, parsed arrays and view references so that onRestoreState and the build
	 * methods rebuild them for this display.
	 */
	@Override
	public void onReady() {
		cardNo = null;
		cardBalance = null;
		cardStatus = null;
		confirmAmount = null;
		transState = null;
		cardNoArray = null;
		balanceArray = null;
		confirmAmountArray = null;
		cardStatusArray = null;
		resultViews = null;
		rootLayout = null;
		dialog = null;
		tipView = null;
		contentLayout = null;
		buttonLayout = null;
		accountCallback = null;
	}

	/**
	 * Runs the base handling first, then reacts to the page's own ids; view id 1014 switches
	 * between summary and detail views according to expanded.
	 */
	@Override
	public void onButtonClick(int v) {
		super.onButtonClick(v);
		// 根据展开状态切换信息显示
		if (v == 1014) {
			// With expanded set, success shows showSuccess and failure shows showFailure;
			// otherwise success shows showInfoOnly and failure showFullInfo.
			if (expanded) {
				if (isRecharge) {
					showSuccess();
				} else {
					showFailure();
				}
			} else {
				if (isRecharge) {
					showInfoOnly();
				} else {
					showFullInfo();
				}
			}
		}
		// A view id can match both the 1014 branch above and one case here; each case is handled
		// independently.
		switch (v) {
		case createAccountId:
			// Without a known phone number, account creation goes through the account client quick
			// login behind a loading dialog; with one, the page for result code 12 is pushed with
			// that number.
			if (TextUtils.isEmpty(service.getAccountInfo().phoneNumber)) {
				// 显示加载对话框并执行创建过程
				ServiceTask loading = new ServiceTask(service, this, 0, "正在创建账户,请稍候...");
				dialog = new Dialog(service);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(loading.createLoadingView(service));
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogCancelListener(this));
				dialog.show();
				// The dismissed flag is reset each time a new loading dialog is shown.
				dialogDismissed = false;
				accountCallback = new RegisterHandler(this);
				new AccountClientUser(service, accountCallback).telMsmQuickLogin(service, accountCallback);
			} else {
				
				// The phone number travels in the Bundle under "phoneNumber" to the pushed page.
				Bundle bundle=new Bundle();
				bundle.putString("phoneNumber", service.getAccountInfo().phoneNumber);
				service.pushPage(new ResultBundle(12, bundle));
			}
			break;
		case finishButtonId:
			// The done button closes the flow with the current result.
			service.finishWithResult();
			break;
		case protocolLinkId:
			// The agreement is downloaded only when tipView is hidden and empty; canGoBack clears
			// the text, so the next click downloads it again, and the reply arrives in onSuccess
			// under action 8007.
			if (!tipView.isShown() && "".equals(tipView.getText().toString())) {
				ServiceTask task = new ServiceTask(service, this, 8007, "正在下载协议内容...");
				task.execute();
			}
			break;
		}
	}

	/**
	 * Rebuilds the whole page from the saved Bundle: card data, header values, account area,
	 * success or failure view, status lines, the deduction table and the account-creation prompt.
	 */
	@Override
	public void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		if (state != null) {
			payState = state.getString("payState");
			submitRequestState = state.getString("submitRequestState");
			cardNo = state.getString("cardNo");
			cardBalance = state.getString("cardBalance");
			cardFaceValue = state.getString("cardFaceValue");
			cardStatus = state.getString("cardStatus");
			confirmAmount = state.getString("confirmAmount");
			balanceCard = state.getString("balanceCard");
			transState = state.getString("transState");
			combinaPay = state.getBoolean("combinaPay");
			// Each list is split only when present; "a,b" becomes two entries, and an absent key
			// leaves the array as it was.
			if (cardNo != null)
				cardNoArray = cardNo.split(",");
			if (cardBalance != null)
				balanceArray = cardBalance.split(",");
			if (confirmAmount != null)
				confirmAmountArray = confirmAmount.split(",");
			if (cardStatus != null)
				cardStatusArray = cardStatus.split(",");
		}
		// Only the exact text "1" counts as a successful recharge; any other value takes the
		// failure path.
		if (transState.equals("1")) {
			// 充值成功
			isRecharge = true;
		} else {
			// 充值失败
			isRecharge = false;
		}
		// 商品信息
		service.showCurrentPage();
		// The product name, amount in red and order number are appended to the base views after
		// showCurrentPage.
		productView.append(service.getOrderInfo().productName);
		// 付款金额
		payAmountValue.append(Html.fromHtml("<font color='red' size='20dip'>" + service.getOrderInfo().amount + "元</font>"));
		// 订单号
		orderNoView.append(service.getExternalInfo().getOrderNo());
		// 账号信息
		if(TextUtils.isEmpty(service.getAccountInfo().account)) {
			// No account: hide the account and balance rows, use the card-payment title and the
			// nine-patch info background.
			accountLayout.setVisibility(View.GONE);
			balanceView.setVisibility(View.GONE);
			titleView.setText("充值卡支付");
			infoLayout.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_info_bg.9.png"));
		} else {
			// With an account: wallet title, white info background, and the toggle button moved to
			// the bottom-right at 40x24dp with a 15dp right margin.
			titleView.setText("华为钱包");
			infoLayout.setBackgroundColor(Color.WHITE);
			accountLayout.setVisibility(View.VISIBLE);
			balanceView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(dp(40), dp(24));
		rp.rightMargin =dp(15);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toggleButton.setLayoutParams(rp);//修改button的展开按钮
		}
		// 充值成功显示充值金额
		if (transState.equals("1")) {
			// On success the info-only view is shown and the paid amount from the pay result is
			// appended in red to successTitle.
			showInfoOnly();
			successTitle.append(Html.fromHtml("<font color='red'>" + service.getPayResult().amount + "元</font>"));

		} else {
			showFailure();
		}

		// contentLayout is created here on every restore and then receives the table, notices,
		// status lines and prompt in that order.
		LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout = new LinearLayout(service);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(contentLayout, matchParent);

		// The deduction table is built only after a successful recharge.
		if (isRecharge) {
			LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tableParams.setMargins(0, 0, 0, dp(5));

			TextView txtView = new TextView(service);
			txtView.setText("充值卡扣款详情:");
			txtView.setTextColor(Color.parseColor("#545d7d"));
			txtView.setTextSize(18);
			txtView.setLayoutParams(tableParams);

			// 圆角边框
			final LinearLayout tableLayout = new LinearLayout(service);
			tableLayout.setOrientation(LinearLayout.VERTICAL);

			// 圆角矩形样式
			float[] oval = new float[] { (float) 5.0, (float) 5.0, (float) 5.0,
					(float) 5.0, (float) 5.0, (float) 5.0, (float) 5.0,
					(float) 5.0 };
			// The four 1dp insets with the inner radii turn the rounded rectangle into a 1dp
			// outline ring; the outer radii are 5 raw pixels, not dp.
			RectF rectf = new RectF(dp(1), dp(1), dp(1), dp(1));
			ShapeDrawable temp = new ShapeDrawable(new RoundRectShape(oval,
					rectf,
					new float[] { (float) 5.0, (float) 5.0, (float) 5.0,
							(float) 5.0, (float) 5.0, (float) 5.0, (float) 5.0,
							(float) 5.0 }));
			// The ring's color is the table border; rows inside are inset by 1dp so the border
			// shows around them.
			temp.getPaint().setColor(Color.parseColor("#8a95b5"));
			tableLayout.setBackgroundDrawable(temp);
			LinearLayout.LayoutParams outLineParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tableLayout.setLayoutParams(outLineParams);

			// 表格内布局
			final LinearLayout contentLayout = new LinearLayout(service);
			// This local shadows the contentLayout field, so the field is reached below as
			// this.contentLayout.
			LinearLayout.LayoutParams contentlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentlayoutParams.leftMargin = dp(1);
			contentlayoutParams.rightMargin = dp(1);
			contentlayoutParams.topMargin = dp(1);
			contentLayout.setId(39009);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Only the first four radii are 5, rounding the top-left and top-right corners so the
			// header fits the table's rounded top.
			float[] headerbg = new float[] { (float) 5.0, (float) 5.0,(float) 5.0, (float) 5.0, (float) 0.0, (float) 0.0,(float) 0.0, (float) 0.0 };
			ShapeDrawable background = new ShapeDrawable(new RoundRectShape(headerbg, null, null));
			background.getPaint().setColor(Color.parseColor("#eceff2"));
			contentLayout.setBackgroundDrawable(background);
			contentLayout.setLayoutParams(contentlayoutParams);

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// All cells share weight 1 so the three columns split the row width equally between
			// the 1dp dividers.
			itemParams.weight = 1;

			TextView cardNoShow = new TextView(service);
			cardNoShow.setTextColor(Color.BLACK);
			cardNoShow.setTextSize(18);
			cardNoShow.setText("卡尾号");
			cardNoShow.setGravity(Gravity.CENTER);
			cardNoShow.setLayoutParams(itemParams);

			TextView xline1 = new TextView(service);
			xline1.setLayoutParams(new LinearLayout.LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			xline1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));

			TextView cardsuccessNum = new TextView(service);
			cardsuccessNum.setTextSize(18);
			cardsuccessNum.setText("扣款前金额");
			cardsuccessNum.setTextColor(Color.BLACK);
			cardsuccessNum.setGravity(Gravity.CENTER);
			cardsuccessNum.setLayoutParams(itemParams);

			TextView yline1 = new TextView(service);
			yline1.setLayoutParams(new LinearLayout.LayoutParams(dp(1),
					LayoutParams.MATCH_PARENT));
			yline1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			TextView successamount = new TextView(service);
			successamount.setTextSize(18);
			successamount.setText("扣款后余额");
			successamount.setTextColor(Color.BLACK);
			successamount.setGravity(Gravity.CENTER);
			successamount.setLayoutParams(itemParams);

			contentLayout.addView(cardNoShow);
			contentLayout.addView(xline1);
			contentLayout.addView(cardsuccessNum);
			contentLayout.addView(yline1);
			contentLayout.addView(successamount);

			LinearLayout resultOne = new LinearLayout(service);
			LinearLayout.LayoutParams resultParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			resultParams1.leftMargin = dp(1);
			resultParams1.rightMargin = dp(1);
			resultOne.setId(39239);
			resultOne.setOrientation(LinearLayout.HORIZONTAL);
			resultOne.setLayoutParams(resultParams1);

			// Row one reads index 0 of each array unconditionally, so at least one card entry is
			// expected on success.
			String carono = cardNoArray[0];
			String carnonumber = carono.substring(carono.length() - 4,carono.length());
			TextView carnoA = new TextView(service);
			carnoA.setTextColor(Color.parseColor("#666666"));
			carnoA.setTextSize(18);
			carnoA.setText(carnonumber);
			carnoA.setGravity(Gravity.CENTER);
			carnoA.setLayoutParams(itemParams);

			TextView yline2 = new TextView(service);
			yline2.setLayoutParams(new LinearLayout.LayoutParams(dp(1),
					LayoutParams.MATCH_PARENT));
			yline2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String amountA = confirmAmountArray[0];
			TextView amountALbale = new TextView(service);
			amountALbale.setTextColor(Color.parseColor("#666666"));
			amountALbale.setTextSize(18);
			// Empty amounts leave the cell blank instead of showing just the currency unit.
			if (!TextUtils.isEmpty(amountA)) {
				amountALbale.setText(amountA + "元");
			}
			amountALbale.setGravity(Gravity.CENTER);
			amountALbale.setLayoutParams(itemParams);

			TextView yline3 = new TextView(service);
			yline3.setLayoutParams(new LinearLayout.LayoutParams(dp(1),
					LayoutParams.MATCH_PARENT));
			yline3.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String balanceA = balanceArray[0];
			TextView balanceALabel = new TextView(service);
			balanceALabel.setTextColor(Color.parseColor("#666666"));
			balanceALabel.setTextSize(18);
			if (!TextUtils.isEmpty(balanceA)) {
				balanceALabel.setText(balanceA + "元");
			}
			balanceALabel.setGravity(Gravity.CENTER);
			balanceALabel.setLayoutParams(itemParams);

			resultOne.addView(carnoA);
			resultOne.addView(yline2);
			resultOne.addView(amountALbale);
			resultOne.addView(yline3);
			resultOne.addView(balanceALabel);

			LinearLayout resultTwo = new LinearLayout(service);
			LinearLayout.LayoutParams resultParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			resultParams2.leftMargin = dp(1);
			resultParams2.rightMargin = dp(1);
			resultTwo.setId(39239);
			resultTwo.setOrientation(LinearLayout.HORIZONTAL);
			resultTwo.setLayoutParams(resultParams2);

			// Rows two and three fill only when the arrays have more entries, so one card gives
			// two blank rows and a fourth card is never shown.
			String carnoB = "";
			if (cardNoArray.length > 1) {
				String carno = cardNoArray[1];
				carnoB = carno.substring(carno.length() - 4, carno.length());}

			TextView carnoBLable = new TextView(service);
			carnoBLable.setTextColor(Color.parseColor("#666666"));
			carnoBLable.setTextSize(18);
			carnoBLable.setText(carnoB);
			carnoBLable.setGravity(Gravity.CENTER);
			carnoBLable.setLayoutParams(itemParams);

			TextView yline2_1 = new TextView(service);
			yline2_1.setLayoutParams(new LinearLayout.LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			yline2_1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String amountB = "";
			if (confirmAmountArray.length > 1) {
				amountB = confirmAmountArray[1];}

			TextView amountBLabel = new TextView(service);
			amountBLabel.setTextColor(Color.parseColor("#666666"));
			amountBLabel.setTextSize(18);
			if (!TextUtils.isEmpty(amountB)) {
				amountBLabel.setText(amountB + "元");
			}
			amountBLabel.setGravity(Gravity.CENTER);
			amountBLabel.setLayoutParams(itemParams);

			TextView yline2_2 = new TextView(service);
			yline2_2.setLayoutParams(new LinearLayout.LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			yline2_2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String balanceB = "";
			if (balanceArray.length > 1) {
				balanceB = balanceArray[1];}

			TextView balanceBLabel = new TextView(service);
			balanceBLabel.setTextColor(Color.parseColor("#666666"));
			balanceBLabel.setTextSize(18);
			if (!TextUtils.isEmpty(balanceB)) {
				balanceBLabel.setText(balanceB + "元");
			}
			balanceBLabel.setGravity(Gravity.CENTER);
			balanceBLabel.setLayoutParams(itemParams);

			resultTwo.addView(carnoBLable);
			resultTwo.addView(yline2_1);
			resultTwo.addView(amountBLabel);
			resultTwo.addView(yline2_2);
			resultTwo.addView(balanceBLabel);

			LinearLayout resultThree = new LinearLayout(service);
			LinearLayout.LayoutParams resultParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			resultParams3.leftMargin = dp(1);
			resultParams3.rightMargin = dp(1);
			resultThree.setId(39239);
			resultThree.setOrientation(LinearLayout.HORIZONTAL);
			resultThree.setLayoutParams(resultParams3);

			String carnoC = "";
			if (cardNoArray.length > 2) {
				String carno = cardNoArray[2];
				carnoC = carno.substring(carno.length() - 4, carno.length());}
			TextView carnoCLabel = new TextView(service);
			carnoCLabel.setTextColor(Color.parseColor("#666666"));
			carnoCLabel.setTextSize(18);
			carnoCLabel.setText(carnoC);
			carnoCLabel.setGravity(Gravity.CENTER);
			carnoCLabel.setLayoutParams(itemParams);

			TextView yline3_1 = new TextView(service);
			yline3_1.setLayoutParams(new LinearLayout.LayoutParams(dp(1),LayoutParams.MATCH_PARENT));
			yline3_1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String amountC = "";
			if (confirmAmountArray.length > 2) {
				amountC = confirmAmountArray[2];
			}
			TextView amountCLabel = new TextView(service);
			amountCLabel.setTextColor(Color.parseColor("#666666"));
			amountCLabel.setTextSize(18);

			if (!TextUtils.isEmpty(amountC)) {
				amountCLabel.setText(amountC + "元");
			}
			amountCLabel.setGravity(Gravity.CENTER);
			amountCLabel.setLayoutParams(itemParams);

			TextView yline3_2 = new TextView(service);
			yline3_2.setLayoutParams(new LinearLayout.LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			yline3_2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

			String balanceC = "";
			if (balanceArray.length > 2) {
				balanceC = balanceArray[2];
			}
			TextView balanceCLabel = new TextView(service);
			balanceCLabel.setTextColor(Color.parseColor("#666666"));
			balanceCLabel.setTextSize(18);
			if (!TextUtils.isEmpty(balanceC)) {
				balanceCLabel.setText(balanceC + "元");
			}
			balanceCLabel.setGravity(Gravity.CENTER);
			balanceCLabel.setLayoutParams(itemParams);

			resultThree.addView(carnoCLabel);
			resultThree.addView(yline3_1);
			resultThree.addView(amountCLabel);
			resultThree.addView(yline3_2);
			resultThree.addView(balanceCLabel);

			TextView xline2 = new TextView(service);
			xline2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
			xline2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));

			TextView xline3 = new TextView(service);
			xline3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
			xline3.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));

			TextView xline4 = new TextView(service);
			xline4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
			xline4.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));

			// Vertical table order: header, divider, row one, divider, row two, divider, row
			// three.
			tableLayout.addView(contentLayout);
			tableLayout.addView(xline2);
			tableLayout.addView(resultOne);
			tableLayout.addView(xline3);
			tableLayout.addView(resultTwo);
			tableLayout.addView(xline4);
			tableLayout.addView(resultThree);

			// The label and the table go into the field contentLayout, not the local header row of
			// the same name.
			this.contentLayout.addView(txtView);// 充值卡扣款详情
			this.contentLayout.addView(tableLayout);
		}
		// In a combined payment that failed, a red notice says the account balance is frozen for
		// 24 hours.
		if (combinaPay && !isRecharge) {
			TextView notifyCard = new TextView(service);
			notifyCard.setText("为了您的账户安全， 您的账户余额将会冻结24小时， 为您带来的不便敬请原谅。 详情联系客服。");
			notifyCard.setTextColor(Color.RED);
			notifyCard.setTextSize(16);
			contentLayout.addView(notifyCard);
		}
		// Status lines follow the table and notices for every outcome, success or failure.
		addCardResults(contentLayout);
		// The prompt appears only for a successful recharge with no account name and
		// canCreateAccount set.
		if (isRecharge&&TextUtils.isEmpty(service.getAccountInfo().account)&&service.getAccountInfo().canCreateAccount) {
			// It also needs a known carrier or a stored phone number; the create button in
			// buildDoneButton checks SIM readiness instead.
			if(!CallUtil.getOperator().equalsIgnoreCase("UNKNOWN")||!TextUtils.isEmpty(service.getAccountInfo().phoneNumber)){
			// 提示信息布局
			LinearLayout notifyLayout = new LinearLayout(service);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(180));
			linearParams.gravity = Gravity.LEFT;
			linearParams.topMargin = dp(10);
			notifyLayout.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_bg_prompt.9.png"));
			notifyLayout.setOrientation(LinearLayout.VERTICAL);
			notifyLayout.setPadding(0, dp(10), 0, dp(10));
			LinearLayout.LayoutParams notifyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			notifyParams.leftMargin = dp(10);
			TextView notifyTxt = new TextView(service);
			notifyTxt.setText(Html.fromHtml("提示："));
			notifyTxt.setTextColor(0xff65696e);
			notifyTxt.setTextSize(20);
			notifyTxt.setLayoutParams(notifyParams);
			// 1提示
			TextView txts1 = new TextView(service);
			txts1.setTextColor(0xff65696e);
			// With a phone number the first tip says account creation is free; without one it says
			// a 0.1 yuan carrier message fee applies.
			if(!TextUtils.isEmpty(service.getAccountInfo().phoneNumber)){
			txts1.setText(Html.fromHtml("1.下次支付将更安全、快捷,创建账户不收取任何费用."));
			}else{
			txts1.setText(Html.fromHtml("1.创建账号需要花费0.1元的信息费,该用费用由运营商收取."));
			}
			txts1.setTextSize(16);
			txts1.setLayoutParams(notifyParams);
			// 2提示
			TextView txts2 = new TextView(service);
			txts2.setTextColor(0xff65696e);
			txts2.setText(Html.fromHtml("2.您的充值卡余额将冲到账户中方便下次支付."));
			txts2.setTextSize(16);
			txts2.setLayoutParams(notifyParams);
			// 3提示
			TextView txts3 = new TextView(service);
			txts3.setTextColor(0xff65696e);
			txts3.setText(Html.fromHtml("3.点击创建账号表明你已经同意："));
			txts3.setTextSize(16);
			txts3.setLayoutParams(notifyParams);
			// 4-协议项
			TextView txts4 = new TextView(service);
			txts4.setTextColor(0xff5365a9);
			// The agreement line carries protocolLinkId, so clicks reach onButtonClick through
			// service and start the download.
			txts4.setId(protocolLinkId);
			txts4.setOnClickListener(service);
			notifyParams.leftMargin = dp(20);
			txts4.setText(Html.fromHtml("<u>华为服务协议与隐私说明</u>"));
			txts4.setTextSize(16);
			txts4.setLayoutParams(notifyParams);
	
			notifyLayout.addView(notifyTxt);
			notifyLayout.addView(txts1);
			notifyLayout.addView(txts2);
			notifyLayout.addView(txts3);
			notifyLayout.addView(txts4);
			notifyLayout.setLayoutParams(linearParams);
			contentLayout.addView(notifyLayout);
		}
		}
	}

	/**
	 * Handles async replies by action: 1001 is an account check whose prefix becomes the phone
	 * number, 8007 is the agreement text.
	 */
	@Override
	protected void onSuccess(int action, Object result) {
		switch (action) {
		case 1001:
			CheckResponse resp = (CheckResponse) result;
			// Error code 0 stores the returned phone number and pushes the page for result code 12
			// without a Bundle; any other code shows an error dialog with the prefix text.
			if(resp!=null&&resp.errorCode==0){
				service.getAccountInfo().phoneNumber = resp.prefix;
				service.pushPage(new ResultBundle(12, null));
			}else{
				showErrorDialog(0, resp.prefix);
			}
			break;
		case 8007:
			SerializableInfo info = (SerializableInfo) result;
			// On success the payload is put in tipView and the tip replaces the normal content;
			// failures show error dialog 200.
			if (info.errorCode == 0) {
				tipView.setText(info.payload);
				setTipVisible(true);
			} else {
				showErrorDialog(200, info.prefix);
			}
			
			break;
		}
	}

	/**
	 * Back first closes an open agreement tip and clears its text, returning false; otherwise
	 * leaving is allowed only after a failed recharge.
	 */
	@Override
	public boolean canGoBack() {
		boolean can = false;
		if (tipView.isShown()) {
			tipView.setText("");
			setTipVisible(false);
		} else if (!isRecharge) {
			// After a successful recharge back is refused, so the user leaves through the done,
			// create or skip controls.
			can = true;
		}
		return can;
	}

	/**
	 * Keeps the detail layout as rootLayout and adds the hidden agreement view to it after the
	 * base content.
	 */
	@Override
	protected void fillDetail(RelativeLayout layout) {
		super.fillDetail(layout);
		// Stored for onRestoreState, which appends the result content here.
		rootLayout = layout;
		tipView = new TextView(service);
		tipView.setSingleLine(false);
		tipView.setTextSize(16);
		tipView.setTypeface(Typeface.DEFAULT_BOLD);
		tipView.setTextColor(Color.BLACK);
		// Hidden until an agreement download succeeds; its empty text marks that no download has
		// been done.
		tipView.setVisibility(View.GONE);
		tipView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.addView(tipView);
	}

	/**
	 * Builds the bottom-aligned vertical button area with 15dp margins on the left, top and right.
	 */
	@Override
	protected View buildDoneButton() {
		buttonLayout = new LinearLayout(service);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(dp(15), dp(15), dp(15), dp(0));
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		// The create-account block replaces the done button only for a successful recharge with no
		// account, canCreateAccount set, and a ready SIM or stored phone number.
		if (isRecharge&&TextUtils.isEmpty(service.getAccountInfo().account)&&service.getAccountInfo().canCreateAccount) {
			if(CallUtil.isSimReady()||!TextUtils.isEmpty(service.getAccountInfo().phoneNumber)){
			addCreateAccountButtons(buttonLayout);
			return buttonLayout;
			}
		}
		// Every other case gets a single 48dp done button whose clicks reach onButtonClick as
		// finishButtonId.
		Button done = ViewFactory.getInstance().createButton(finishButtonId);
		done.setOnClickListener(service);
		LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		doneParams.bottomMargin = dp(10);
		done.setLayoutParams(doneParams);
		done.setText("完成");
		done.setTextSize(16);
		done.setTextColor(Color.BLACK);
		done.setTypeface(Typeface.DEFAULT_BOLD);
		done.setSingleLine();
		done.setGravity(Gravity.CENTER);
		buttonLayout.addView(done);
		return buttonLayout;
	}
}
