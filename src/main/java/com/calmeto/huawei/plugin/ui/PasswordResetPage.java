/*
 * Password recovery page for the payment plugin, run in one of three flows picked by the from
 * value in onRestoreState: 29 and 31 check the account with an SMS code, and 30 checks it through
 * a bound card plus ID number and holder name. fillDetail builds the views once, and
 * onRestoreState then hides the parts a flow does not use and, in flow 30, fills the bound-card
 * table. Clicks on 23016 and 3000 reach onButtonClick, which validates the form and starts
 * ServiceTask requests whose replies come back to onSuccess keyed by request id. Requests 1014 and
 * 5002 lead on to 1012, whose outcome goes into resultExtras for result page 10, while 8001 leads
 * to result page 18. The countdown timer, resultExtras and the view fields are shared across these
 * calls and dropped again in onReady.
 */
package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.model.OrderResponse;
import com.calmeto.huawei.plugin.model.PayRequest;
import com.calmeto.huawei.plugin.model.ProfileResponse;
import com.calmeto.huawei.plugin.network.BindCardRequest;
import com.calmeto.huawei.plugin.network.BindCardResult;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;
import java.util.Timer;

public final class PasswordResetPage extends PayPageBase
{
  private TextView boundCardNoText;
  private TextView boundCardTypeText;
  private LinearLayout bindCardLayout;
  private EditText holderNameField;
  private EditText idCardField;
  private LinearLayout newPasswordLayout;
  private Spinner certTypeSpinner;
  private TextView smsNoticeText;
  /**
   * Package-private, like passwordField, passwordLength, countdown, countdownHandler,
   * countdownTimer and resultExtras, so same-package helpers that receive this page, such as
   * ShowPasswordListener and CountdownTask2, can reach them.
   */
  Button sendCodeButton;
  EditText passwordField;
  private CheckBox showPasswordCheck;
  /**
   * Card picked in onRestoreState for flow 30; it supplies memberCardId and cardSpeciesId to
   * requests 1011 and 8001, and stays null in the other flows.
   */
  private BankCard boundCard;
  /**
   * Count of characters entered, as reported to onProgress; showPassword rebuilds the star mask
   * from it.
   */
  int passwordLength;
  /**
   * Seconds left before a new code can be requested; startCountdown, resetCountdown and
   * onRestoreState set it back to 60.
   */
  int countdown;
  private EditText smsCodeField;
  Handler countdownHandler;
  Timer countdownTimer;
  private LinearLayout smsRow;
  private RelativeLayout.LayoutParams tipParams;
  /**
   * Made fresh in each onRestoreState; onSuccess adds nonebankPay, smsverifystatus, resetstatus
   * and from to it before passing it to result page 10.
   */
  Bundle resultExtras;
  private TextView tipText;
  /**
   * View ids 23000 to 23018; fillDetail and onButtonClick repeat most of these numbers as
   * literals, so a changed id must be changed there as well.
   */
  private final int rootId;
  private final int newPasswordLayoutId;
  private final int tipTextId;
  /**
   * The spareId fields hold 23003 to 23007 and 23011 to 23013, which no view in this class is
   * given.
   */
  private final int spareId1;
  private final int spareId23;
  private final int spareId3;
  private final int spareId4;
  private final int spareId5;
  private final int holderNameId;
  private final int certTypeId;
  private final int idCardId;
  private final int spareId6;
  private final int spareId7;
  private final int spareId8;
  private final int smsRowId;
  private final int smsCodeId;
  private final int sendCodeId;
  private final int bindLayoutId;
  private final int smsNoticeId;

  public PasswordResetPage()
  {
    // Only numbers and nulls are set here; the views come from fillDetail, so no view field can be
    // used before it has run.
    this.passwordLength = 0;
    this.countdown = 0;
    this.smsCodeField = null;
    this.countdownHandler = null;
    this.countdownTimer = null;
    this.tipParams = null;
    this.resultExtras = null;
    this.rootId = 23000;
    this.newPasswordLayoutId = 23001;
    this.tipTextId = 23002;
    this.spareId1 = 23003;
    this.spareId23 = 23004;
    this.spareId3 = 23005;
    this.spareId4 = 23006;
    this.spareId5 = 23007;
    this.holderNameId = 23008;
    this.certTypeId = 23009;
    this.idCardId = 23010;
    this.spareId6 = 23011;
    this.spareId7 = 23012;
    this.spareId8 = 23013;
    this.smsRowId = 23014;
    this.smsCodeId = 23015;
    this.sendCodeId = 23016;
    this.bindLayoutId = 23017;
    this.smsNoticeId = 23018;
  }

  // 显示明文密码，或显示与密码等长的掩码
  void showPassword(boolean show)
  {
    // Example: passwordLength 5 with show false gives "*****"; with show true the text comes from
    // the native call and the class keeps only the length, not the password.
    String text = "";
    if (show) {
      text = Native.showPwd("com/calmeto/android/common/crypto/TripleDes");
    } else {
      for (int i = 0; i < this.passwordLength; i++)
        text = text + "*";
    }
    this.passwordField.setText(text);
  }

  @Override
  protected final void fillDetail(RelativeLayout container)
  {
    // Bound-card block: a bold title over a two-row table of card number and card type, hidden by
    // onRestoreState in flows 29 and 31.
    this.bindCardLayout = new LinearLayout(this.service);
    this.bindCardLayout.setId(this.bindLayoutId);
    // Orientation 1 is vertical and 0 horizontal; in the layout params below, -1 is MATCH_PARENT
    // and -2 is WRAP_CONTENT.
    this.bindCardLayout.setOrientation(1);
    TextView bindTitle = new TextView(this.service);
    bindTitle.setPadding(0, 0, 0, dp(10));
    bindTitle.setTextSize(17.0F);
    bindTitle.setTypeface(Typeface.DEFAULT_BOLD);
    bindTitle.setTextColor(-16777216);
    bindTitle.setText("与账户关联的绑卡信息：");
    LinearLayout cardTable = new LinearLayout(this.service);
    cardTable.setOrientation(1);
    // Outer radii of 5 on every corner, with a 1dp inset and matching inner radii, paint only a
    // 1dp rounded ring in #8a95b5, which gives the table a border while the rows draw their own
    // backgrounds inside it.
    float[] outerRadii = new float[8];
    outerRadii[0] = 5.0F;
    outerRadii[1] = 5.0F;
    outerRadii[2] = 5.0F;
    outerRadii[3] = 5.0F;
    outerRadii[4] = 5.0F;
    outerRadii[5] = 5.0F;
    outerRadii[6] = 5.0F;
    outerRadii[7] = 5.0F;
    RectF inset = new RectF(dp(1), dp(1), dp(1), dp(1));
    float[] innerRadii = new float[8];
    innerRadii[0] = 5.0F;
    innerRadii[1] = 5.0F;
    innerRadii[2] = 5.0F;
    innerRadii[3] = 5.0F;
    innerRadii[4] = 5.0F;
    innerRadii[5] = 5.0F;
    innerRadii[6] = 5.0F;
    innerRadii[7] = 5.0F;
    ShapeDrawable tableBackground = new ShapeDrawable(new RoundRectShape(outerRadii, inset, innerRadii));
    tableBackground.getPaint().setColor(Color.parseColor("#8a95b5"));
    cardTable.setBackgroundDrawable(tableBackground);
    cardTable.setLayoutParams(new LinearLayout.LayoutParams(dp(290), -2));
    LinearLayout headerRow = new LinearLayout(this.service);
    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
    // The 1dp side and top margins keep the header inside the ring that the table background
    // paints.
    headerParams.leftMargin = dp(1);
    headerParams.rightMargin = dp(1);
    headerParams.topMargin = dp(1);
    // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
    // top two corners are rounded, to match the table's top edge.
    float[] headerRadii = new float[8];
    headerRadii[0] = 5.0F;
    headerRadii[1] = 5.0F;
    headerRadii[2] = 5.0F;
    headerRadii[3] = 5.0F;
    headerRadii[4] = 0.0F;
    headerRadii[5] = 0.0F;
    headerRadii[6] = 0.0F;
    headerRadii[7] = 0.0F;
    // With no inset the shape is filled solid, so the header row gets a plain light-grey band.
    ShapeDrawable headerBackground = new ShapeDrawable(new RoundRectShape(headerRadii, null, null));
    headerBackground.getPaint().setColor(Color.parseColor("#eceff2"));
    headerRow.setId(39009);
    headerRow.setOrientation(0);
    headerRow.setBackgroundDrawable(headerBackground);
    headerRow.setLayoutParams(headerParams);
    // One params object is shared by all four cells; weight 1 with MATCH_PARENT width splits each
    // row evenly between the number and type columns.
    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(-1, -2);
    cellParams.weight = 1.0F;
    TextView cardNoHeader = new TextView(this.service);
    cardNoHeader.setTextSize(18.0F);
    cardNoHeader.setText("银行卡号");
    // Gravity 17 centres the text in its cell.
    cardNoHeader.setGravity(17);
    cardNoHeader.setLayoutParams(cellParams);
    TextView headerDivider1 = new TextView(this.service);
    headerDivider1.setLayoutParams(new LinearLayout.LayoutParams(dp(1), -1));
    // Dividers are nine-patch images that DrawableLoader loads by file name.
    headerDivider1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));
    TextView cardTypeHeader = new TextView(this.service);
    cardTypeHeader.setTextSize(18.0F);
    cardTypeHeader.setText("银行卡类型");
    cardTypeHeader.setGravity(17);
    cardTypeHeader.setLayoutParams(cellParams);
    TextView headerDivider2 = new TextView(this.service);
    headerDivider2.setLayoutParams(new LinearLayout.LayoutParams(dp(1), -1));
    headerDivider2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));

    headerRow.addView(cardNoHeader);
    headerRow.addView(headerDivider1);
    headerRow.addView(cardTypeHeader);
    headerRow.addView(headerDivider2);
    LinearLayout valueRow = new LinearLayout(this.service);
    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, -2);
    valueParams.leftMargin = dp(1);
    valueParams.rightMargin = dp(1);
    valueRow.setId(39239);
    valueRow.setOrientation(0);
    valueRow.setLayoutParams(valueParams);
    // Filled by onRestoreState as cardTop, four stars and cardLater, so the full card number is
    // never shown.
    this.boundCardNoText = new TextView(this.service);
    this.boundCardNoText.setTextSize(18.0F);
    this.boundCardNoText.setGravity(17);
    this.boundCardNoText.setLayoutParams(cellParams);
    TextView valueDivider1 = new TextView(this.service);
    valueDivider1.setLayoutParams(new LinearLayout.LayoutParams(dp(1), -1));
    valueDivider1.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));
    this.boundCardTypeText = new TextView(this.service);
    this.boundCardTypeText.setTextSize(18.0F);
    this.boundCardTypeText.setGravity(17);
    this.boundCardTypeText.setLayoutParams(cellParams);
    TextView valueDivider2 = new TextView(this.service);
    valueDivider2.setLayoutParams(new LinearLayout.LayoutParams(dp(1), -1));
    valueDivider2.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_y_line.9.png"));
    valueRow.addView(this.boundCardNoText);
    valueRow.addView(valueDivider1);
    valueRow.addView(this.boundCardTypeText);
    valueRow.addView(valueDivider2);
    TextView rowDivider = new TextView(this.service);
    rowDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(1)));
    rowDivider.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_form_x_line.9.png"));
    cardTable.addView(headerRow);
    cardTable.addView(rowDivider);
    cardTable.addView(valueRow);
    this.bindCardLayout.addView(bindTitle);
    this.bindCardLayout.addView(cardTable);
    LinearLayout bindLayout = this.bindCardLayout;
    // Form block; RelativeLayout places its children by their rules, not by addView order, so the
    // chain runs tip, spinner, ID number, holder name, SMS row, notice, then new password.
    RelativeLayout formLayout = new RelativeLayout(this.service);
    formLayout.setId(23000);
    this.tipText = ViewFactory.getInstance().createTextView(23002);
    this.tipText.setText("请输入与此卡对应相关信息：");
    this.tipParams = new RelativeLayout.LayoutParams(-1, -2);
    this.tipText.setLayoutParams(this.tipParams);
    this.certTypeSpinner = ViewFactory.getInstance().createSpinner(23009);
    // 17367048 and 17367049 are the platform simple_spinner_item and simple_spinner_dropdown_item
    // layouts; the spinner has the personal ID card as its single entry.
    ArrayAdapter certAdapter = new ArrayAdapter(this.service, 17367048, new String[] { "个人身份证" });
    certAdapter.setDropDownViewResource(17367049);
    this.certTypeSpinner.setPadding(dp(10), 0, 0, 0);
    this.certTypeSpinner.setAdapter(certAdapter);
    layoutBelow(this.certTypeSpinner, this.tipText, -1, dp(40), dp(10));
    this.idCardField = ViewFactory.getInstance().createEditText(23010);
    // Capped at 20 characters, while onButtonClick accepts only lengths 15 or 18 in flow 30.
    this.idCardField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    this.idCardField.setHint("证件号码");
    this.idCardField.setHintTextColor(-6710887);
    this.idCardField.setPadding(dp(10), 0, 0, 0);
    layoutBelowDefault(this.idCardField, this.certTypeSpinner, -1, dp(40));
    this.holderNameField = ViewFactory.getInstance().createEditText(23008);
    this.holderNameField.setHint("持卡人姓名");
    this.holderNameField.setHintTextColor(-6710887);
    this.holderNameField.setPadding(dp(10), 0, 0, 0);
    layoutBelowDefault(this.holderNameField, this.idCardField, -1, dp(40));
    this.smsRow = new LinearLayout(this.service);
    this.smsRow.setId(23014);
    this.smsRow.setGravity(17);
    this.smsRow.setOrientation(0);
    layoutBelow(this.smsRow, this.holderNameField, -1, dp(40), dp(10));
    // The filter caps the code at 6 characters; input type 3 is the phone keypad class.
    this.smsCodeField = ViewFactory.getInstance().createEditText(23015);
    this.smsCodeField.setLayoutParams(new LinearLayout.LayoutParams(dp(160), dp(40)));
    this.smsCodeField.setHint("短信校验码");
    this.smsCodeField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.smsCodeField.setInputType(3);
    this.smsCodeField.setHintTextColor(-6710887);
    this.smsCodeField.setPadding(dp(10), 0, 0, 0);
    this.sendCodeButton = new Button(this.service);
    // The service is the click listener; onButtonClick handles this button under id 23016.
    this.sendCodeButton.setOnClickListener(this.service);
    this.sendCodeButton.setId(23016);
    this.sendCodeButton.setText("获取短信验证码");
    this.sendCodeButton.setTextColor(-1);
    this.sendCodeButton.setTextSize(16.0F);
    this.sendCodeButton.setGravity(17);
    this.sendCodeButton.setBackgroundDrawable(ButtonDrawables.createSelector(true, "yeepay_button_1.9.png", "yeepay_button_1_pressed.9.png", "yeepay_button_1_pressed.9.png", "yeepay_button_1.9.png"));
    LinearLayout.LayoutParams sendButtonParams = new LinearLayout.LayoutParams(-1, dp(40));
    sendButtonParams.leftMargin = dp(10);
    this.sendCodeButton.setLayoutParams(sendButtonParams);
    this.smsRow.addView(this.smsCodeField);
    this.smsRow.addView(this.sendCodeButton);
    this.smsNoticeText = new TextView(this.service);
    // Starts GONE (8), yet it still anchors the new-password block through that block's BELOW and
    // ALIGN_LEFT rules.
    this.smsNoticeText.setVisibility(8);
    this.smsNoticeText.setId(23018);
    // Parsed as HTML so that the account's phone number shows underlined in blue.
    this.smsNoticeText.setText(Html.fromHtml("验证码短信姜发送至手机<u><font color='blue'>" + this.service.getAccountInfo().phone + "</font></u>,请及时查看."));
    this.smsNoticeText.setTextSize(12.0F);
    this.smsNoticeText.setMaxLines(2);
    this.smsNoticeText.setGravity(3);
    RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(-1, -2);
    noticeParams.topMargin = dp(5);
    // Rule 3 is BELOW and rule 5 is ALIGN_LEFT, so the notice sits under the SMS row, lined up
    // with its left edge.
    noticeParams.addRule(3, this.smsRow.getId());
    noticeParams.addRule(5, this.smsRow.getId());
    this.smsNoticeText.setLayoutParams(noticeParams);
    //设置新密码
    this.newPasswordLayout = new LinearLayout(this.service);
    this.newPasswordLayout.setOrientation(1);
    TextView passwordTitle = new TextView(this.service);
    passwordTitle.setPadding(0, dp(15), 0, 0);
    passwordTitle.setTextColor(Color.DKGRAY);
    passwordTitle.setTextSize(16.0F);
    passwordTitle.setText("请输入新支付密码：");
    this.passwordField = ViewFactory.getInstance().createEditText(0);
    this.passwordField.setPadding(dp(10), 0, 0, 0);
    LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(-1, dp(40));
    passwordParams.topMargin = dp(5);
    this.passwordField.setInputType(3);
    // At most 16 characters, the same upper bound that validateInputs checks.
    this.passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    this.passwordField.setHint("请输入支付密码");
    this.passwordField.setTag(Integer.valueOf(0));
    // The base class's secure input is attached here; onProgress and showPassword then overwrite
    // the field with a mask or with the native text.
    bindSecureInput(this.passwordField);
    this.passwordField.setLayoutParams(passwordParams);
    //显示密码
    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(-1, -2));
    checkParams.setMargins(0, dp(5), 0, 0);
    this.showPasswordCheck = new CheckBox(this.service);
    this.showPasswordCheck.setText("显示密码");
    this.showPasswordCheck.setTextSize(15.0F);
    this.showPasswordCheck.setTextColor(-16777216);
    this.showPasswordCheck.setLayoutParams(checkParams);
    this.showPasswordCheck.setOnClickListener(new ShowPasswordListener(this));
    this.newPasswordLayout.addView(passwordTitle);
    this.newPasswordLayout.addView(this.passwordField);
    this.newPasswordLayout.addView(this.showPasswordCheck);
    LinearLayout passwordLayout = this.newPasswordLayout;
    passwordLayout.setId(23001);
    RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
    passwordLayoutParams.topMargin = dp(5);
    // Chained under the notice, which in turn sits under the SMS row.
    passwordLayoutParams.addRule(3, this.smsNoticeText.getId());
    passwordLayoutParams.addRule(5, this.smsNoticeText.getId());
    passwordLayout.setLayoutParams(passwordLayoutParams);

    formLayout.addView(this.tipText);
    formLayout.addView(this.certTypeSpinner);
    formLayout.addView(this.holderNameField);
    formLayout.addView(this.idCardField);
    formLayout.addView(this.smsRow);
    formLayout.addView(this.smsNoticeText);
    formLayout.addView(this.newPasswordLayout);
    // The form goes under the bound-card block, and both are added to the container the base class
    // passes in.
    layoutBelow(formLayout, bindLayout, -1, -2, 10);
    container.addView(bindLayout);
    container.addView(formLayout);
  }

  private void startCountdown()
  {
    // Starts at 60 with the button disabled; CountdownTask2 is scheduled with no delay and a 1000
    // ms period, so it runs at once and then every second.
    this.countdown = 60;
    this.sendCodeButton.setEnabled(false);
    this.countdownTimer = new Timer();
    this.countdownTimer.schedule(new CountdownTask2(this), 0L, 1000L);
  }

  private void resetCountdown()
  {
    // Does nothing until startCountdown has made a timer; after cancel the reference stays set, so
    // later calls cancel again and relabel the button.
    if (this.countdownTimer != null)
    {
      this.countdownTimer.cancel();
      this.countdown = 60;
      this.sendCodeButton.setEnabled(true);
      this.sendCodeButton.setText("重新获取");
    }
  }

  private boolean validateInputs()
  {
    boolean valid = true;
    // Trimming and then removing every space means " 12 34 56 " counts as the 6 characters
    // "123456".
    String codeText = this.smsCodeField.getText().toString().trim().replace(" ", "");
    String pwdText = this.passwordField.getText().toString().trim().replace(" ", "");
    // The SMS code is checked first and the password only once the code passes, so at most one
    // toast appears and focus moves to the first bad field.
    if ((TextUtils.isEmpty(codeText)) || (codeText.length() != 6))
    {
      CallUtil.showToast("请输入6位数字的验证码");
      this.smsCodeField.requestFocus();
      valid = false;
    } else {
    	// While masked, the field holds one star per entered character, so this length is the
    	// count onProgress reported: 8 passes and 7 fails.
    	if ((TextUtils.isEmpty(pwdText)) || (pwdText.length() < 8) || (pwdText.length() > 16)){
    		CallUtil.showToast("请输入8-16位的支付密码");
    	    this.passwordField.requestFocus();
    	    valid = false;
    	}
  	}
    return valid;
  }

  @Override
  public final void onButtonClick(int viewId)
  {
    // The base class handles the click first; the switch only adds this page's own work.
    super.onButtonClick(viewId);
    boolean validFlag = true;
    switch (viewId)
    {
    case 23016:
    	// Flows 29 and 31 ask for a code with the account id alone, as request 1008.
    	if (this.selectedIndex == 31 || this.selectedIndex == 29){
    		new ServiceTask(this.service, this, 1008, "正在申请短信验证码...").execute(new Object[] { this.service.getAccountInfo().accountId });
    	}
    	if (this.selectedIndex == 30){
    		BindCardRequest bindRequest = new BindCardRequest();
    		// With no bound card, the request goes out with its fields as BindCardRequest's
    		// constructor left them.
    		if (this.boundCard != null){
    			bindRequest.bindCardId = this.boundCard.memberCardId;
    			bindRequest.idCard = this.idCardField.getText().toString();
    			bindRequest.userId = this.service.getAccountInfo().accountId;
    			bindRequest.userName = this.holderNameField.getText().toString();
    		}
    		// Request 1011 sends the card id with the ID number and name exactly as typed, without
    		// trimming.
    		new ServiceTask(this.service, this, 1011, "正在申请短信验证码...").execute(new Object[] { bindRequest });
    	}
    	break;
    case 3000:
    	// The short-circuit runs validateInputs only in flow 31, so it cannot raise a toast for
    	// flow 30 here.
    	if (this.selectedIndex == 31 && validateInputs())
	      {
	        String uid = this.service.getAccountInfo().accountId;
	        String codeText = this.smsCodeField.getText().toString().trim().replace(" ", "");
	        new ServiceTask(this.service, this, 1014, "正在认证用户身份...").execute(new Object[] { uid, codeText });
	        // The countdown stops right after the request is queued, which re-enables the button
	        // so the user can ask for another code.
	        resetCountdown();
	      }
    	if (this.selectedIndex == 30){
    		 // Checks run in order: ID length 15 or 18, then a non-blank holder name, then a
    		 // 6-character code; the first failure raises a toast and focuses its field. Example:
    		 // a 17-character ID stops at the first check.
    		 if (this.idCardField.getText().length() != 15 && this.idCardField.getText().length() != 18)
		      {
		        CallUtil.showToast("请检查您的身份证号码是否填写正确");
		        this.idCardField.requestFocus();
		        validFlag = false;
		      } else if (TextUtils.isEmpty(this.holderNameField.getText().toString().trim().replace(" ", "")))
		      {
		        CallUtil.showToast("请输入持卡人姓名");
		        this.holderNameField.requestFocus();
		        validFlag = false;
		      } else {
		    	  String codeText = this.smsCodeField.getText().toString().trim().replace(" ", "");
					if ((TextUtils.isEmpty(codeText)) || (codeText.length() != 6)){
						CallUtil.showToast("请输入6位数字的验证码");
				  	    this.smsCodeField.requestFocus();
					    validFlag = false;
					}
		      }
		      if (validFlag){
			        // Card payment (request 8001) with resetPassword "true"; card number, expiry
			        // and CVV2 stay empty, and the card is named by memberCardId instead.
			        PayRequest payRequest = new PayRequest();
			        payRequest.params = this.service.getOrderInfo();
			        payRequest.requestTime = CallUtil.getRequestTime();
			        payRequest.amount = this.service.getOrderInfo().amount;
			        payRequest.cardNo = "";
			        payRequest.bindType = "1";
			        // This reads boundCard, which onRestoreState sets for flow 30.
			        payRequest.bankId = this.boundCard.cardSpeciesId;
			        payRequest.payType = "3";
			        payRequest.expireDate = "";
			        payRequest.orderId = this.service.getExternalInfo().getOrderId();
			        payRequest.currency = "1";
			        payRequest.cvv2 = "";
			        payRequest.mobile = "";
			        payRequest.channel = "6";
			        payRequest.memberCardId = this.boundCard.memberCardId;
			        payRequest.email = "";
			        payRequest.bankName = "";
			        payRequest.province = "";
			        payRequest.city = "";
			        payRequest.branchName = "";
			        payRequest.name = this.holderNameField.getText().toString();
			        payRequest.idCardNo = this.idCardField.getText().toString();
			        payRequest.smsCode = this.smsCodeField.getText().toString();
			        payRequest.terminalType = "5";
			        payRequest.resetPassword = "true";
			        new ServiceTask(this.service, this, 8001, "支付中，请稍候...").execute(new Object[] { payRequest });
			        resetCountdown();
			      }
    	}
    	// Flow 29: once validateInputs passes, a balance payment is built as request 5002 with
    	// resetPassword "true".
    	if (this.selectedIndex == 29){
    		if (validateInputs()){
    			MerchantData merchantData = new MerchantData();
    		    merchantData.orderId = this.service.getExternalInfo().getOrderId();
    		    merchantData.cardNo = "";
    		    merchantData.cvv2 = "";
    		    merchantData.expireDate = "";
    		    // The first union card code becomes payTypeCode, and an empty list gives an empty
    		    // code.
    		    ArrayList payTypes = this.service.getExternalInfo().getUnionCards();
    		    if (payTypes.size() > 0)
    		      merchantData.payTypeCode = ((String)payTypes.get(0));
    		    else
    		      merchantData.payTypeCode = "";
    		    merchantData.payMode = "3";
    		    merchantData.payPassword = "";
    		    merchantData.bankPay = "0";
    		    merchantData.subject = "1";
    		    merchantData.returnUrl = this.smsCodeField.getText().toString().replace(" ", "");
    		    merchantData.resetPassword = "true";
    		    merchantData.user = this.service.getOrderInfo();
    		    new ServiceTask(this.service, this, 5002, "支付中，请稍候...").execute(new Object[] { merchantData });
    		    resetCountdown();
    		}
    	}
      break;
    }
  }

  @Override
  protected final void onSuccess(int requestId, Object retValue)
  {
	  // Each case matches a request id sent from onButtonClick or a follow-up request started
	  // below.
	  switch (requestId)
    {
    case 8001:
    	OrderResponse orderResponse = (OrderResponse)retValue;
    	// Success needs error code 0, an order number equal to the current order id and a status
    	// of SUCCESS in any letter case; then result page 18 is pushed.
    	if ((orderResponse != null) && (orderResponse.errorCode == 0) && (orderResponse.orderNo.equals(this.service.getExternalInfo().getOrderId()))
    			&& (orderResponse.status.equalsIgnoreCase("SUCCESS")))
    	{
    		this.service.setPayResult(orderResponse.merchantInfo);
    		this.service.pushPage(new ResultBundle(18,null));
    	} else {
    		showErrorDialog(0, orderResponse.prefix);
    	}
    	break;
    case 5002:
        ProfileResponse profileResponse = (ProfileResponse)retValue;
        // On success nonebankPay 0 goes into resultExtras, and request 1012 is sent with the
        // account id and the native value; its reply pushes the result page.
        if ((profileResponse != null) && (profileResponse.errorCode == 0)){
            this.service.setPayResult(profileResponse.merchantInfo);
            this.resultExtras.putInt("nonebankPay", 0);
            new ServiceTask(this.service, this, 1012).execute(new Object[] { this.service.getAccountInfo().accountId,
            Native.finish() });
        }else{
        	showErrorDialog(0, profileResponse.prefix);
        }
    	break;
    case 1008:
    	BaseInfo baseInfo = (BaseInfo)retValue;
    	// Here errorMsg carries the phone number shown in the toast, so an empty one counts as
    	// failure even with error code 0. Toast duration 1 is LENGTH_LONG.
    	if ((baseInfo.errorCode == 0) && (!"".equals(baseInfo.errorMsg)))
        {
          startCountdown();
          Toast.makeText(this.service, "短信验证码成功发送至手机" + baseInfo.errorMsg, 1).show();
        }else
        	showErrorDialog(0, baseInfo.prefix);
    	break;
    case 1011:
    	BindCardResult bindCardResult = (BindCardResult)retValue;
    	// On success the countdown starts whether or not a phone number came back; only the toast
    	// needs one.
    	if ((bindCardResult.errorCode == 0) && ("SUCCESS".equals(bindCardResult.state)))
        {
          startCountdown();
          if (!"".equals(bindCardResult.phone))
          {
            Toast.makeText(this.service, "短信验证码成功发送至手机" + bindCardResult.phone, 1).show();
          }
        }else{
        	showErrorDialog(0, bindCardResult.prefix);
        }
    	break;
    case 1014:
        BaseInfo baseInfo3 = (BaseInfo)retValue;
        // The code passes only when suffix equals SUCCESS exactly; then smsverifystatus 1 is
        // recorded and request 1012 follows.
        if ((baseInfo3 != null) && (baseInfo3.errorCode == 0) && ("SUCCESS".equals(baseInfo3.suffix)))
        {
          this.resultExtras.putInt("smsverifystatus", 1);
          new ServiceTask(this.service, this, 1012).execute(new Object[] { this.service.getAccountInfo().accountId,
            Native.finish() });
        }else{
        	showErrorDialog(0, baseInfo3.prefix);
        }
    	break;
    case 1012:
    	BaseInfo baseInfo2 = (BaseInfo)retValue;
    	// Both outcomes lead to result page 10, with resetstatus telling which one it was and from
    	// set to 94.
    	if ((baseInfo2 != null) && (baseInfo2.errorCode == 0)){
    		this.resultExtras.putBoolean("resetstatus", true);
    	} else {
    		this.resultExtras.putBoolean("resetstatus", false);
    	}
    	this.resultExtras.putInt("from", 94);
    	this.service.pushPage(new ResultBundle(10, this.resultExtras));
    	break;
    }
  }

  @Override
  public final void onProgress(int length)
  {
    // New input hides the plain text: the box is unchecked and the field is redrawn with one star
    // per character, so length 3 gives "***".
    this.showPasswordCheck.setChecked(false);
    this.passwordLength = length;
    String text = "";
    for (int i = 0; i < this.passwordLength; i++)
      text = text + "*";
    this.passwordField.setText(text);
  }

  @Override
  public final void onReady()
  {
    // Drops every view, the chosen card and the result bundle, and cancels any timer; these fields
    // stay null until fillDetail and onRestoreState run again.
    this.tipText = null;
    this.tipParams = null;
    this.holderNameField = null;
    this.idCardField = null;
    this.smsRow = null;
    this.smsCodeField = null;
    this.sendCodeButton = null;
    this.smsNoticeText = null;
    this.certTypeSpinner = null;
    this.boundCardNoText = null;
    this.boundCardTypeText = null;
    this.boundCard = null;
    this.bindCardLayout = null;
    this.newPasswordLayout = null;
    this.passwordField = null;
    this.showPasswordCheck = null;
    this.countdownHandler = null;
    if (this.countdownTimer != null)
    {
      this.countdownTimer.cancel();
      this.countdownTimer = null;
    }
    this.resultExtras = null;
  }

  @Override
  public final void onRestoreState(Bundle bundle)
  {
    super.onRestoreState(bundle);
    this.service.showCurrentPage();
    this.infoLayout.setVisibility(8);
    this.titleView.setText("密码找回");
    // With no from key, the previous selectedIndex is kept.
    if (bundle!=null && bundle.containsKey("from")){
    	this.selectedIndex = bundle.getInt("from");
    }
    System.out.println("#####from:"+this.selectedIndex);
    // A fresh bundle on each visit keeps earlier keys from reaching the next result page.
    this.resultExtras = new Bundle();
    // The old timer is cancelled but its reference is kept, then countdown goes back to 60 and a
    // new CountdownHandler2 is created.
    if (this.countdownTimer != null) {
		this.countdownTimer.cancel();
	}
    this.countdownHandler = null;
    this.countdown = 60;
    this.countdownHandler = new CountdownHandler2(this);

    // Flows 29 and 31 hide the bound-card block, spinner, ID and name fields, leaving the SMS row
    // and new password; flow 30 hides the new password instead. Flow 31 keeps the default
    // done-button background, and any other value changes no views.
    switch (this.selectedIndex)
    {
    case 29: // 短信验证后用账户余额支付并重置密码
    	this.doneButton.setText("确认");
        this.doneButton.setBackgroundDrawable(ButtonDrawables.createSelector(true, "yeepay_button_submit.9.png",
          "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png"));
    	this.bindCardLayout.setVisibility(View.GONE);
        this.tipText.setVisibility(View.VISIBLE);
        this.tipText.setText("请输入短信验证码验证当前账户信息,通过后我们将用您的账户余额进行支付，并重置密码");
        this.certTypeSpinner.setVisibility(View.GONE);
        this.idCardField.setVisibility(View.GONE);
        this.holderNameField.setVisibility(View.GONE);
    	break;
    case 31: // 短信验证后输入新的支付密码
    	doneButton.setText("确认");
    	bindCardLayout.setVisibility(View.GONE);
    	tipText.setVisibility(View.VISIBLE);
    	tipText.setText("请输入短信验证验证当前账号信息，验证通过后请在下栏输入新的支付密码并提交");
    	certTypeSpinner.setVisibility(View.GONE);
    	idCardField.setVisibility(View.GONE);
    	holderNameField.setVisibility(View.GONE);
    	break;
    case 30: // 通过绑卡找回支付密码
    	this.doneButton.setText("确认");
    	this.doneButton.setBackgroundDrawable(ButtonDrawables.createSelector(true, "yeepay_button_submit.9.png",
    	  "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png"));
    	this.newPasswordLayout.setVisibility(View.GONE);
    	ArrayList boundCards = this.service.getAccountInfo().bindCards;
    	// A missing or empty card list falls through to the toast and closePage, because the break
    	// inside this block is reached only when there are cards.
    	if (boundCards != null && boundCards.size() > 0) {
    		// 选择 bindTime 最小的绑定卡
    		this.boundCard = (BankCard) boundCards.get(0);
    		long earliest = Long.MAX_VALUE;
    		for (int i = 0; i < boundCards.size(); i++) {
    			String bindTime = ((BankCard) boundCards.get(i)).submitTime;
    			long time;
    			// Blank times are skipped, and <= means the last of equal times wins: submitTime
    			// "300", "100", "100" picks index 2. If no card has a time, index 0 stays; a
    			// non-numeric time throws NumberFormatException from Long.parseLong.
    			if (bindTime != null && !"".equals(bindTime) && (time = Long.parseLong(bindTime)) <= earliest) {
    				this.boundCard = (BankCard) boundCards.get(i);
    				earliest = time;
    			}
    		}
    		System.out.println("bind Size=========" + boundCards.size());
    		// Only the leading and trailing parts of the number are shown, joined by four stars.
    		this.boundCardNoText.setText(this.boundCard.cardTop + "****" + this.boundCard.cardLater);
    		this.boundCardTypeText.setText(this.boundCard.cardSpeciesName);
    		break;
    	}
    	Toast.makeText(this.service, "页面跳转错误,无绑卡记录.", 1).show();
    	this.service.closePage();
    	break;
    default:
    	break;
    }
  }
}
