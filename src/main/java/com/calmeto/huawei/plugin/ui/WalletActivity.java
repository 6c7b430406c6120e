/*
 * Final wallet page of the payment flow. It fills the title, the product, the amount, the order
 * number and the paid amount from the service's order, external and pay-result data. It shows an
 * account section only when the account has a phone number, toggles between the info and success
 * views, and finishes the service on the done button. A successful result for action 1001 stores
 * the returned balance and dispatches event 12. A failed one shows the error code in a long toast.
 */
package com.calmeto.huawei.plugin.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.model.ResultEvent;
import com.calmeto.huawei.plugin.model.CheckResponse;

public final class WalletActivity extends PayPageBase {

    @Override
    public final void onReady() {
    }

    @Override
    public final boolean canGoBack() {
        // Back navigation from this page is always refused.
        return false;
    }

    @Override
    protected final void onSuccess(int actionId, Object result) {
        switch (actionId) {
            case 1001:
                CheckResponse response = (CheckResponse) result;
                // A null response is ignored. Only errorCode 0 updates the stored balance before
                // the event is dispatched, so listeners see the new value.
                if (response != null) {
                    if (response.errorCode == 0) {
                        service.getAccountInfo().balance = response.balance;
                        service.dispatchEvent(new ResultEvent(12, null));
                    } else {
                        Toast.makeText(service,
                                "\u54cd\u5e94\u7801:" + response.errorCode,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public final void onRestoreState(Bundle state) {
        super.onRestoreState(state);
        service.showCurrentPage();
        this.titleView.setText("\u534e\u4e3a\u94b1\u5305");
        showInfoOnly();
        this.doneButton.setText("\u5b8c\u6210");
        this.productView.append(this.service.getOrderInfo().productDesc);
        this.payAmountValue.setText(this.service.getOrderInfo().payAmount
                + "\u5143");
        this.orderNoView.append(this.service.getExternalInfo().getOrderNo());
        // The paid amount is wrapped in a red HTML font tag and added after the existing success
        // title text.
        this.successTitle.append(Html
                .fromHtml("<font color='red'>"
                        + this.service.getPayResult().amount
                        + "\u5143</font>"));
        // Without a phone number the account row and balance are hidden. With one, the info
        // background is set to -1 and the toggle button gets a fixed 40 by 24 dp size with a 15 dp
        // right margin.
        if (TextUtils.isEmpty(this.service.getAccountInfo().phone)) {
            this.accountLayout.setVisibility(View.GONE);
            this.balanceView.setVisibility(View.GONE);
        } else {
            this.infoLayout.setBackgroundColor(-1);
            this.accountLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(40), dp(24));
            lp.rightMargin = dp(15);
            lp.addRule(11);
            lp.addRule(12);
            this.toggleButton.setLayoutParams(lp);
        }
    }

    @Override
    public final void onButtonClick(int id) {
        super.onButtonClick(id);
        // The superclass handles the click first. Button 1014 then shows the success view or the
        // info-only view depending on the expanded flag.
        if (id == 1014) {
            if (expanded) {
                showSuccess();
            } else {
                showInfoOnly();
            }
        }
        switch (id) {
            case 3000:
                service.finishWithResult();
                break;
            default:
                break;
        }
    }
}
