/*
 * Shows the outcome of registration, card binding, password reset, payment or SMS verification.
 * buildSuccessView builds two rows, both hidden at first. The top row has an icon, a title and an
 * account line; the bottom row has an icon, a title, a message and a footer. onRestoreState copies
 * status flags from the bundle into static PayConfig fields and makes both rows visible. The
 * switch on selectedIndex then hides one row or sets the success or failure icons and titles.
 * canGoBack refuses back, and button 3000 finishes the flow with a result.
 */
package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.config.PayConfig;
import com.calmeto.huawei.plugin.layout.ViewFactory;

/**
 * 结果展示
 */
public final class ResultPage extends PayPageBase
{
	/**
	 * Top row views: the icon, the title and the account line, to which a success appends the
	 * account name.
	 */
	private ImageView iconView;

	private TextView titleText;

	private TextView accountText;

	/**
	 * Bottom row views, used for bind and reset results.
	 */
	private ImageView bindIcon;

	private TextView bindTitle;

	private TextView bindMessage;

	private TextView footerText;

	/**
	 * Row containers whose visibility onRestoreState sets; both must already exist when it runs.
	 */
	private RelativeLayout bindRow;

	private RelativeLayout registerRow;

	@Override
	protected final RelativeLayout buildSuccessView(RelativeLayout page)
	{
		LinearLayout outerLayout = new LinearLayout(service);
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		// 注册状态
		RelativeLayout rowView = new RelativeLayout(service);
		RelativeLayout.LayoutParams rowParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dp(80));
		rowParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// Both rows reuse ids 1006 to 1010. RIGHT_OF and BELOW rules resolve against siblings
		// inside the same RelativeLayout, so the repeated ids do not reach across rows.
		rowView.setId(1006);
		rowView.setLayoutParams(rowParam);

		iconView = new ImageView(service);
		iconView.setId(1008);
		iconView.setPadding(0, 0, dp(7), 0);
		RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
				dp(60), dp(60));
		imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
		imgParam.leftMargin = dp(3);
		iconView.setLayoutParams(imgParam);

		titleText = new TextView(service);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title sits right of the icon, and the account line sits right of the icon and below
		// the title; the icon id is set before these rules read it through getId.
		titleParam.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		titleParam.topMargin = dp(10);
		titleText.setId(1009);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(20f);
		titleText.setLayoutParams(titleParam);

		accountText = new TextView(service);
		RelativeLayout.LayoutParams accountParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		accountParam.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		accountParam.addRule(RelativeLayout.BELOW, titleText.getId());
		accountText.setId(1010);
		accountText.setText("账号：");
		accountText.setTextSize(16f);
		accountText.setTextColor(Color.parseColor("#444444"));
		accountText.setLayoutParams(accountParam);

		rowView.addView(iconView);
		rowView.addView(titleText);
		rowView.addView(accountText);

		registerRow = rowView;

		registerRow.setPadding(dp(15), dp(15), 0, 0);
		// Starts hidden; onRestoreState decides whether it shows.
		registerRow.setVisibility(View.GONE);
		outerLayout.addView(registerRow);

		// 绑卡状态
		RelativeLayout rowView3 = new RelativeLayout(service);
		rowView3.setId(1006);
		RelativeLayout.LayoutParams rowParam3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dp(90));
		rowParam3.addRule(RelativeLayout.CENTER_VERTICAL);
		rowView3.setId(1006);
		rowView3.setLayoutParams(rowParam3);

		bindIcon = new ImageView(service);
		RelativeLayout.LayoutParams imgParam3 = new RelativeLayout.LayoutParams(
				dp(60), dp(60));
		imgParam3.addRule(RelativeLayout.CENTER_VERTICAL);
		imgParam3.leftMargin = dp(3);
		imgParam3.rightMargin = dp(3);

		bindIcon.setId(1008);
		bindIcon.setPadding(0, 0, dp(7), 0);
		bindIcon.setLayoutParams(imgParam3);

		bindTitle = new TextView(service);
		RelativeLayout.LayoutParams titleParam3 = new RelativeLayout.LayoutParams(-1, -2);
		titleParam3.topMargin = dp(10);
		titleParam3.addRule(RelativeLayout.RIGHT_OF, bindIcon.getId());
		bindTitle.setId(1009);
		bindTitle.setText("绑卡成功");
		bindTitle.setTextColor(Color.BLACK);
		bindTitle.setTextSize(20f);
		bindTitle.setLayoutParams(titleParam3);

		bindMessage = new TextView(service);
		bindMessage.setId(1010);
		bindMessage.setTextSize(16f);
		bindMessage.setTextColor(Color.parseColor("#444444"));
		layoutBelow(bindMessage, bindTitle, -1, -2, dp(2));

		footerText = new TextView(service);
		footerText.setId(1007);
		// Stays visible only for a successful bind; cases 23 and 22 hide it on failure.
		footerText.setText("下次只输入支付密码即可完成支付");
		footerText.setTextSize(14f);
		footerText.setTextColor(Color.DKGRAY);
		layoutBelow(footerText, bindMessage, -1, -2, 0);

		rowView3.addView(bindIcon);
		rowView3.addView(bindTitle);
		rowView3.addView(bindMessage);
		rowView3.addView(footerText);

		bindRow = rowView3;
		bindRow.setPadding(dp(15), dp(15), 0, 0);
		bindRow.setVisibility(View.GONE);
		outerLayout.addView(bindRow);

		page.addView(outerLayout);
		return page;
	}

	@Override
	public final void onReady()
	{
		// Drops all view references; onRestoreState would then dereference null until
		// buildSuccessView runs again.
		titleText = null;
		accountText = null;
		iconView = null;
		bindTitle = null;
		bindMessage = null;
		bindIcon = null;
		footerText = null;
		bindRow = null;
		registerRow = null;
	}

	@Override
	public final void onButtonClick(int buttonId)
	{
		super.onButtonClick(buttonId);

		// 1014 toggles the detail area, and 3000 ends the whole flow with a result.
		switch (buttonId)
		{
		case 1014:
			if (expanded)
			{
				collapse();
			} else
			{
				expand();
			}
			break;
		case 3000:
			service.finishWithResult();
			break;
		}
	}

	@Override
	public final void onRestoreState(Bundle bundle)
	{
		// Each key is optional, and a missing one leaves the static PayConfig value as it was, so
		// a status set by an earlier page still applies here.
		if (bundle != null && bundle.containsKey("from"))
			selectedIndex = bundle.getInt("from");
		if (bundle != null && bundle.containsKey("registerStatus"))
			PayConfig.registerStatus = bundle.getBoolean("registerStatus");
		if (bundle != null && bundle.containsKey("bindStatus"))
			PayConfig.bindStatus = bundle.getBoolean("bindStatus");
		if (bundle != null && bundle.containsKey("resetstatus"))
			PayConfig.resetStatus = bundle.getBoolean("resetstatus");
		if (bundle != null && bundle.containsKey("nonebankPay"))
			PayConfig.nonebankPay = bundle.getInt("nonebankPay");
		if (bundle != null && bundle.containsKey("smsverifystatus"))
			PayConfig.smsverifystatus = bundle.getInt("smsverifystatus");

		// Prints the five restored values between asterisks to standard output.
		System.out.println("***" + PayConfig.registerStatus + "***"
				+ PayConfig.bindStatus + "***" + PayConfig.resetStatus + "***"
				+ PayConfig.nonebankPay + "***" + PayConfig.smsverifystatus + "*");
		System.out.println("****************");
		service.showCurrentPage();
		accountLayout.setVisibility(View.GONE);
		// Hides the account block and places the info area below the view with id 1000, at full
		// width and wrapped height.
		infoLayout.setBackgroundDrawable(ViewFactory.getInstance().getInfoBackground());
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				-1, -2);
		param3.addRule(RelativeLayout.BELOW, 1000);
		infoLayout.setLayoutParams(param3);

		// Both rows default to visible with bindMessage hidden. A selectedIndex other than 22, 23,
		// 24 or 94 leaves both rows showing, with no icon set here.
		registerRow.setVisibility(View.VISIBLE);
		registerRow.setBackgroundDrawable(DrawableLoader.getInstance().getNinePatch(
				"yeepay_info_bg2.9.png"));
		bindRow.setVisibility(View.VISIBLE);
		bindRow.setBackgroundDrawable(DrawableLoader.getInstance().getNinePatch(
				"yeepay_info_bg.9.png"));
		bindMessage.setVisibility(View.GONE);
		String fromText = "from========" + selectedIndex;
		titleView.setText("华为钱包");
		switch (selectedIndex)
		{
		// Bind result only. A failure swaps in the fail icon and title and hides the footer; a
		// success keeps the success title set when the row was built.
		case 23:
			registerRow.setVisibility(View.GONE);
			bindRow.setVisibility(View.VISIBLE);
			if (!PayConfig.bindStatus)
			{
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_faile.png"));
				bindTitle.setText("绑卡失败");
				footerText.setVisibility(View.GONE);
			} else
			{
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_success.png"));
			}
			break;
		// Registration result only; a success appends the account name after the account label and
		// sets the success title.
		case 24:
			bindRow.setVisibility(View.GONE);
			registerRow.setVisibility(View.VISIBLE);
			if (!PayConfig.registerStatus)
			{
				iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_faile.png"));
				titleText.setText("注册失败");
			} else
			{
				iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_success.png"));
				accountText.append(service.getAccountInfo().accountName);
				titleText.setText("注册成功");
			}
			break;
		// Both results: the top row reports registration and the bottom row the bind, each with
		// its own success or failure icon.
		case 22:
			if (!PayConfig.registerStatus)
			{
				iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_faile.png"));
				titleText.setText("注册失败");
			} else
			{
				iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_success.png"));
				accountText.append(service.getAccountInfo().accountName);
				titleText.setText("注册成功");
			}
			if (!PayConfig.bindStatus)
			{
				bindTitle.setText("绑卡失败");
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_faile.png"));
				footerText.setVisibility(View.GONE);
			} else
			{
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_success.png"));
			}
			break;
		case 94:
			// A nonebankPay of -1 skips the payment result, 0 means success and any other value
			// means failure.
			if (PayConfig.nonebankPay != -1)
			{
				if (PayConfig.nonebankPay != 0)
				{
					iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"yeepay_icon_faile.png"));
					titleText.setText("支付失败");
				} else
				{
					iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"yeepay_icon_success.png"));
					accountText.append(service.getAccountInfo().accountName);
					titleText.setText("支付成功");
				}
			}
			// A smsverifystatus of -1 skips, 1 means success and any other value means failure.
			// This block runs after the payment block and overwrites its icon and title, so
			// nonebankPay 0 with smsverifystatus 2 ends with the verification-failed title.
			if (PayConfig.smsverifystatus != -1)
			{
				if (PayConfig.smsverifystatus != 1)
				{
					iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"yeepay_icon_faile.png"));
					titleText.setText("验证失败");
				} else
				{
					iconView.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
							"yeepay_icon_success.png"));
					accountText.append(service.getAccountInfo().accountName);
					titleText.setText("验证成功");
				}
			}
			// The bottom row shows the reset result from resetStatus, with the failure icon and
			// title when it is false.
			if (!PayConfig.resetStatus)
			{
				bindTitle.setText("重置失败");
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_faile.png"));
			} else
			{
				bindIcon.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
						"yeepay_icon_success.png"));
				bindTitle.setText("重置成功");
				bindMessage.setText("请稍后再试...");
			}
			break;
		}
	}

	@Override
	protected final RelativeLayout buildInfoView(RelativeLayout page)
	{
		// A 70 dp column over a background image, holding two lines: a balance label and a note
		// that the balance never expires.
		LinearLayout layout = new LinearLayout(service);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
				"yeepay_account_info_bottom_bg.png"));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dp(70));
		layout.setLayoutParams(param);

		TextView view1 = new TextView(service);
		view1.setPadding(dp(10), dp(10), dp(0), dp(0));
		view1.setText("账户余额：");
		view1.setTextSize(16f);

		TextView view2 = new TextView(service);
		view2.setPadding(dp(10), dp(0), dp(0), dp(10));
		view2.setText("余额永久有效!下次可免输卡号和卡密支付.");
		view2.setTextSize(16f);

		layout.addView(view1);
		layout.addView(view2);
		page.addView(layout);
		return page;
	}

	@Override
	public final boolean canGoBack()
	{
		// Reports that back is not allowed in every state; button 3000 ends the flow instead.
		return false;
	}
}
