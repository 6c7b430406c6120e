package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.layout.ViewFactory;
import com.calmeto.huawei.plugin.model2.ResultBundle;

/**
 * Page 9, after a bank-card payment: offers a wallet account with this card (from 33), binding
 * the card to the wallet (from 34), or only the done button (from 35).
 */
public final class HuaweiAccountPage extends PayPageBase {
	private static final int OFFER_BUTTON_ID = 9101;
	private int from = 35;

	@Override
	public void onRestoreState(Bundle state) {
		if (state != null && state.containsKey("from")) {
			from = state.getInt("from");
		}
		service.showCurrentPage();
	}

	@Override
	protected void fillDetail(RelativeLayout detailView) {
		TextView prompt = ViewFactory.getInstance().createTextView(9100);
		prompt.setTextColor(Color.BLACK);
		prompt.setText(from == 33 ? "支付成功，是否用此卡创建华为钱包账户？" : from == 34 ? "支付成功，是否将此卡绑定到华为钱包？" : "支付成功");
		detailView.addView(prompt);
		if (from == 33 || from == 34) {
			Button offer = ViewFactory.getInstance().createButton(OFFER_BUTTON_ID);
			offer.setText(from == 33 ? "创建账户" : "绑定此卡");
			offer.setOnClickListener(service);
			layoutBelow(offer, prompt, ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.scaleValue(45), dp(10));
			detailView.addView(offer);
		}
	}

	@Override
	public void onButtonClick(int id) {
		if (id == OFFER_BUTTON_ID) {
			Bundle params = new Bundle();
			params.putInt("from", from == 33 ? 33 : 23);
			service.pushPage(new ResultBundle(from == 33 ? 12 : 10, params));
		} else {
			super.onButtonClick(id);
		}
	}

	@Override
	public void onReady() {
	}
}
