/*
 * Turns authorization messages into AuthorizeHandler callbacks and updates the shared
 * AccountManagerCore state. Code 8192 passes the ErrorStatus in msg.obj to onError. Code 8193
 * makes the SDKAccount in msg.obj the currentAccount, stores its name as the current-account
 * preference and saves it through AccountStore. onLogin then gets access$1700's result for an
 * array copy of accountList, with access$1200's index for that name. Code 8194 calls onFinish with
 * an empty Bundle.
 */
package com.huawei.cloudservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.sdk.accountagent.util.AccountReportType;
import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;
import com.huawei.cloudservice.web.AuthorizeHandler;

class AuthorizeMessageHandler extends Handler {
	final AccountManagerCore owner;
	private AuthorizeHandler authorizeHandler;

	AuthorizeMessageHandler(AccountManagerCore owner, AuthorizeHandler authHandler) {
		this.owner = owner;
		this.authorizeHandler = authHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch for every message, with this handler's registry name.
		AccountManagerCore.access$1600(this.owner, "authHandler");
		switch (msg.what) {
		case 8192:
			ErrorStatus error = (ErrorStatus) msg.obj;
			this.authorizeHandler.onError(error);
			break;

		case 8193:
			SDKAccount account = (SDKAccount) msg.obj;
			this.owner.currentAccount = account;

			AccountUtil.setPreferenceString(this.owner.context, AccountReportType.CURRENT_ACCOUNT, this.owner.currentAccount.getAccountName());

			AccountStore.saveAccount(this.owner.context, this.owner.accountList, account);

			// The array is copied after saveAccount, so the index lookup sees the list as it
			// stands after the save.
			SDKAccount[] accArray = new SDKAccount[this.owner.accountList.size()];
			this.owner.accountList.toArray(accArray);
			int currIndex = AccountManagerCore.access$1200(this.owner, accArray, account.getAccountName());

			this.authorizeHandler.onLogin(AccountManagerCore.access$1700(this.owner, accArray), currIndex);
			break;
		case 8194:
			this.authorizeHandler.onFinish(new Bundle());
		}

		super.handleMessage(msg);
	}
}
