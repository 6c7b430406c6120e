package com.calmeto.huawei.plugin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.layout.ViewFactory;
import com.calmeto.huawei.plugin.model2.CardDetail;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model2.TokenInfo;
import com.calmeto.huawei.plugin.network.ServiceTask;

/**
 * Page 9, after a bank-card payment: offers a wallet account with this card (from 33, page 12
 * registers and binds), binding the card to the wallet (from 34, request 8003 then result page 10
 * from 23), or only the done button (from 35); done hands the pay result back.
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
		if (id == OFFER_BUTTON_ID && from == 33) {
			Bundle params = new Bundle();
			params.putInt("from", 33);
			service.pushPage(new ResultBundle(12, params));
		} else if (id == OFFER_BUTTON_ID) {
			// the same binding request as SetPasswordFragment's after sign-up
			CardDetail cardDetail = new CardDetail();
			cardDetail.setCardId(service.getExternalInfo().getHuaweiAccount());
			cardDetail.setCardPhone(service.getOrderInfo().appId);
			cardDetail.setCardType(service.getOrderInfo().requestId);
			cardDetail.setCardStatus(service.getExternalInfo().getStatus());
			cardDetail.setCardNumber(service.getAccountInfo().userId);
			new ServiceTask(service, this, 8003).execute(cardDetail);
		} else if (id == 3000) {
			service.finishWithResult();
		} else {
			super.onButtonClick(id);
		}
	}

	@Override
	protected void onSuccess(int type, Object response) {
		TokenInfo bindResult = (TokenInfo) response;
		Bundle params = new Bundle();
		params.putInt("from", 23);
		params.putBoolean("bindStatus", bindResult.errorCode == 0 && "SUCCESS".equalsIgnoreCase(bindResult.getToken()));
		service.pushPage(new ResultBundle(10, params));
	}

	/** the payment is made: back leaves only through done */
	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void onReady() {
	}
}
