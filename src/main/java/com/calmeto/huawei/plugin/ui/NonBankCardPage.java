/*
 * Builds and runs a recharge-card payment page: up to three stacked card rows, each with a card
 * number field, a password field, one type button per card kind and three face value labels. An
 * optional balance line and a hidden balance checkbox block with a wallet password field may also
 * be added. onRestoreState reads the incoming bundle and loads card products into per-kind face
 * value arrays. A type button opens dialog 1 listing those values, and onItemSelected2 writes the
 * picked value into that row's label for the kind. Submit (id 3000) validates the visible rows,
 * sends task 5002, then onSuccess either pushes a result page or polls task 5004. onReady recycles
 * row and add/delete button bitmaps and nulls the view arrays, so views must not be touched after
 * it.
 */
package com.calmeto.huawei.plugin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.ui2.BankListAdapter;
import com.calmeto.huawei.plugin.ui2.DialogBuilder;
import com.calmeto.huawei.plugin.model2.CardProduct;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.AccountInfo;
import com.calmeto.huawei.plugin.model.CardQueryResponse;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.model.ProfileResponse;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;

/**
 * 充值卡支付页面
 * */
public final class NonBankCardPage extends PayPageBase
implements AdapterView.OnItemSelectedListener {

	/* 控件ID */
	private final int RESERVED_ID_2181 = 2181;
	private final int RESERVED_ID_2182 = 2182;
	private final int RESERVED_ID_2183 = 2183;
	private final int RESERVED_ID_2184 = 2184;
	private final int RESERVED_ID_2185 = 2185;
	private final int RESERVED_ID_2186 = 2186;
	private final int RESERVED_ID_2187 = 2187;
	private final int RESERVED_ID_2188 = 2188;
	private final int RESERVED_ID_2189 = 2189;
	private final int RESERVED_ID_2190 = 2190;
	private final int RESERVED_ID_2191 = 2191;
	/**
	 * These two IDs are passed to ViewFactory.createInput for the number and password field of
	 * every row alike, so they do not identify a row.
	 */
	private final int CARD_NO_INPUT_ID = 2192;
	private final int CARD_PASSWORD_INPUT_ID = 2193;
	/**
	 * Type button IDs are the row-1 value plus the row index 0..2, e.g. the second unicom button
	 * is 2500 + 1 = 2501; onButtonClick and onItemSelected2 match on these exact values.
	 */
	private final int MOBILE_BUTTON_ROW1 = 2400;
	private final int MOBILE_BUTTON_ROW2 = 2401;
	private final int MOBILE_BUTTON_ROW3 = 2402;
	private final int UNICOM_BUTTON_ROW1 = 2500;
	private final int UNICOM_BUTTON_ROW2 = 2501;
	private final int UNICOM_BUTTON_ROW3 = 2502;
	private final int TELECOM_BUTTON_ROW1 = 2601;
	private final int TELECOM_BUTTON_ROW2 = 2602;
	private final int TELECOM_BUTTON_ROW3 = 2603;
	/**
	 * Delete buttons get DELETE_BUTTON_ROW1 + i (2701..2703), but only 2702 and 2703 have cases in
	 * onButtonClick; row 1's delete button is kept invisible by showCardRows(0).
	 */
	private final int DELETE_BUTTON_ROW1 = 2701;
	private final int DELETE_BUTTON_ROW2 = 2702;
	private final int DELETE_BUTTON_ROW3 = 2703;
	/**
	 * Add buttons get ADD_BUTTON_ROW1 + i, so the third row's add button is 2803, which has no
	 * case and is hidden by showCardRows(2).
	 */
	private final int ADD_BUTTON_ROW1 = 2801;
	private final int ADD_BUTTON_ROW2 = 2802;
	/**
	 * A click on a view with this ID opens dialog 0, the charge type list.
	 */
	private final int CARD_TYPE_BUTTON = 2900;
	private final int RESERVED_ID_2704 = 2704;
	private final int RESERVED_ID_2705 = 2705;

	private final int RESERVED_ID_2706 = 2706;
	private final int RESERVED_ID_2707 = 2707;
	private final int RESERVED_ID_2708 = 2708;
	private final int RESERVED_ID_2709 = 2709;
	private final int RESERVED_ID_2710 = 2710;
	/**
	 * A click on a view with this ID dials a fixed service number through CallUtil.
	 */
	private final int SERVICE_PHONE_BUTTON = 2711;

	/**
	 * Receives the chosen charge type text when dialog 0 reports a selection in onItemSelected2.
	 */
	private Button submitButton = null;

	/* 支付密码EditText */
	EditText walletPasswordInput;

	/**
	 * Read from the account info in fillDetail; a non-empty value adds the balance text block,
	 * unless fromPage is 35.
	 */
	private String hwWalletId = null;/* 华为钱包id */

	/**
	 * String form of the external balance; when it parses above zero and fromPage is not 35,
	 * fillDetail builds the balance checkbox block.
	 */
	private String balanceText = null;/* 余额 */

	/** 话费充值卡类型列表 */
	private ArrayList chargeTypeOptions = null;

	private EditText amountInput = null;

	/** 充值卡面额列表 */
	private ArrayList faceValueOptions = null;

	/**
	 * 面额选择按钮的ID
	 * */
	private int selectedButtonId = 0;

	/**
	 * Set from the "from" bundle key in onRestoreState, with -1 as the fallback when that key
	 * holds no int; the value 35 suppresses both the balance text and the balance checkbox block
	 * in fillDetail.
	 */
	private int fromPage = 0;
	/**
	 * profileName of a successful 5002 reply that was not "0"; reused as the query value on every
	 * 5004 retry.
	 */
	private String payStatus = null;

	/**
	 * Counts extra 5004 queries after a pending "0" state. It is reset only in onRestoreState, and
	 * polling stops once it reaches 3, so one payment runs at most four queries: the first plus
	 * three retries.
	 */
	private int retryCount = 0;

	/**
	 * Account balance rounded to two decimals in fillDetail. It is added to the cards' total when
	 * checking that the order amount is covered, and stays 0.0 when the balance text block is not
	 * built.
	 */
	private Double balanceAmount = 0.0;
	/**
	 * True only when the balance checkbox is visible and checked at submit; forwarded as
	 * "combinaPay" in the page-11 bundle.
	 */
	private boolean combinePay = false;

	private ProfileResponse payResponse = null;

	/**
	 * Shows rows 0..index and sets the rest to GONE, then toggles the add and delete buttons. For
	 * index 1, rows 0 and 1 show, row 0's add button hides, and row 1's delete and add buttons
	 * show. For index 2, row 1's add and delete buttons hide and row 2's add button hides, leaving
	 * row 2's delete button.
	 */
	private final void showCardRows(int index) {
		for (int i = 0; i < 3; i++) {
			// index >= i keeps every row up to and including index, e.g. index 0 leaves only the
			// first row visible.
			cardRows[i].setVisibility(index >= i ? View.VISIBLE : View.GONE);
		}

		if (index == 0) {
			deleteRowButtons[0].setVisibility(View.INVISIBLE);
			addRowButtons[0].setVisibility(View.VISIBLE);
		} else if (index == 1) {
			addRowButtons[0].setVisibility(View.INVISIBLE);
			deleteRowButtons[1].setVisibility(View.VISIBLE);
			addRowButtons[1].setVisibility(View.VISIBLE);
		} else if (index == 2){
			addRowButtons[2].setVisibility(View.INVISIBLE);
			deleteRowButtons[1].setVisibility(View.INVISIBLE);
			addRowButtons[1].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Empties one row's number, password and all three face value labels, so a row that is added
	 * again starts blank; callers hide the row with showCardRows first.
	 */
	private final void clearCardRow(int row) {
		cardNumberInputs[row].setText("");
		cardPasswordInputs[row].setText("");
		for (int i = 0; i < 3; i++) {
			faceValueViews[row][i].setText("");
		}
	}

	/**
	 * Chosen by loadCardProducts from name matching; when the list holds several products of one
	 * kind, the later one overwrites the earlier.
	 */
	private CardProduct mobileCard;

	private CardProduct unicomCard;

	private CardProduct telecomCard;

	/**
	 * Face values copied from the matching product, in list order. They stay null when no product
	 * of that kind exists, which makes showFaceValueDialog show a toast instead of the dialog.
	 */
	private String[] mobileFaceValues;

	private String[] unicomFaceValues;

	private String[] telecomFaceValues;

	/**
	 * Read from the "verifyflg" bundle key; the value -1 makes canGoBack call finishWithResult
	 * before showing the exit dialog.
	 */
	private int verifyFlag = 0;

	/**
	 * The row arrays all have length 3 and share one index with cardRows; buildCardRows creates
	 * them and onReady nulls them.
	 */
	EditText[] cardNumberInputs;

	EditText[] cardPasswordInputs;

	private TextView[] hintViews;

	private ImageButton[] mobileTypeButtons;

	private ImageButton[] unicomTypeButtons;

	private ImageButton[] telecomTypeButtons;

	/**
	 * Indexed as faceValueViews[row][kind], with kind 0 mobile, 1 unicom and 2 telecom.
	 * onItemSelected2 clears a row before writing, so at most one label per row holds text, and
	 * that label marks the row's kind and value.
	 */
	private TextView[][] faceValueViews;

	private ImageButton[] deleteRowButtons;

	private ImageButton[] addRowButtons;

	private LinearLayout[] cardRows;

	/**
	 * Null when fillDetail skipped the balance block; the submit path checks for that before
	 * reading it.
	 */
	private CheckBox useBalanceCheck;

	/**
	 * Picks the face value array for the button's kind; any ID outside the mobile and unicom sets
	 * falls through to telecom. It copies that array into faceValueOptions, which dialog 1's
	 * adapter reads, and records the button in selectedButtonId for onItemSelected2. It then
	 * removes the dialog whose id is dialogMode and shows dialog 1.
	 */
	private final void showFaceValueDialog(int button) {
		hideKeyboard();
		String[] options = null;
		if (button == MOBILE_BUTTON_ROW1
			|| button == MOBILE_BUTTON_ROW2
			|| button == MOBILE_BUTTON_ROW3) {
			options = mobileFaceValues;
		} else if (button == UNICOM_BUTTON_ROW1
			|| button == UNICOM_BUTTON_ROW2
			|| button == UNICOM_BUTTON_ROW3) {
			options = unicomFaceValues;
		} else {
			options = telecomFaceValues;
		}

		if (null != options) {
			int option = dialogMode;
			// Remembered so that onItemSelected2 knows which row and kind the picked index belongs
			// to.
			selectedButtonId = button;

			// One list object is kept and refilled on each call, so the dialog lists only the
			// current kind's values, in the same order as the source array.
			if (null == faceValueOptions) {
				faceValueOptions = new ArrayList();
			} else {
				faceValueOptions.clear();
			}
			for (int i = 0; i < options.length; i++) {
				faceValueOptions.add(options[i]);
			}

			Bundle bundle = new Bundle();
			bundle.putInt("btnId", button);
			service.removeDialog(option);
			service.showDialog(1);
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			final int toastid = 0;
			final String toast = "没有充值卡金额";

			Toast.makeText(service, toast, toastid).show();
		}
	}

	/**
	 * Sorts the external product list into three kinds by name: names containing 联通 go to
	 * unicomCard, names containing 电信 go to telecomCard, and anything else goes to mobileCard.
	 * Each product's faceValues are then copied into a String array, casting each element. An
	 * empty list assigns nothing, so all three cards and arrays keep their previous values.
	 */
	private void loadCardProducts() {
		ArrayList cards =
			service.getExternalInfo().getCardProducts();

		for (int i = 0; i < cards.size(); i++) {
			if (((CardProduct) cards.get(i)).cardName.contains("联通")) {
				unicomCard = (CardProduct) cards.get(i);
			} else if (((CardProduct) cards.get(i)).cardName.contains("电信")) {
				telecomCard = (CardProduct) cards.get(i);
			} else {
				mobileCard = (CardProduct) cards.get(i);
			}
		}

		// onItemSelected2 indexes these arrays by dialog position, which matches because
		// showFaceValueDialog builds faceValueOptions from the same arrays in the same order.
		if (null != mobileCard) {
			mobileFaceValues =
				new String[mobileCard.faceValues.size()];
			for (int i = 0; i < mobileCard.faceValues.size(); i++) {
				mobileFaceValues[i] =
					(String) mobileCard.faceValues.get(i);
			}
		}

		if (null != unicomCard) {
			unicomFaceValues =
				new String[unicomCard.faceValues.size()];
			for (int i = 0; i < unicomCard.faceValues.size(); i++) {
				unicomFaceValues[i] =
					(String) unicomCard.faceValues.get(i);
			}
		}

		if (null != telecomCard) {
			telecomFaceValues =
				new String[telecomCard.faceValues.size()];
			for (int i = 0; i < telecomCard.faceValues.size(); i++) {
				telecomFaceValues[i] =
					(String) telecomCard.faceValues.get(i);
			}
		}
	}

	private Dialog currentDialog = null;

	/**
	 * createDialog sets this to the list dialog id it last built, 0 or 1; onItemSelected2 uses it
	 * to read the picked position and to choose which dialog to remove.
	 */
	private int dialogMode = 0;/* 1面额 0 类型 */

	private String cardTypeName = null;

	/**
	 * One watcher instance is shared by every row's number and password field.
	 */
	TextWatcher cardNumberWatcher
		= new CardNumberWatcher2(this);

	/**
	 * Builds the page body into a vertical layout. It adds an optional balance notice (wallet
	 * account present, fromPage not 35), then three card rows with only the first shown, then the
	 * optional hidden balance checkbox block, and finally restyles doneButton.
	 */
	@Override
	protected final void fillDetail(RelativeLayout parent) {
		LinearLayout layout;
		layout = new LinearLayout(service);
		layout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		parent.addView(layout);

		hwWalletId = service.getAccountInfo().walletAccount;

		if (!TextUtils.isEmpty(hwWalletId)) {
			if (fromPage != 35) {
				LinearLayout textLayout = new LinearLayout(service);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				TextView textView = new TextView(service);
				String b1 = String.valueOf(service.getExternalInfo().getBalance());
				// A balance string of exactly "0" is shown as "0.00"; anything else is parsed and
				// formatted to two decimals, e.g. 12.5 becomes "12.50" and 3.456 becomes "3.46",
				// and that rounded value becomes balanceAmount.
				if (b1.equals("0")) {
					b1 = "0.00";
				} else {
					b1 = String.format("%.2f", Double.valueOf(Double.parseDouble(b1)));
				}
				balanceAmount = Double.parseDouble(b1);
				// The balance line itself is GONE; only the shortage notice below may show.
				textView.setVisibility(View.GONE);
				textView.setText("账户余额：" + b1 + " 元");
				textView.setTextColor(Color.DKGRAY);
				textView.setTextSize(15f);
				TextView textViews = new TextView(service);
				textViews.setText("账户余额不足，请添加其他卡进行消费");
				textViews.setTextColor(Color.DKGRAY);
				textViews.setTextSize(15f);
				// The shortage notice hides only when the balance strictly exceeds the order
				// amount, so a balance of 10.00 against an amount of "10.00" keeps it visible.
				if (balanceAmount > Double.parseDouble(service.getOrderInfo().amount)) {
					textViews.setVisibility(View.GONE);
				}
				textLayout.addView(textView);
				textLayout.addView(textViews);
				layout.addView(textLayout);
			}
		}

		// 创建话费充值卡页面布局
		buildCardRows(layout);
		// All three rows exist from here on; only the first is visible, and countVisibleRows later
		// decides how many rows are submitted.
		showCardRows(0);

		// 使用余额消费
		balanceText = String.valueOf(service.getExternalInfo().getBalance());
		// Both conditions are needed: a balance above zero and fromPage other than 35.
		if (balanceText != null
				&& Double.valueOf(balanceText) > 0
				&& fromPage != 35) {
			LinearLayout balanceLayout = new LinearLayout(service);
			balanceLayout.setOrientation(LinearLayout.VERTICAL);

			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			useBalanceCheck = new CheckBox(service);
			useBalanceCheck.setText("使用余额");
			useBalanceCheck.setTextColor(Color.GRAY);
			useBalanceCheck.setChecked(false);
			useBalanceCheck.setLayoutParams(params);
			useBalanceCheck.setOnClickListener(new UseBalanceClickListener(this));

			params =
				new LayoutParams(LayoutParams.FILL_PARENT, dp(40));
			params.setMargins(dp(5), dp(5), dp(5), 0);

			walletPasswordInput = ViewFactory.getInstance()
					.createInput(0);
			walletPasswordInput.setHint("钱包支付密码");
			walletPasswordInput.setTextColor(Color.GRAY);
			walletPasswordInput.setTextSize(16f);
			walletPasswordInput.setVisibility(View.VISIBLE);
			walletPasswordInput.setTag(Integer.valueOf(0));

			// onProgress later replaces this field's text with one asterisk per reported
			// character.
			bindSecureInput(walletPasswordInput);

			walletPasswordInput.setPadding(dp(10), 0, dp(10), 0);
			walletPasswordInput.setLayoutParams(params);

			balanceLayout.addView(useBalanceCheck);
			balanceLayout.addView(walletPasswordInput);
			// The whole block starts GONE; the checkbox carries UseBalanceClickListener.
			balanceLayout.setVisibility(View.GONE);

			layout.addView(balanceLayout);
		}

		doneButton.setText("确认支付");
		doneButton.setBackgroundDrawable(ButtonDrawables.createSelector(
				true,
				"yeepay_button_submit.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png",
				"yeepay_button_submit_presed.9.png"));
		doneButton.setTextSize(18f);
	}

	/**
	 * Creates the nine per-row arrays and, for each of three rows, a 245dp card panel. Each panel
	 * stacks a number input, a password input, a hint, three type buttons, three face value
	 * labels, and a strip holding a delete button, a centred hint and an add button. Button IDs
	 * are the row-1 constants plus the row index, so one click listener can tell rows and kinds
	 * apart by ID.
	 */
	private void buildCardRows(LinearLayout parent) {
		LayoutParams params;

		cardRows = new LinearLayout[3];

		cardNumberInputs = new EditText[3];

		cardPasswordInputs = new EditText[3];

		hintViews = new TextView[3];

		mobileTypeButtons = new ImageButton[3];

		unicomTypeButtons = new ImageButton[3];

		telecomTypeButtons = new ImageButton[3];

		faceValueViews = new TextView[3][3];

		deleteRowButtons = new ImageButton[3];

		addRowButtons = new ImageButton[3];

		for (int i = 0; i < 3; i++) {
			cardRows[i] = new LinearLayout(service);
			params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, dp(245));
			params.topMargin = dp(10);
			cardRows[i].setPadding(5, 5, 0, 1);
			cardRows[i].setBackgroundDrawable(
					DrawableLoader.getInstance().loadDrawable("yeepay_card_bg.9.jpg"));
			cardRows[i].setOrientation(LinearLayout.VERTICAL);
			cardRows[i].setLayoutParams(params);

			params =
				new LayoutParams(LayoutParams.FILL_PARENT, dp(40));
			params.setMargins(dp(5), dp(10), dp(10), 0);

			cardNumberInputs[i] = ViewFactory.getInstance()
					.createInput(CARD_NO_INPUT_ID);
			cardNumberInputs[i].setHint("输入卡号(移动:17位|联通:15位|电信:19位)");
			// Both inputs are capped at 30 characters by the length filter and use the phone input
			// type.
			cardNumberInputs[i].addTextChangedListener(cardNumberWatcher);
			cardNumberInputs[i].setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(30) });
			cardNumberInputs[i].setInputType(
					InputType.TYPE_CLASS_PHONE);
			cardNumberInputs[i].setPadding(dp(10), 0, dp(10), 0);
			cardNumberInputs[i].setLayoutParams(params);

			params =
				new LayoutParams(LayoutParams.FILL_PARENT, dp(40));
			params.setMargins(dp(5), dp(10), dp(10), dp(10));

			cardPasswordInputs[i] = ViewFactory.getInstance()
					.createInput(CARD_PASSWORD_INPUT_ID);
			cardPasswordInputs[i].setHint("充值卡密码");
			cardPasswordInputs[i].setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(30) });
			cardPasswordInputs[i].addTextChangedListener(cardNumberWatcher);
			cardPasswordInputs[i].setInputType(
					InputType.TYPE_CLASS_PHONE);
			cardPasswordInputs[i].setPadding(dp(10), 0, dp(10), 0);
			cardPasswordInputs[i].setLayoutParams(params);


			params =
				new LayoutParams(LayoutParams.FILL_PARENT, dp(48));
			// This one params object is shared by the three type buttons, each with weight 1, so
			// they split the row width evenly.
			params.weight = 1;
			params.gravity = Gravity.CENTER;

			LayoutParams hintParams =
				new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hintParams.leftMargin = dp(5);
			hintParams.bottomMargin = dp(5);

			hintViews[i] = new TextView(service);
			hintViews[i].setText("请选择充值卡类型及面额");
			hintViews[i].setTextColor(Color.BLACK);
			hintViews[i].setTextSize(13f);
			hintViews[i].setLayoutParams(hintParams);
			LinearLayout typeLayout = new LinearLayout(service);
			typeLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams typeLayoutParams =
				new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			typeLayoutParams.rightMargin = dp(5);
			typeLayout.setLayoutParams(typeLayoutParams);

			mobileTypeButtons[i] = new ImageButton(service);
			mobileTypeButtons[i].setScaleType(ScaleType.FIT_XY);
			mobileTypeButtons[i].setImageDrawable(
					DrawableLoader.getInstance().loadDrawable("yeepay_icon_yd.png"));
			mobileTypeButtons[i].setLayoutParams(params);
			// The click listener is service, not this page; the ID set next is the value that
			// onButtonClick's cases test.
			mobileTypeButtons[i].setOnClickListener(service);
			mobileTypeButtons[i].setId(MOBILE_BUTTON_ROW1 + i);

			unicomTypeButtons[i] = new ImageButton(service);
			unicomTypeButtons[i].setScaleType(ScaleType.FIT_XY);
			unicomTypeButtons[i].setImageDrawable(
					DrawableLoader.getInstance().loadDrawable("yeepay_icon_lt.png"));
			unicomTypeButtons[i].setLayoutParams(params);
			unicomTypeButtons[i].setOnClickListener(service);
			unicomTypeButtons[i].setId(UNICOM_BUTTON_ROW1 + i);

			telecomTypeButtons[i] = new ImageButton(service);
			telecomTypeButtons[i].setScaleType(ScaleType.FIT_XY);

			telecomTypeButtons[i].setImageBitmap(
					DrawableLoader.getInstance().loadBitmap("yeepay_icon_dx.png"));
			telecomTypeButtons[i].setLayoutParams(params);
			telecomTypeButtons[i].setOnClickListener(service);
			telecomTypeButtons[i].setId(TELECOM_BUTTON_ROW1 + i);

			typeLayout.addView(mobileTypeButtons[i]);
			typeLayout.addView(unicomTypeButtons[i]);
			typeLayout.addView(telecomTypeButtons[i]);

			LinearLayout faceValueLayout = new LinearLayout(service);
			params = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1f;
			faceValueLayout.setOrientation(LinearLayout.HORIZONTAL);
			faceValueLayout.setLayoutParams(params);

			// Label k holds the value for kind k, and all three labels share one weight-1 params
			// so each takes a third of the width.
			for (int k = 0; k < 3; k++) {
				faceValueViews[i][k] = new TextView(service);
				faceValueViews[i][k].setTextSize(18f);
				faceValueViews[i][k].getPaint().setFakeBoldText(true); // 设置粗体字
				faceValueViews[i][k].setTextColor(Color.RED);
				faceValueViews[i][k].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				faceValueViews[i][k].setLayoutParams(params);
				faceValueLayout.addView(faceValueViews[i][k]);
			}

			params =
				new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout deleteStatusLayout = new RelativeLayout(service);
			deleteStatusLayout.setLayoutParams(params);
			RelativeLayout.LayoutParams rlps =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlps.setMargins(dp(10), dp(5), 0, dp(5));
			deleteRowButtons[i] = new ImageButton(service);
			deleteRowButtons[i].setBackgroundDrawable(
					DrawableLoader.getInstance().loadDrawable("yeepay_button_card_delete.png"));
			deleteRowButtons[i].setOnClickListener(service);
			deleteRowButtons[i].setId(DELETE_BUTTON_ROW1 + i);
			deleteRowButtons[i].setLayoutParams(rlps);
			deleteStatusLayout.addView(deleteRowButtons[i]);

			rlps =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, dp(20));
			rlps.addRule(RelativeLayout.CENTER_IN_PARENT);
			TextView addHintTextView = new TextView(service);
			addHintTextView.setText("添加同类别卡（最多三张）");
			addHintTextView.setTextColor(Color.DKGRAY);
			addHintTextView.setLayoutParams(rlps);
			deleteStatusLayout.addView(addHintTextView);

			rlps =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlps.rightMargin = dp(1);
			rlps.bottomMargin = dp(2);
			addRowButtons[i] = new ImageButton(service);
			addRowButtons[i].setBackgroundDrawable(
					DrawableLoader.getInstance().loadDrawable("yeepay_button_card_add.png"));
			addRowButtons[i].setOnClickListener(service);
			addRowButtons[i].setId(ADD_BUTTON_ROW1 + i);
			addRowButtons[i].setLayoutParams(rlps);
			deleteStatusLayout.addView(addRowButtons[i]);

			cardRows[i].addView(cardNumberInputs[i]);
			cardRows[i].addView(cardPasswordInputs[i]);
			cardRows[i].addView(hintViews[i]);
			cardRows[i].addView(typeLayout);
			cardRows[i].addView(faceValueLayout);
			cardRows[i].addView(deleteStatusLayout);
			// Rows are added in index order, which is the order in which showCardRows reveals them
			// and submit reads them.
			parent.addView(cardRows[i]);
		}
	}

	/**
	 * 将整个界面的所有占用图片资源的组件清空
	 */
	@Override
	public final void onReady() {
		// Row panels and add/delete buttons have their background bitmaps recycled; the casts
		// assume each of those backgrounds is a BitmapDrawable. After this, buildCardRows must run
		// again before any method that reads the view arrays.
		walletPasswordInput = null;
		payResponse = null;
		mobileCard = null;
		unicomCard = null;
		telecomCard = null;
		mobileFaceValues = null;
		unicomFaceValues = null;
		telecomFaceValues = null;
		useBalanceCheck = null;
		if (null != cardRows) {
			if (cardRows.length > 0) {
				for (int i = 0; i < cardRows.length; i++) {
					BitmapDrawable bitmapDrawable =
						(BitmapDrawable) cardRows[i].getBackground();
					// The background is detached before recycle, so the view no longer references
					// a recycled bitmap.
					cardRows[i].setBackgroundDrawable(null);
					bitmapDrawable.setCallback(null);
					bitmapDrawable.getBitmap().recycle();
				}
			}
			cardRows = null;
		}
		cardNumberInputs = null;
		cardPasswordInputs = null;
		hintViews = null;
		if (null != mobileTypeButtons) {
			if (mobileTypeButtons.length > 0) {
				for (int i = 0; i < mobileTypeButtons.length; i++) {
					// Type buttons carry their icons as image content, not as background, so only
					// the background is cleared here and nothing is recycled.
					mobileTypeButtons[i].setBackgroundDrawable(null);
				}
			}
			mobileTypeButtons = null;
		}
		if (null != unicomTypeButtons) {
			if (unicomTypeButtons.length > 0) {
				for (int i = 0; i < unicomTypeButtons.length; i++) {
					unicomTypeButtons[i].setBackgroundDrawable(null);
				}
			}
			unicomTypeButtons = null;
		}
		if (null != telecomTypeButtons) {
			if (telecomTypeButtons.length > 0) {
				for (int i = 0; i < telecomTypeButtons.length; i++) {
					telecomTypeButtons[i].setBackgroundDrawable(null);
				}
			}
			telecomTypeButtons = null;
		}
		faceValueViews = null;
		if (null != deleteRowButtons) {

			if (deleteRowButtons.length > 0) {
				for (int i = 0; i < deleteRowButtons.length; i++) {

					BitmapDrawable bitmapDrawable =
						(BitmapDrawable) deleteRowButtons[i].getBackground();
					deleteRowButtons[i].setBackgroundDrawable(null);
					bitmapDrawable.setCallback(null);
					bitmapDrawable.getBitmap().recycle();
				}
			}
			deleteRowButtons = null;
		}
		if (null != addRowButtons) {
			if (addRowButtons.length > 0) {
				for (int i = 0; i < addRowButtons.length; i++) {
					BitmapDrawable bitmapDrawable =
						(BitmapDrawable) addRowButtons[i].getBackground();
					addRowButtons[i].setBackgroundDrawable(null);
					bitmapDrawable.setCallback(null);
					bitmapDrawable.getBitmap().recycle();
				}
			}
			addRowButtons = null;
		}
		submitButton = null;
		hwWalletId = null;
		balanceText = null;
		chargeTypeOptions = null;
		amountInput = null;
		faceValueOptions = null;
		payStatus = null;
		currentDialog = null;
		cardTypeName = null;
	}

	/**
	 * 响应点击
	 */
	@Override
	public final void onButtonClick(int id) {
		// Base handling runs first for every id; 1014 toggles the expanded section, and the
		// remaining ids are card controls and submit (3000).
		super.onButtonClick(id);
		if (id == 1014) {

			if (expanded) {
				collapse();
			} else {
				expand();
			}
		} else {
			switch (id) {
			case MOBILE_BUTTON_ROW1:/* 移动 */
				// Only the row-1 type buttons set cardTypeName, which is later sent as
				// merchantData.extra.
				cardTypeName = "神州行充值卡";
				showFaceValueDialog(MOBILE_BUTTON_ROW1);
				break;
			case MOBILE_BUTTON_ROW2: // 移动-->第二张卡
				showFaceValueDialog(MOBILE_BUTTON_ROW2);
				break;
			case MOBILE_BUTTON_ROW3: // 移动-->第三张卡
				showFaceValueDialog(MOBILE_BUTTON_ROW3);
				break;
			case UNICOM_BUTTON_ROW1: /* 联通 */
				cardTypeName = "联通充值卡";
				showFaceValueDialog(UNICOM_BUTTON_ROW1);
				break;
			case UNICOM_BUTTON_ROW2: // 联通-->第二张卡
				showFaceValueDialog(UNICOM_BUTTON_ROW2);
				break;
			case UNICOM_BUTTON_ROW3: // 联通-->第三张卡
				showFaceValueDialog(UNICOM_BUTTON_ROW3);
				break;
			case TELECOM_BUTTON_ROW1:/* 电信 */
				cardTypeName = "电信充值卡";
				showFaceValueDialog(TELECOM_BUTTON_ROW1);
				break;
			case TELECOM_BUTTON_ROW2: // 电信-->第二张卡
				showFaceValueDialog(TELECOM_BUTTON_ROW2);
				break;
			case TELECOM_BUTTON_ROW3: // 电信-->第三张卡
				showFaceValueDialog(TELECOM_BUTTON_ROW3);
				break;
			case DELETE_BUTTON_ROW2: // 删除第二张卡
				// Going back to one row hides rows 2 and 3 but clears only row 2, so with three
				// rows shown, row 3's entries are kept.
				showCardRows(0);
				clearCardRow(1);
				break;
			case DELETE_BUTTON_ROW3: // 删除第三张卡
				showCardRows(1);
				clearCardRow(2);
				break;
			case SERVICE_PHONE_BUTTON:
				/* 客户服务 */
				CallUtil.dial("4000-000-000");
				break;
			case ADD_BUTTON_ROW1: /* 添加充值卡 */
			{
				// Row 2 may be added only after row 1 has a face value; counting non-empty labels
				// in row 0 gives 1 once a value is picked and 0 before.
				int count = 0;
				for (int i = 0; i < 3; i++) {
					if (!TextUtils.isEmpty(
							faceValueViews[0][i].getText().toString())) {
						count++;
					}
				}
				if (count != 0) {
					showCardRows(1);
				} else {
					Toast.makeText(service, "请选择手机充值卡类别",
							Toast.LENGTH_SHORT).show();
				}
			}break;
			case ADD_BUTTON_ROW2: // 添加第三张卡
				// Unlike row 2, adding row 3 does not check that row 2 has a value; submit catches
				// a missing value later.
				showCardRows(2);
				break;
			case CARD_TYPE_BUTTON:
				service.showDialog(0);
				break;
			case 3000: // 确定支付
			{
				// Validates each visible row in order, stripping spaces and stopping at the first
				// empty number, empty password or missing face value with a toast. The per-row
				// values are joined with commas, e.g. two rows give cardNos "A,B" and faceValues
				// "50,100", and the face values are summed into amt.
				MerchantData merchantData = new MerchantData();

				Double amt = 0.0;
				String passwords = "";
				String productCode = "";
				String faceValues = "";
				String cardNos = "";
				// countVisibleRows is rechecked on each pass, and the rows counted are always rows
				// 0..n-1.
				for (int i = 0; i < countVisibleRows(); i++) {
					String cardno =
						cardNumberInputs[i].getText().toString().replace(" ", "");
					String acount =
						cardPasswordInputs[i].getText().toString().replace(" ", "");
					if (TextUtils.isEmpty(cardno)) {
						final int toastid = 0;
						final String toast = "请输入您的充值卡卡号";
						Toast.makeText(service, toast, toastid).show();
						cardNumberInputs[i].requestFocus();
						return;
					}
					if (TextUtils.isEmpty(acount)) {
						final int toastid = 0;
						final String toast = "请输入您的充值卡密码";
						Toast.makeText(service, toast, toastid).show();
						cardPasswordInputs[i].requestFocus();
						return;
					}
					String faceValue = "";
					// faceValue and productCode are overwritten for every kind that passes the
					// check, so the last such kind wins; with several rows, productCode holds the
					// final row's product.
					for (int k = 0; k < 3; k++) {
						if (faceValueViews[i][k].getText() != null
							&& !faceValueViews[0][k].getText().equals("")) {
							faceValue =
								faceValueViews[i][k].getText().toString();
							int product;
							if (k == 0) {
								// cardSpeciesId must parse as an integer, or Integer.valueOf
								// throws.
								product = Integer.valueOf(mobileCard.cardSpeciesId).intValue();
							} else if (k == 1){
								product = Integer.valueOf(unicomCard.cardSpeciesId).intValue();
							} else {
								product = Integer.valueOf(telecomCard.cardSpeciesId).intValue();
							}
							productCode = String.valueOf(product);
						}
					}
					if (TextUtils.isEmpty(faceValue)) {
						Toast.makeText(service, "请选择您的充值卡面额",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						cardNos += cardno;
						passwords += acount;
						faceValues += faceValue;
						if (i != (countVisibleRows() - 1)) {
							cardNos += ",";
							passwords += ",";
							faceValues += ",";
						}
						amt += Double.parseDouble(faceValue);
					}
				}
				// Payment is rejected when the order amount exceeds the card total plus
				// balanceAmount, e.g. an amount of 100 with cards 50+30 and a balance of 15.00
				// gives 95 < 100, so the toast shows. balanceAmount counts here even when the
				// balance box is unchecked.
				if ((Double.valueOf(
							Double.parseDouble(
								service.getOrderInfo().amount)) > amt + balanceAmount)) {
					final int toast = Toast.LENGTH_SHORT;
					Toast.makeText(service, "选择的卡面额不足以支付订单金额，请添加新卡", toast).show();
					break;
				}
				merchantData.merchantId = service.getExternalInfo().getTransOrderId();
				merchantData.user = service.getOrderInfo();
				// These defaults apply to a cards-only payment; the balance path below replaces
				// them with "4" and "1".
				merchantData.subject = "2";
				merchantData.sign = "99";
				// 勾选 使用余额
				combinePay = false;
				if ((useBalanceCheck != null)
						&& (useBalanceCheck.getVisibility() == View.VISIBLE)) {
					if (useBalanceCheck.isChecked()) {
						if (TextUtils.isEmpty(walletPasswordInput.getText().toString())) {
							final int toast = Toast.LENGTH_SHORT;
							Toast.makeText(service, "请输入您的钱包支付密码", toast).show();
							break;
						}
						// The wallet password must be 8 to 16 characters long, inclusive; only the
						// length is checked here.
						if ((walletPasswordInput.getText().toString().length() < 8)
							|| (walletPasswordInput.getText().toString().length() > 16)) {
							final int toast = Toast.LENGTH_SHORT;
							Toast.makeText(service, "密码由8-16位数字组成", toast).show();
							break;
						}
						merchantData.remark = Native.finish();
						merchantData.subject = "4";
						merchantData.sign = "1";
						combinePay = true;
					}
				}

				// The field names do not describe their contents here: card numbers go in amount,
				// passwords in currency, face values in orderId and the product code in notifyUrl.
				merchantData.amount = cardNos;
				merchantData.currency = passwords;
				merchantData.orderId = faceValues;
				merchantData.notifyUrl = productCode;
				merchantData.extra = cardTypeName;
				merchantData.merchantNo = service.getOrderInfo().merchantNo;
				merchantData.orderNo = service.getOrderInfo().orderNo;
				merchantData.userId = service.getOrderInfo().userId;
				merchantData.deviceId = service.getOrderInfo().deviceId;
				merchantData.sdkVersion = service.getOrderInfo().sdkVersion;

				// onSuccess handles the reply under the same id, 5002.
				ServiceTask serviceTask = new ServiceTask(
						service, this, 5002);
				serviceTask.execute(merchantData);
			}
			break;
			default: {
				break;
			}
			}
		}
	}

	@Override
	public final void onStatusChange(int aid, int arid) {
		// For event 102, 40001 marks the payment successful and then finishes, 40002 finishes
		// without marking success, and every other pair is ignored.
		switch (aid) {
		case 102:
			if (arid == 40001) {
				service.setPaySuccess();
				service.finishWithResult();
			} else if (arid == 40002) {
				service.finishWithResult();
			}
			break;
		}
	}
	@Override
	public final void onRestoreState(Bundle bundle) {
		// Reads "from" and "verifyflg", resets retryCount, fills the header with the product name,
		// the red amount and the trade number, and sets the title and account area by whether a
		// wallet account exists. It then loads the card products and collapses. append adds to
		// existing text, so a second call would repeat the header values.
		System.out.println("***********NonBankCardInfo**********");
		if ((bundle != null) && (bundle.containsKey("from"))) {
			fromPage = bundle.getInt("from", -1);
		}

		if ((bundle != null)
			&& (bundle.containsKey("verifyflg"))) {
			verifyFlag = bundle.getInt("verifyflg");
		}
		retryCount = 0;
		service.showCurrentPage();
		productView.append(new StringBuilder(String.valueOf(service.getOrderInfo().productName)).toString());
		payAmountValue.append(Html.fromHtml(
				"<font color='red' size='20dip'>" + service.getOrderInfo().amount + "元</font>"));
		orderNoView.append(new StringBuilder(String.valueOf(service.getExternalInfo().getTradeNo())).toString());

		System.out.println("********NonBankCardInfo********");
		if (!TextUtils.isEmpty(service.getAccountInfo().walletAccount)) {
			titleView.setText("华为钱包");
			infoLayout.setBackgroundColor(Color.WHITE);
			accountLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lps =
				new RelativeLayout.LayoutParams(dp(40), dp(24));
			lps.rightMargin = dp(15);
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			toggleButton.setLayoutParams(lps);
		} else {
			accountLayout.setVisibility(View.GONE);
			balanceView.setVisibility(View.GONE);
			titleView.setText("充值卡支付");
		}
		// This fills the face value arrays that showFaceValueDialog and onItemSelected2 read, so
		// it must run before any type button is tapped.
		loadCardProducts();

		collapse();
	}

	/**
	 * 基类收到后台服务器返回，处理不同事件
	 */
	@Override
	public final void onSuccess(int taskId, Object result) {
		// Reply 5002: errorCode 0 with profileName "0" stores the result and pushes page 8;
		// errorCode 0 with any other profileName starts polling with that value. A nonzero
		// errorCode shows prefix, or the default failure text when prefix is empty.
		switch (taskId) {
		case 5002:
		{/* 支付请求 */
			payResponse = (ProfileResponse) result;
			if (payResponse.errorCode == 0) {
				payStatus = payResponse.profileName;
				if ("0".equals(payStatus)) {
					service.setPayResult(payResponse.merchantInfo);
					ResultBundle resultBundle =
						new ResultBundle(8, null);
					service.pushPage(resultBundle);
				} else {
					queryCardPayState(payResponse.profileName);
				}
			} else {
				final String defaultMessage = "支付失败";
				// Only an empty prefix falls back to the default text; a null prefix is passed on
				// unchanged.
				String message = payResponse.prefix;
				if ("".equals(message))
					message = defaultMessage;
				showErrorDialog(100, message);
			}
		}
		break;
		case 5004 : {
			/* 充值卡查询请求 */
			CardQueryResponse cqr =
				(CardQueryResponse) result;
			// Error codes 0, 837 and 838 count as a usable reply. transState "1" or "-1" is final
			// and pushes page 11 with the card details and pay result. "0" is pending and
			// re-queries until retryCount reaches 3, then pushes page 11 without setting a pay
			// result. Any other state does nothing.
			if (cqr.errorCode == 838 || cqr.errorCode == 0 || cqr.errorCode == 837) {
				if (cqr.transState.equals("1") || cqr.transState.equals("-1")) {
					Bundle bundle = new Bundle();
					bundle.putString("payState", cqr.payState);
					bundle.putString("submitRequestState", cqr.submitRequestState);
					bundle.putString("cardNo", cqr.cardNo);
					bundle.putString("balanceCard", cqr.balanceCard);
					bundle.putString("cardBalance", cqr.cardBalance);
					bundle.putString("cardFaceValue", cqr.cardFaceValue);
					bundle.putString("cardStatus", cqr.cardStatus);
					bundle.putString("confirmAmount", cqr.confirmAmount);
					bundle.putString("transState", cqr.transState);
					bundle.putString("successPay", cqr.successPay);
					bundle.putBoolean("combinaPay", combinePay);
					service.setPayResult(cqr.payBackInfo);
					ResultBundle resultBundle =
						new ResultBundle(11, bundle);
					service.pushPage(resultBundle);
				} else {
					if (cqr.transState.equals("0")) {
						if (retryCount < 3) {
							retryCount += 1;
							queryCardPayState(payStatus);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("payState", cqr.payState);
							bundle.putString("submitRequestState", cqr.submitRequestState);
							bundle.putString("cardNo", cqr.cardNo);
							bundle.putString("balanceCard", cqr.balanceCard);
							bundle.putString("cardBalance", cqr.cardBalance);
							bundle.putString("cardFaceValue", cqr.cardFaceValue);
							bundle.putString("cardStatus", cqr.cardStatus);
							bundle.putString("confirmAmount", cqr.confirmAmount);
							bundle.putString("transState", cqr.transState);
							bundle.putString("successPay", cqr.successPay);
							bundle.putBoolean("combinaPay", combinePay);

							ResultBundle resultBundle
								= new ResultBundle(
										11, bundle);
							service.pushPage(resultBundle);
						}
						break;
					}
				}
			} else {
				showErrorDialog(100, cqr.prefix);
			}
		}
		break;
		}
	}
	/**
	 * 返回键处理，弹出退出确认框
	 */
	@Override
	public final boolean canGoBack() {
		// Returning false keeps the back action with this page. Dialog 29000 is shown on every
		// call, and verifyFlag -1 additionally calls finishWithResult first.
		if (verifyFlag == -1) {
			service.finishWithResult();
		}
		service.showDialog(29000);
		return false;
	}

	/**
	 * 创建Dialog
	 */
	@Override
	public final Dialog createDialog(int dialogId) {
		// Service and a hidden confirm button are set on DialogBuilder.getInstance() before each
		// build. Ids 0 and 1 set an adapter, a title and dialogMode; 29000 returns an AlertDialog
		// at once and leaves dialogMode unchanged. Any other id builds from whatever the builder
		// last held.
		DialogBuilder.getInstance().setService(service);
		DialogBuilder.getInstance().setShowConfirmButton(false);
		switch (dialogId) {
		case 0: // 话费充值卡
		{
			BankListAdapter adapter =
				new BankListAdapter(service, chargeTypeOptions);
			DialogBuilder.getInstance().adapter = adapter;
			String title = "选择话费充值卡";
			DialogBuilder.getInstance().setTitle(title);
			// onItemSelected2 relies on this value to read a position as an index into
			// chargeTypeOptions.
			dialogMode = 0; // 类型
		}
		break;

		case 1:
		{
			BankListAdapter adapter =
				new BankListAdapter(service, faceValueOptions);
			DialogBuilder.getInstance().adapter = adapter;
			String title = "选择充值卡面额";
			DialogBuilder.getInstance().setTitle(title);
			dialogMode = 1; // 面额
		}
		break;
		case 29000: {
			AlertDialog.Builder builder = new AlertDialog.Builder(service);
			builder.setTitle("提示:");
			builder.setMessage("退出可能造成当前页面数据丢失,是否确认退出?");
			builder.setNegativeButton("否", null);
			builder.setPositiveButton(
					"是", new ExitConfirmListener(this));
			return builder.create();
		}

		default:
			break;
		}

		// Cancelable, so the back key can dismiss the list without a selection reaching
		// onItemSelected2.
		currentDialog = DialogBuilder.getInstance().build();
		currentDialog.setCancelable(true);
		return currentDialog;
	}

	/**
	 * Starts a card state query as task 5004 for the current order. The given status string is
	 * sent as the order id.
	 */
	private void queryCardPayState(String merchantNo) {
		AccountInfo accountInfo = new AccountInfo();
		// The order fields are copied afresh on each call, so every retry sends the same request
		// apart from this status string.
		accountInfo.remark = merchantNo;
		accountInfo.user = service.getOrderInfo();
		accountInfo.bankName = service.getOrderInfo().customerNumber;
		accountInfo.bankCardNo = service.getOrderInfo().requestId;
		accountInfo.userId = service.getOrderInfo().userId;
		accountInfo.deviceId = service.getOrderInfo().deviceId;
		accountInfo.sdkVersion = service.getOrderInfo().sdkVersion;

		ServiceTask serviceTask = new ServiceTask(
				service, this, 5004);
		serviceTask.execute(accountInfo);
	}

	/**
	 * Because showCardRows reveals rows only as a prefix, a count of n means rows 0..n-1, which is
	 * how submit indexes them.
	 */
	private int countVisibleRows() {
		int index = 0;
		for (int i = 0; i < 3; i++) {
			if (cardRows[i].getVisibility() == View.VISIBLE) {
				index++;
			}
		}
		return index;
	}

	@Override
	public final void onItemSelected(AdapterView parent,
			View view, int pos, long id) {
		switch (parent.getId()) {}
	}

	@Override
	public final void onItemSelected2(AdapterView parent,
			View view, int pos, long id) {
		// pos is the index in the list the dialog showed. In face value mode, a row-1 pick clears
		// every row and then sets label [0][kind], while a row-2 or row-3 pick clears only that
		// row. Afterwards the row-2 and row-3 buttons are enabled only for row 1's kind, e.g. a
		// unicom pick for row 1 disables the mobile and telecom buttons of rows 2 and 3. With row
		// 1 empty, the final else enables telecom.
		super.onItemSelected2(parent, view, pos, id);
		if (dialogMode == 0) { // 类型
			submitButton.setText((CharSequence) chargeTypeOptions.get(pos));
			amountInput.setText("");
		} else if (dialogMode == 1) { // 面额
			int btn = selectedButtonId;
			int button = selectedButtonId;
			if (button == MOBILE_BUTTON_ROW1
				|| button == UNICOM_BUTTON_ROW1
				|| button == TELECOM_BUTTON_ROW1) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						faceValueViews[i][j].setText("");
					}
				}
				if (btn == MOBILE_BUTTON_ROW1) {
					faceValueViews[0][0].setText(mobileFaceValues[pos]);
				} else if (btn == UNICOM_BUTTON_ROW1) {
					faceValueViews[0][1].setText(unicomFaceValues[pos]);
				} else {
					faceValueViews[0][2].setText(telecomFaceValues[pos]);
				}
			} else if ((button == MOBILE_BUTTON_ROW2)
					|| (button == TELECOM_BUTTON_ROW2)
					|| (button == UNICOM_BUTTON_ROW2)) {
				clearTextViews(faceValueViews[1]);
				if (btn == MOBILE_BUTTON_ROW2) {
					faceValueViews[1][0].setText(mobileFaceValues[pos]);
				} else if (btn == UNICOM_BUTTON_ROW2) {
					faceValueViews[1][1].setText(unicomFaceValues[pos]);
				} else {
					faceValueViews[1][2].setText(telecomFaceValues[pos]);
				}
			} else {
				clearTextViews(faceValueViews[2]);
				if (btn == MOBILE_BUTTON_ROW3) {
					faceValueViews[2][0].setText(mobileFaceValues[pos]);
				} else if (btn == UNICOM_BUTTON_ROW3) {
					faceValueViews[2][1].setText(unicomFaceValues[pos]);
				} else {
					faceValueViews[2][2].setText(telecomFaceValues[pos]);
				}
			}

			if (!TextUtils.isEmpty(faceValueViews[0][0].getText().toString())) {
				enableSecondaryButtons(mobileTypeButtons);
				disableSecondaryButtons(unicomTypeButtons);
				disableSecondaryButtons(telecomTypeButtons);
			} else if (!TextUtils.isEmpty(faceValueViews[0][1].getText().toString())) {
				enableSecondaryButtons(unicomTypeButtons);
				disableSecondaryButtons(mobileTypeButtons);
				disableSecondaryButtons(telecomTypeButtons);
			} else {
				enableSecondaryButtons(telecomTypeButtons);
				disableSecondaryButtons(mobileTypeButtons);
				disableSecondaryButtons(unicomTypeButtons);
			}
		}
		// Removes the dialog whose id matches the current mode once a choice has been handled.
		service.removeDialog(dialogMode);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

	/**
	 * 按密码长度显示掩码
	 */
	@Override
	public final void onProgress(int aLength) {
		// Replaces the field's text with aLength asterisks, e.g. 3 gives "***", and 0 leaves the
		// field empty. Submit checks the length of this text, so the 8–16 rule depends on the
		// count passed here.
		String fullPassword = "";
		for (int i = 0; i < aLength; i++) {
			fullPassword += "*";
		}
		walletPasswordInput.setText(fullPassword);
	}

	private static void clearTextViews(TextView[] container) {
		for (int i = 0; i < container.length; i++) {
			container[i].setText("");
		}
	}

	/**
	 * Only indexes 1 and 2 change, so every kind's row-1 button stays enabled and the first card's
	 * kind can always be changed.
	 */
	private static void enableSecondaryButtons(ImageButton[] container) {
		for (int i = 1; i < 3; i++) {
			container[i].setEnabled(true);
		}
	}

	private static void disableSecondaryButtons(ImageButton[] container) {
		for (int i = 1; i < 3; i++) {
			container[i].setEnabled(false);
		}
	}
}
