/*
 * Acts on the account chooser's confirm button, using the choice AccountItemClickListener recorded
 * on the activity. When add-account was picked and there is no network, it sends an error to the
 * handler registered as authHandler. With a network, it opens AuthorizeWebActivity with the
 * incoming clientID and tokenType extras. A picked account goes to onAccountChosen, and the
 * activity finishes on every path.
 */
package com.huawei.cloudservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;
import com.huawei.cloudservice.sdk.accountagent.util.LogUtil;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceUtil;
import com.huawei.cloudservice.web.AuthorizeWebActivity;

class ChooseAccountClickListener implements DialogInterface.OnClickListener {
	final AccountManagerActivity activity;

	ChooseAccountClickListener(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.addAccountSelected) {
			// Removed before the network check, so chooseAccHandler is gone on both the error path
			// and the web path.
			HandlerRegistry.getInstance().unregisterHandler("chooseAccHandler");
			if (!AccountUtil.isNetworkConnected(this.activity)) {
				ErrorStatus error = new ErrorStatus(5, this.activity.getString(ResourceUtil.getResId(this.activity, "string",
						"CS_no_network_content")));
				// getHandler returns null for an unregistered name, so this relies on authHandler
				// being registered already.
				Message msg = HandlerRegistry.getInstance().getHandler("authHandler").obtainMessage();
				msg.what = 8192;
				msg.obj = error;
				msg.sendToTarget();
				LogUtil.info("HwID_webSDK_log[0.1.9]:AccountManagerActivity", "network  is unavailable");
				this.activity.finish();
				// The early return skips the web flow and the finish call at the end.
				return;
			}
			String tokenType = this.activity.getIntent().getStringExtra("tokenType");
			String clientID = this.activity.getIntent().getStringExtra("clientID");
			Intent connectWebIntent = new Intent();
			connectWebIntent.setClass(this.activity, AuthorizeWebActivity.class);
			connectWebIntent.putExtra("clientID", clientID);
			connectWebIntent.putExtra("tokenType", tokenType);
			this.activity.startActivity(connectWebIntent);
		} else if (this.activity.selectedAccount != null) {
			this.activity.onAccountChosen(this.activity.selectedAccount);
		}
		this.activity.finish();
	}
}
