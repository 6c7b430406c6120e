package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.layout.ViewFactory;

/**
 * 修改密码
 * 
 */

public final class ResetPasswordFragment extends PayPageBase
{

	EditText newPasswordInput;
	private CheckBox showPasswordBox;
	int passwordLength = 0;

	// Shows the real password, or one '*' per entered character
	static void showPassword(ResetPasswordFragment fragment, boolean visible)
	{
		String content = "";
		if (visible)
		{
			content = Native.showPwd("com/calmeto/android/common/crypto/TripleDes");
		}
		else
		{
			for (int i = 0; i < fragment.passwordLength; i++)
			{
				content += "*";
			}
		}
		fragment.newPasswordInput.setText(content);
	}

	@Override
	public  void onReady()
	{
		newPasswordInput = null;
		showPasswordBox = null;

	}

	@Override
	public final void onRestoreState(Bundle savedInstanceState)
	{
		// Fills the success panel with order data. The amount comes from bankCardNo and the
		// balance is shown in red.
		service.showCurrentPage();
		titleView.setText("密码重置");
		showSuccess();
		infoLayout.setBackgroundColor(Color.WHITE);
		accountLayout.setVisibility(View.VISIBLE);
		accountView.setVisibility(View.VISIBLE);
		balanceView.setVisibility(View.VISIBLE);
		productView.append(service.getOrderInfo().productName);
		payAmountValue.setText(service.getOrderInfo().amount + "元");
		orderNoView.append(service.getExternalInfo().getOrderNo());
		successTitle.append(Html.fromHtml("<font color='red'>" + service.getPayResult().balance + "元</font>"));
	}

	@Override
	public final boolean canGoBack()
	{
		// Back is blocked, so this page is left only through finishWithResult.
		return false;
	}

	@Override
	protected void onSuccess(int requestCode, Object payResult)
	{
		switch (requestCode)
		{
			// 密码重置
			case 1012:
				BaseInfo changePwdResult = (BaseInfo) payResult;
				// A null result counts as a failure and the page stays open.
				if (changePwdResult != null && changePwdResult.errorCode == 0)
				{
					Toast.makeText(service, "密码重置成功", Toast.LENGTH_LONG).show();
					service.finishWithResult();
				}
				else
				{
					Toast.makeText(service, "密码重置失败", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public final void onButtonClick(int requestCode)
	{
		super.onButtonClick(requestCode);
		// 1014 toggles between the expanded and the collapsed info view.
		if (requestCode == 1014)
		{
			if (expanded)
			{
				showSuccess();
			}
			else
			{
				showInfoOnly();
			}
		}
		else
		{
			switch (requestCode)
			{
				case 3000:
					// Spaces are removed before the length check, but the length still comes from
					// the asterisk mask.
					String newPwdStr = newPasswordInput.getText().toString().trim().replace(" ", "");
					boolean isValid = true;
					if (TextUtils.isEmpty(newPwdStr) || newPwdStr.length() < 8 || newPwdStr.length() > 16)
					{
						CallUtil.showToast("请输入8-16位新密码");
						newPasswordInput.requestFocus();
						isValid = false;
					}

					if (isValid)
					{
						// The password is read from the native module at the moment of sending.
						new ServiceTask(service, this, 1012).execute(service.getAccountInfo().userId, Native
								.finish());
					}
					break;
			}
		}
	}

	@Override
	protected void fillDetail(RelativeLayout container)
	{
		LinearLayout infoLayout = new LinearLayout(service);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		infoLayout.setLayoutParams(layoutParams);

		TextView rstpwdTextView = new TextView(service);
		rstpwdTextView.setPadding(dp(15), dp(15), 0, 0);
		rstpwdTextView.setTextColor(Color.DKGRAY);
		rstpwdTextView.setTextSize(19);
		rstpwdTextView.setText("请输入新支付密码：");
		newPasswordInput = ViewFactory.getInstance().createEditText(0);
		newPasswordInput.setPadding(dp(5), 0, 0, 0);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40));
		layoutParams.topMargin = dp(10);
		layoutParams.leftMargin = dp(15);
		// Phone input type with a 16-character cap, which matches the upper limit of the length
		// check.
		newPasswordInput.setInputType(InputType.TYPE_CLASS_PHONE);
		newPasswordInput.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(16) });
		newPasswordInput.setHint("请输入支付密码");
		newPasswordInput.setTag(0);
		bindSecureInput(newPasswordInput);
		newPasswordInput.setLayoutParams(layoutParams);

		// 密码隐藏
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams1.setMargins(dp(10), dp(10), dp(10), 0);
		showPasswordBox = new CheckBox(service);
		showPasswordBox.setText("显示密码");
		showPasswordBox.setTextColor(Color.BLACK);
		showPasswordBox.setLayoutParams(layoutParams1);
		showPasswordBox.setOnClickListener(new ResetShowPasswordListener(this));

		infoLayout.addView(rstpwdTextView);
		infoLayout.addView(newPasswordInput);
		infoLayout.addView(showPasswordBox);
		container.addView(infoLayout);
	}

	/**
	 * Unchecks "show password" on each key entry so the field goes back to asterisks.
	 */
	@Override
	public final void onProgress(int currentLen)
	{
		this.showPasswordBox.setChecked(false);
		String content = "";
		this.passwordLength = currentLen;
		for (int i = 0; i < this.passwordLength; i++)
		{
			content += "*";
		}
		this.newPasswordInput.setText(content);
		;
	}
}
