/*
 * Builds a pay page's whole view tree in code, switches its order panel between display states,
 * and passes network results and button ids to hooks that subclasses override. The constructor
 * loads the page drawables from assets through the shared DrawableLoader, so that loader's context
 * must be set before any page is created. createView or attach stores the YeepayService that later
 * view, dialog and keyboard calls go through. collapse, expand and the show methods then drive the
 * view fields createView filled, and release nulls those fields and recycles the bitmaps.
 */
package com.calmeto.huawei.plugin;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmeto.huawei.plugin.layout.ViewFactory;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.model2.TransactionRequest;
import com.calmeto.huawei.plugin.network.ResultCallback;

import java.math.BigDecimal;

public abstract class PayPageBase implements ResultCallback {
	protected TextView accountView;
	protected TextView balanceView;
	protected Button doneButton;
	protected TextView titleView;
	protected RelativeLayout infoLayout;
	protected RelativeLayout accountLayout;
	protected ImageView statusIcon;
	protected TextView successTitle;
	protected TextView merchantView;
	protected TextView productView;
	protected TextView orderNoView;
	protected TextView payAmountView;
	protected TextView payAmountValue;
	protected ImageButton toggleButton;
	protected TextView unusedTextView;
	/**
	 * These char literals hold the values 1000 to 1004, followed by int ids 1005 to 1018. Several
	 * build and state methods write the raw numbers instead of these fields, so an id must be
	 * changed in both places.
	 */
	public final int titleBarId = '\u03e8';
	public final int backButtonId = '\u03e9';
	public final int logoId = '\u03ea';
	public final int spareId = '\u03eb';

	public final int serviceButtonId = '\u03ec';

	public final int infoLayoutId = 1005;

	public final int successLayoutId = 1006;

	public final int productViewId = 1007;

	public final int statusIconId = 1008;

	public final int successTitleId = 1009;

	public final int merchantViewId = 1010;

	public final int orderNoId = 1011;

	public final int payAmountId = 1012;

	public final int payAmountValueId = 1013;
	public final int toggleId = 1014;

	public final int accountLayoutId = 1015;
	
	public final int accountViewId = 1016;
	
	public final int balanceViewId = 1017;
	
	public final int spareId2 = 1018;
	

	/**
	 * True while the order panel shows its extended rows. expand, showInfoOnly and showFullInfo
	 * set it; collapse, showSuccess and showFailure clear it.
	 */
	protected boolean expanded = false;
	/**
	 * Null until createView or attach sets it, and null again after release. The view builders,
	 * dialogs, keyboard listeners and updateBalance all dereference it.
	 */
	public YeepayService service = null;
	public int selectedIndex = -1;
	private Drawable titleBackground;
	private Drawable backBackground;
	private Drawable titleLine;
	private Drawable serviceBackground;
	private Drawable successIcon, failIcon;
	private Drawable arrowDownBackground, arrowUpBackground;

	// Guards against starting the secure keyboard activity more than once
	public Boolean keyboardOpened = false;

	/**
	 * Places current below above, left-aligned with it, with a fixed 10 dp top gap. above must
	 * already have its id, because both rules are keyed by getId.
	 */
	protected static RelativeLayout.LayoutParams layoutBelowDefault(
			View current, View above, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.topMargin = dp(10);
		params.addRule(RelativeLayout.BELOW, above.getId());

		params.addRule(RelativeLayout.ALIGN_LEFT, above.getId());
		current.setLayoutParams(params);
		return params;
	}

	protected static RelativeLayout.LayoutParams layoutBelow(View current,
			View above, int width, int height, int margin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		// A margin of zero or less keeps the default top margin of 0; the merchant row gets this
		// when it is laid under the success title.
		if (margin > 0)
			params.topMargin = margin;
		params.addRule(RelativeLayout.BELOW, above.getId());

		params.addRule(RelativeLayout.ALIGN_LEFT, above.getId());
		current.setLayoutParams(params);
		return params;
	}

	/**
	 * Loads the eight page drawables once per page object. DrawableLoader's context must already
	 * be set, or the first load fails on a null context.
	 */
	public PayPageBase() {
		this.titleBackground = DrawableLoader.getInstance().loadDrawable(
				"yeepay_bg_title.png");
		this.backBackground = DrawableLoader.getInstance().loadDrawable(
				"yeepay_button_back.9.png");
		this.titleLine = DrawableLoader.getInstance().loadDrawable(
				"yeepay_title_line.png");
		this.serviceBackground = DrawableLoader.getInstance().loadDrawable(
				"yeepay_button_gm.png");
		this.successIcon = DrawableLoader.getInstance().loadDrawable(
				"yeepay_icon_success.png");

		this.failIcon = DrawableLoader.getInstance().loadDrawable(
				"yeepay_icon_faile.png");

		this.arrowDownBackground = DrawableLoader.getInstance().loadDrawable(
				"yeepay_button_dropdown.png");

		this.arrowUpBackground = DrawableLoader.getInstance().loadDrawable(
				"yeepay_button_packup.png");

	}

	/**
	 * Delegates the dp-to-pixel conversion to the shared ViewFactory; the layout sizes, paddings
	 * and margins in this class pass through it.
	 */
	protected static int dp(int value) {
		return ViewFactory.getInstance()
				.dip2px(value);
	}

	/**
	 * Subclass hook for a non-null network result, reached from onCallback with the same request
	 * type.
	 */
	protected void onSuccess(int type, Object response) {
	}

	/**
	 * Returns true here; a subclass may override it to report that going back is not allowed.
	 */
	public boolean canGoBack() {
		return true;
	}

	/**
	 * No dialog by default; subclasses override it to supply dialogs by id.
	 */
	public Dialog createDialog(int id) {
		return null;
	}

	/**
	 * Does nothing unless some view has focus. The hide request uses that view's window token, and
	 * flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	public final void hideKeyboard() {
		if (this.service.getCurrentFocus() != null) {
			InputMethodManager imm = ((InputMethodManager) this.service
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(this.service.getCurrentFocus()
					.getWindowToken(), 2);
		}
	}

	/**
	 * Hook that fills the scrolling content area; buildScrollContainer calls it on an emptied
	 * layout.
	 */
	protected void fillDetail(RelativeLayout detailView) {
	}

	/**
	 * Compact state: an 87 dp panel below the title bar (rule 3 is RelativeLayout.BELOW and id
	 * 1000 is the title bar) that shows only the product and amount rows. Visibility 8 is GONE and
	 * 0 is VISIBLE. It fails before createView, because the view fields are still null.
	 */
	protected final void collapse() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, dp(87));

		params.addRule(3, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(8);
		this.successTitle.setVisibility(8);
		this.merchantView.setVisibility(8);
		this.orderNoView.setVisibility(8);

		this.productView.setVisibility(0);
		this.payAmountValue.setVisibility(0);
		this.payAmountView.setVisibility(0);
		this.expanded = false;
		this.toggleButton.setBackgroundDrawable(this.arrowDownBackground);
	}

	public void onProgress(int percent) {
	}

	public abstract void onReady();

	/**
	 * Extended state: the panel grows to 135 dp and adds the merchant and order-number rows to the
	 * product and amount rows, while the status icon and title stay hidden.
	 */
	protected final void expand() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, dp(135));
		params.addRule(RelativeLayout.BELOW, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(8);

		this.successTitle.setVisibility(8);

		this.merchantView.setVisibility(0);
		this.orderNoView.setVisibility(0);
		this.productView.setVisibility(0);

		this.payAmountValue.setVisibility(0);
		this.payAmountView.setVisibility(0);

		this.expanded = true;
		this.toggleButton.setBackgroundDrawable(this.arrowUpBackground);
	}

	/**
	 * Id 1001, the title-bar back button, becomes a back key press on the service (key code 4 is
	 * KEYCODE_BACK). Id 1004, carried by both the service layout and its image button, dials a
	 * fixed number. Any other id does nothing.
	 */
	public void onButtonClick(int id) {
		switch (id) {
		case 1001:
			this.service.onKeyDown(4, null);
			break;
		case 1004:
			CallUtil.dial("4000-000-000");
		}
	}

	/**
	 * Success state: a 90 dp panel showing the success icon, the status title and the product row
	 * only, with the toggle reset to the down arrow. The title text is left as it is.
	 */
	protected final void showSuccess() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, dp(90));
		params.addRule(RelativeLayout.BELOW, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(0);
		this.statusIcon.setPadding(0, dp(6), dp(7), 0);
		this.statusIcon.setImageDrawable(this.successIcon);

		this.successTitle.setVisibility(0);

		this.merchantView.setVisibility(8);
		this.orderNoView.setVisibility(8);
		this.productView.setVisibility(0);

		this.payAmountValue.setVisibility(8);
		this.payAmountView.setVisibility(8);

		this.expanded = false;
		this.toggleButton.setBackgroundDrawable(this.arrowDownBackground);
	}

	/**
	 * Same layout as showSuccess, but with the failure icon and a failure text written into the
	 * shared title view.
	 */
	protected final void showFailure() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, dp(90));
		params.addRule(RelativeLayout.BELOW, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(0);
		this.statusIcon.setPadding(0, dp(6), dp(7), 0);
		this.statusIcon.setImageDrawable(this.failIcon);

		this.successTitle.setText("\u4ed8\u6b3e\u5931\u8d25");
		this.successTitle.setVisibility(0);

		this.merchantView.setVisibility(8);
		this.orderNoView.setVisibility(8);
		this.productView.setVisibility(0);

		this.payAmountValue.setVisibility(8);
		this.payAmountView.setVisibility(8);

		this.expanded = false;
		this.toggleButton.setBackgroundDrawable(this.arrowDownBackground);
	}

	/**
	 * Full 135 dp panel with every row visible except the amount rows; showFullInfo sets exactly
	 * the same state.
	 */
	protected final void showInfoOnly() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, dp(135));

		params.addRule(3, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(0);

		this.successTitle.setVisibility(0);

		this.merchantView.setVisibility(0);
		this.orderNoView.setVisibility(0);
		this.productView.setVisibility(0);

		this.payAmountValue.setVisibility(8);
		this.payAmountView.setVisibility(8);

		this.expanded = true;
		this.toggleButton.setBackgroundDrawable(this.arrowUpBackground);
	}

	protected final void showFullInfo() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, dp(135));

		params.addRule(3, 1000);
		this.infoLayout.setLayoutParams(params);

		this.statusIcon.setVisibility(0);

		this.successTitle.setVisibility(0);

		this.merchantView.setVisibility(0);
		this.orderNoView.setVisibility(0);
		this.productView.setVisibility(0);

		this.payAmountValue.setVisibility(8);
		this.payAmountView.setVisibility(8);

		this.expanded = true;
		this.toggleButton.setBackgroundDrawable(this.arrowUpBackground);
	}

	/**
	 * Creates the panel views as a vertical chain: the title sits right of the status icon, and
	 * the merchant, product, order-number and amount-label rows each sit below the one before. The
	 * amount value sits right of its label and bottom-aligned to it (rules 1 and 8 are RIGHT_OF
	 * and ALIGN_BOTTOM). It returns the layout passed in, not the new inner one.
	 */
	protected RelativeLayout buildSuccessView(RelativeLayout infoLayout) {
		RelativeLayout successLayout = new RelativeLayout(this.service);

		successLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));

		successLayout.setId(1006);
		successLayout.setPadding(dp(15), dp(15), 0, 0);

		this.statusIcon = new ImageView(this.service);

		this.statusIcon.setId(1008);

		this.statusIcon.setPadding(0, dp(10), dp(7), 0);
		this.statusIcon.setImageDrawable(this.successIcon);

		this.successTitle = new TextView(this.service);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
				-2);

		params.addRule(1, this.statusIcon.getId());
		this.successTitle.setId(1009);
		this.successTitle.setText("\u6210\u529f\u4ed8\u6b3e\uff1a");
		this.successTitle.setTextColor(-16777216);
		this.successTitle.setTextSize(19.0F);
		this.successTitle.setLayoutParams(params);

		this.merchantView = new TextView(this.service);

		this.merchantView.setId(1010);
		this.merchantView.setText("\u5546\u6237\u540d\u79f0\uff1a");
		
		this.merchantView.setSingleLine();
		this.merchantView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		// Concatenating with an empty string turns a null merchant name into the text null instead
		// of throwing.
		this.merchantView.append(this.service.getOrderInfo().merchantName + "");

		this.merchantView.setTextSize(16.0F);
		this.merchantView.setTextColor(Color.parseColor("#444444"));
		layoutBelow(this.merchantView, this.successTitle, -1, -2, 0);

		this.productView = new TextView(this.service);

		this.productView.setId(1007);
		this.productView.setText("\u5546\u54c1\u540d\u79f0\uff1a");
		this.productView.setSingleLine();
		this.productView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

		this.productView.setTextSize(16.0F);
		this.productView.setTextColor(Color.parseColor("#444444"));
		layoutBelow(this.productView, this.merchantView, -1, -2, dp(3));

		this.orderNoView = new TextView(this.service);

		this.orderNoView.setId(1011);
		this.orderNoView.setText("\u8ba2\u5355\u53f7\uff1a");
		this.orderNoView.setSingleLine();
		this.orderNoView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		
		this.orderNoView.setTextSize(16.0F);
		this.orderNoView.setTextColor(Color.parseColor("#444444"));
		layoutBelow(this.orderNoView, this.productView, -1, -2, dp(3));

		this.payAmountView = new TextView(this.service);

		this.payAmountView.setId(1012);
		this.payAmountView.setText("\u5e94\u4ed8\uff1a");
		this.payAmountView.setTextSize(22.0F);
		// The amount rows start hidden; among the state methods, only collapse and expand make
		// them visible.
		this.payAmountView.setVisibility(8);
		this.payAmountView.setTextColor(Color.parseColor("#000000"));
		layoutBelow(this.payAmountView, this.orderNoView, -2, -2, dp(4));

		this.payAmountValue = new TextView(this.service);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				-2, -2);
		params5.topMargin = dp(4);
		params5.addRule(1, this.payAmountView.getId());
		params5.addRule(8, this.payAmountView.getId());
		this.payAmountValue.setId(1013);
		this.payAmountValue.setTextSize(23.0F);
		this.payAmountValue.setTextColor(-65536);
		this.payAmountValue.setVisibility(8);
		this.payAmountValue.setLayoutParams(params5);

		this.toggleButton = new ImageButton(this.service);

		this.toggleButton.setOnClickListener(this.service);
		this.toggleButton.setId(1014);
		this.toggleButton.setBackgroundDrawable(this.arrowDownBackground);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				dp(40), dp(24));
		params6.rightMargin = dp(15);
		params6.bottomMargin = dp(3);
		// Rules 11 and 12 pin the toggle to the parent's right and bottom edges.
		params6.addRule(11);
		params6.addRule(12);
		this.toggleButton.setLayoutParams(params6);

		successLayout.addView(this.statusIcon);
		successLayout.addView(this.successTitle);
		successLayout.addView(this.merchantView);
		successLayout.addView(this.productView);
		successLayout.addView(this.orderNoView);
		successLayout.addView(this.payAmountView);
		successLayout.addView(this.payAmountValue);
		successLayout.addView(this.toggleButton);
		infoLayout.addView(successLayout);
		return infoLayout;
	}

	/**
	 * Adds an account line and a balance line; the amount is appended as HTML so it renders in red
	 * after the label. The balance is read once at build time, so a later updateBalance does not
	 * change the text shown here.
	 */
	protected RelativeLayout buildInfoView(RelativeLayout infoLayout) {

		this.accountView = new TextView(this.service);
		this.accountView.setPadding(dp(10), dp(10), dp(0), dp(0));
		this.accountView.setId(1016);
		this.accountView.setText("\u8d26\u6237\uff1a");
		this.accountView.setTextColor(Color.parseColor("#666666"));

		this.accountView.append(this.service.getAccountInfo().account + "");
		this.accountView.setTextSize(15.0F);

		this.balanceView = new TextView(this.service);
		this.balanceView.setPadding(dp(10), dp(0), dp(0), dp(10));
		this.balanceView.setId(1017);
		this.balanceView.setText("\u8d26\u6237\u4f59\u989d\uff1a");
		this.balanceView.setTextColor(Color.parseColor("#666666"));
		System.out.println("@@@@@@@@@@@"
				+ this.service.getExternalInfo().getBalance());
		this.balanceView.append(Html.fromHtml("<font color='red'>"
				+ this.service.getExternalInfo().getBalance() + "" + "\u5143</font>"));
		this.balanceView.setTextSize(15.0F);

		layoutBelow(this.balanceView, this.accountView, -1, -2, 0);
		infoLayout.addView(this.accountView);
		infoLayout.addView(this.balanceView);

		return infoLayout;
	}

	/**
	 * Builds the page top to bottom: the title bar, the order panel below it, the hidden account
	 * panel below that, then the done button, and last the scroll view. Everything created here
	 * stays in fields until release.
	 */
	public final RelativeLayout createView(YeepayService service) {
		this.service = service;

		RelativeLayout mainLayout = new RelativeLayout(service);
		mainLayout.setLayoutParams(ViewFactory.fillParentParams);

		mainLayout.setBackgroundDrawable(ViewFactory
				.getInstance().getBackground());

		RelativeLayout titleBar = new RelativeLayout(this.service);
		titleBar.setId(1000);
		titleBar.setBackgroundDrawable(this.titleBackground);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, dp(48)));
		// Gravity 16 is CENTER_VERTICAL.
		titleBar.setGravity(16);

		ImageButton backButton = new ImageButton(this.service);

		backButton.setId(1001);
		backButton.setOnClickListener(this.service);
		backButton.setBackgroundDrawable(this.backBackground);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		// Rule 15 is CENTER_VERTICAL; the margins are given as left, top, right, bottom.
		params.addRule(15);
		params.setMargins(dp(10), dp(6), dp(2), dp(4));
		backButton.setLayoutParams(params);

		ImageView logoView = new ImageView(this.service);

		logoView.setId(1002);
		logoView.setImageDrawable(this.titleLine);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				-2, dp(35));

		params2.addRule(1, backButton.getId());
		params2.addRule(15);
		logoView.setLayoutParams(params2);

		this.titleView = ViewFactory.getInstance()
				.createTitleView();
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				-2, -1);

		params3.addRule(1, logoView.getId());
		params3.leftMargin = dp(10);
		this.titleView.setGravity(16);

		this.titleView.setLayoutParams(params3);
		this.titleView.setText("\u793a\u4f8b\u652f\u4ed8");
		this.titleView.setTextColor(-1);

		LinearLayout serviceLayout = new LinearLayout(this.service);
		serviceLayout.setOrientation(0);
		serviceLayout.setGravity(16);
		serviceLayout.setId(serviceButtonId);
		serviceLayout.setOnClickListener(this.service);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				-2, -2);
		params4.rightMargin = dp(6);

		// Rules 7, 11 and 15 are ALIGN_RIGHT to the title view, ALIGN_PARENT_RIGHT and
		// CENTER_VERTICAL.
		params4.addRule(7, this.titleView.getId());
		params4.addRule(11);
		params4.addRule(15);
		serviceLayout.setLayoutParams(params4);

		// 393216 is FOCUS_BLOCK_DESCENDANTS, so the layout takes focus itself instead of passing
		// it to its button and label.
		serviceLayout.setDescendantFocusability(393216);

		ImageButton gmButton = new ImageButton(this.service);
		gmButton.setOnClickListener(this.service);

		// The button reuses the layout's id 1004, so a click on either one reports the same id.
		gmButton.setId(serviceButtonId);

		gmButton.setBackgroundDrawable(this.serviceBackground);

		TextView gmTextView = new TextView(this.service);
		gmTextView.setText("\u5ba2\u670d");
		gmTextView.setTextSize(17.0F);

		serviceLayout.addView(gmButton);

		serviceLayout.addView(gmTextView);

		titleBar.addView(backButton);
		titleBar.addView(logoView);
		titleBar.addView(this.titleView);
		titleBar.addView(serviceLayout);
		mainLayout.addView(titleBar);

		this.infoLayout = new RelativeLayout(service);

		// The only nine-patch on the page; the 120 dp height set below is replaced whenever a
		// state method runs.
		this.infoLayout.setBackgroundDrawable(DrawableLoader.getInstance()
				.loadNinePatch("yeepay_info_bg.9.png"));

		this.infoLayout.setId(infoLayoutId);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				-1, dp(120));

		params1.addRule(3, 1000);
		this.infoLayout.setLayoutParams(params1);

		buildSuccessView(this.infoLayout);

		mainLayout.addView(this.infoLayout);

		this.accountLayout = new RelativeLayout(service);

		// The account panel starts GONE (visibility 8).
		this.accountLayout.setVisibility(8);

		this.accountLayout.setBackgroundDrawable(DrawableLoader.getInstance()
				.loadDrawable("yeepay_account_info_bottom_bg.png"));

		this.accountLayout.setId(1015);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				-1, dp(65));

		params6.addRule(3, this.infoLayout.getId());
		this.accountLayout.setLayoutParams(params6);

		buildInfoView(this.accountLayout);

		mainLayout.addView(this.accountLayout);

		// bottomView must be assigned before buildScrollContainer runs, because the scroll view is
		// anchored above it by its id.
		this.bottomView = buildDoneButton();

		this.bottomView.setId(3000);

		mainLayout.addView(this.bottomView);

		mainLayout.addView(buildScrollContainer());
		

		return mainLayout;
	}

	protected View bottomView;

	/**
	 * Fills the space between the account panel and the done button. The content layout from
	 * ViewFactory is emptied before fillDetail, so each build starts with no children.
	 */
	protected View buildScrollContainer() {
		ScrollView scrollView = new ScrollView(this.service);

		scrollView.setVerticalScrollBarEnabled(true);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);

		params.addRule(RelativeLayout.BELOW, this.accountLayout.getId());

		params.addRule(RelativeLayout.ABOVE, this.bottomView.getId());
		scrollView.setLayoutParams(params);

		RelativeLayout contentView = ViewFactory
				.getInstance().createContentLayout();

		contentView.removeAllViews();
		fillDetail(contentView);
		scrollView.addView(contentView);
		return scrollView;
	}

	/**
	 * Creates the done button with id 3000 and sends its clicks to the service; createView then
	 * sets the same id again.
	 */
	protected View buildDoneButton() {
		this.doneButton = ViewFactory
				.getInstance().createButton(3000);

		this.doneButton.setOnClickListener(this.service);
		this.doneButton.setText("\u5b8c\u6210");

		return this.doneButton;
	}

	/**
	 * Subtracts the order amount from the cached account balance.
	 */
	public final void updateBalance() {

		// Both floats pass through Float.toString into BigDecimal, so the subtraction works on
		// their short decimal forms: a balance of 10.0 and an amount of 0.1 give exactly 9.9
		// before floatValue. A null or non-numeric amount throws from parseFloat, and a negative
		// result is stored unchecked.
		float hartAmount = Float.parseFloat(service.getOrderInfo().amount);
		float balance = this.service.getExternalInfo().getBalance();
		BigDecimal b1 = new BigDecimal(Float.toString(hartAmount));
		BigDecimal b2 = new BigDecimal(Float.toString(balance));
		float newBalance = b2.subtract(b1).floatValue();
		service.getExternalInfo().setBalance(newBalance);
	}

	/**
	 * Empty hooks for subclasses, for status changes, restored state and list selections.
	 */
	public void onStatusChange(int status, int detail) {
	}

	public void onRestoreState(Bundle state) {
	}

	public void onItemSelected2(AdapterView view, View v, int position, long id) {
	}

	/**
	 * Removing the key listener blocks typing from the system keyboard. Taps and focus are then
	 * routed to the secure keyboard activity, and both listeners check the page's one flag.
	 */
	protected final void bindSecureInput(EditText input) {
		input.setKeyListener(null);
		input.setOnTouchListener(new KeyboardTouchListener(this));
		input.setOnFocusChangeListener(new KeyboardFocusListener(this));
	}

	/**
	 * Stores the service without building any views; createView makes the same assignment as its
	 * first step.
	 */
	public final void attach(YeepayService service) {
		this.service = service;
	}

	@Override
	public final void onCallback(int request, Object response) {
		// A null response is treated as a failure and shown as an error dialog with code 1000; any
		// other response goes to onSuccess with the request type.
		if (response == null) {
			showErrorDialog(1000, "\u8054\u7f51\u5931\u8d25\u6216\u670d\u52a1\u5668\u6b63\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} else {
			onSuccess(request, response);
		}
	}

	/**
	 * Wraps the code and message, the failure icon's asset name and a fixed fourth text in a
	 * TransactionRequest, then lets the service show it.
	 */
	public final void showErrorDialog(int errorCode, String message) {

		TransactionRequest r = new TransactionRequest(errorCode,
				"yeepay_icon_faile.png", message, "\u5173\u95ed");

		this.service.showErrorDialog(r);
	}

	/**
	 * Drops view references and recycles the loaded bitmaps.
	 */
	public final void release() {
		// Clears the service and the view fields, first removing the backgrounds of the panels,
		// status icon and toggle, then detaches and recycles each loaded bitmap. Afterwards the
		// state and build methods would hit null fields, so release must be the page's last call.
		this.doneButton = null;

		this.titleView = null;

		this.unusedTextView = null;

		this.service = null;

		if (this.infoLayout != null) {
			this.infoLayout.setBackgroundDrawable(null);
			this.infoLayout = null;
		}

		if (this.accountLayout != null) {
			this.accountLayout.setBackgroundDrawable(null);
			this.accountLayout = null;
		}

		if (this.statusIcon != null) {
			this.statusIcon.setBackgroundDrawable(null);
			this.statusIcon = null;
		}

		this.successTitle = null;

		this.merchantView = null;
		
		this.productView = null;
		
		this.orderNoView = null;

		this.payAmountView = null;
		
		this.payAmountValue = null;
		
		this.accountView = null;
		this.balanceView = null;

		if (this.toggleButton != null) {
			this.toggleButton.setBackgroundDrawable(null);
			this.toggleButton = null;
		}

		// setCallback(null) detaches each drawable from any view still holding it before its
		// bitmap is recycled. The casts hold because loadDrawable always returns a BitmapDrawable.
		if (this.successIcon != null) {
			this.successIcon
					.setCallback(null);
			((BitmapDrawable) this.successIcon).getBitmap()
					.recycle();
			this.successIcon = null;
		}
		
		if (this.failIcon != null) {
			this.failIcon
					.setCallback(null);
			((BitmapDrawable) this.failIcon).getBitmap()
					.recycle();
			this.failIcon = null;
		}

		if (this.arrowDownBackground != null) {
			this.arrowDownBackground.setCallback(null);
			((BitmapDrawable) this.arrowDownBackground).getBitmap().recycle();
			this.arrowDownBackground = null;
		}

		if (this.arrowUpBackground != null) {
			this.arrowUpBackground.setCallback(null);
			((BitmapDrawable) this.arrowUpBackground).getBitmap().recycle();
			this.arrowUpBackground = null;
		}

		if (this.titleBackground != null) {
			this.titleBackground
					.setCallback(null);
			((BitmapDrawable) this.titleBackground).getBitmap()
					.recycle();
			this.titleBackground = null;
		}

		if (this.backBackground != null) {
			this.backBackground.setCallback(null);
			((BitmapDrawable) this.backBackground).getBitmap()
					.recycle();
			this.backBackground = null;
		}

		if (this.titleLine != null) {
			this.titleLine.setCallback(null);
			((BitmapDrawable) this.titleLine).getBitmap().recycle();
			this.titleLine = null;
		}

		if (this.serviceBackground != null) {
			this.serviceBackground.setCallback(null);
			((BitmapDrawable) this.serviceBackground).getBitmap()
					.recycle();
			this.serviceBackground = null;
			System.out.println("ExamplePayMoudle***********");
		}
	}

}
