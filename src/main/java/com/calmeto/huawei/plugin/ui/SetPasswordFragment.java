package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.model2.CardDetail;
import com.calmeto.huawei.plugin.model2.CardInfo;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model2.TokenInfo;
import com.calmeto.huawei.plugin.model.TokenResponse;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.layout.ViewFactory;

/**
 * Page where the user sets a password. It registers the account (request 1002) and, when
 * selectedIndex is 33, also binds a card (request 8003). Either way it then pushes result page 10.
 */
public final class SetPasswordFragment extends PayPageBase
{

	CheckBox showPasswordBox;
	EditText passwordInput;
	int passwordLength = 0;
	private boolean bindSuccess;

	private boolean registerSuccess = false;
	private final int nextRequestCode = 26000;

	// Shows the real password, or one '*' per entered character
	static void showPassword(SetPasswordFragment fragment, boolean visible)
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
		fragment.passwordInput.setText(content);
	}

	@Override
	public  void onReady()
	{
		// Drops view references. fillDetail creates them again, so they must not be used before
		// that runs.
		passwordInput = null;
		showPasswordBox = null;
	}

	@Override
	public final void onRestoreState(Bundle savedInstanceState)
	{
		super.onRestoreState(savedInstanceState);
		service.showCurrentPage();
		// Hides the inherited info, account and done views so only the password form shows.
		infoLayout.setVisibility(View.GONE);
		accountLayout.setVisibility(View.GONE);
		doneButton.setVisibility(View.GONE);
		if (savedInstanceState != null)
		{
			// "from" is restored only if it was saved; otherwise selectedIndex keeps its current
			// value.
			if (savedInstanceState.containsKey("from"))
			{
				selectedIndex = savedInstanceState.getInt("from");
			}

		}
		titleView.setText("设置密码");
	}

	@Override
	protected void onSuccess(int requestCode, Object payResult)
	{
		switch (requestCode)
		{
			// 账户注册
			case 1002:

				TokenResponse registerResult = (TokenResponse) payResult;
				Bundle bundle1 = new Bundle();
				// Registration succeeds only when errorCode is 0 and the token is not empty. The
				// token then becomes userId.
				if (registerResult.errorCode == 0 && !"".equals(registerResult.token))
				{
					registerSuccess = true;
					service.getAccountInfo().userId = registerResult.token;
					// For index 33 the result page waits for the bind call, so this break skips
					// pushing it here.
					if (selectedIndex == 33)
					{
						CardDetail cardDetail = new CardDetail();
						cardDetail.setCardId(service.getExternalInfo().getHuaweiAccount());
						cardDetail.setCardPhone(service.getOrderInfo().appId);
						cardDetail.setCardType(service.getOrderInfo().requestId);
						cardDetail.setCardStatus(service.getExternalInfo().getStatus());
						cardDetail.setCardNumber(service.getAccountInfo().userId);
						/** 创建异步连接任务 */
						new ServiceTask(service, this, 8003).execute(cardDetail);
						break;
					}
				}
				else
				{
					registerSuccess = false;
				}
				// from 24 marks a result that comes from registration only.
				bundle1.putInt("from", 24);
				bundle1.putBoolean("registerStatus", registerSuccess);
				service.pushPage(new ResultBundle(10, bundle1));
				break;

			// 用户绑定
			case 8003:
				TokenInfo userbindResult = (TokenInfo) payResult;
				Bundle bundle = new Bundle();
				// Binding succeeds only if the token equals SUCCESS, ignoring case.
				if (userbindResult.errorCode == 0 && "SUCCESS".equalsIgnoreCase(userbindResult.getToken()))
				{
					bindSuccess = true;
				}
				else
				{
					bindSuccess = false;
				}
				bundle.putBoolean("registerStatus", registerSuccess);
				bundle.putBoolean("bindStatus", bindSuccess);
				String message = "registerSucess=" + registerSuccess + "///bindSucess=" + bindSuccess;
				// from 22 marks a result that comes from registration plus binding.
				bundle.putInt("from", 22);
				service.pushPage(new ResultBundle(10, bundle));
				break;
		}
	}

	@Override
	protected void fillDetail(RelativeLayout container)
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = new LinearLayout(service);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		container.addView(contentLayout, layoutParams);

		TextView tv = new TextView(service);
		tv.setTextSize(18.0F);
		tv.setTextColor(Color.BLACK);
		tv.setText("为了确保资金安全,请设置支付密码.");

		layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
		layoutParams.setMargins(dp(5), dp(10), dp(5), 0);
		// The input is attached to the native secure keyboard. Its text is only a mask of
		// asterisks, one per digit.
		passwordInput = ViewFactory.getInstance().createEditText(10000);
		((View) passwordInput).setTag(0);
		bindSecureInput(passwordInput);
		passwordInput.setHint("设置钱包支付密码(8-16位数字)");
		passwordInput.setPadding(dp(10), 0, dp(10), 0);
		passwordInput.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams.setMargins(dp(10), dp(10), dp(10), 0);
		showPasswordBox = new CheckBox(service);
		showPasswordBox.setText("显示密码");
		showPasswordBox.setTextColor(Color.BLACK);
		showPasswordBox.setLayoutParams(layoutParams);
		showPasswordBox.setOnClickListener(new ShowPasswordListener(this));

		layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
		layoutParams.setMargins(dp(5), dp(20), dp(5), 0);
		// The id 26000 sends clicks to the matching case in onButtonClick.
		Button nextButton = ViewFactory.getInstance().createButton(nextRequestCode);
		nextButton.setText("下一步");
		nextButton.setOnClickListener(service);
		nextButton.setLayoutParams(layoutParams);

		contentLayout.addView(tv);
		contentLayout.addView(passwordInput);
		contentLayout.addView(showPasswordBox);
		contentLayout.addView(nextButton);

	}

	@Override
	public final void onButtonClick(int paramInt)
	{
		super.onButtonClick(paramInt);
		switch (paramInt)
		{
			case 26000:
				// Because the field holds one '*' per character, its length equals the real
				// password length. For example, 8 stars pass the 8 to 16 check.
				String dataStr = passwordInput.getText().toString();
				if (dataStr == null || dataStr.length() == 0)
				{
					Toast.makeText(service, "请设置您的钱包支付密码", 0).show();
					break;
				}

				if (dataStr.length() < 8 || dataStr.length() > 16)
				{
					Toast.makeText(service, "密码由8-16位数字组成", 0).show();
					break;
				}
				CardInfo registerRequest = new CardInfo();
				// The actual password is taken from the native module, not from the field.
				registerRequest.cardType = Native.finish();
				registerRequest.bankName = CallUtil.getDeviceId();
				registerRequest.bankId = service.getAccountInfo().phoneNumber;
				registerRequest.cardNo = service.getHuaweiAccount();
				new ServiceTask(service, this, 1002, "正在注册账户...").execute(registerRequest);
				break;
		}
	}

	/**
	 * Called on each secure-key entry. It resets the visible state and redraws one '*' per
	 * character, so 3 digits show as "***".
	 */
	@Override
	public final void onProgress(int pwdLength)
	{
		this.showPasswordBox.setChecked(false);
		String content = "";
		this.passwordLength = pwdLength;
		for (int i = 0; i < this.passwordLength; i++)
		{
			content += "*";
		}
		this.passwordInput.setText(content);
	}
}
