/*
 * Applies an account choice sent as code 8195, with msg.obj holding the chosen account name. An
 * array copy of the owner's accountList and that name go to access$1200, whose result is used as
 * the index. The entry at that index becomes currentAccount, and its name is stored as the
 * current-account preference. The AuthorizeHandler's onLogin then gets access$1700's result for
 * the array, plus the index.
 */
package com.huawei.cloudservice;

import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.sdk.accountagent.util.AccountReportType;
import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;
import com.huawei.cloudservice.web.AuthorizeHandler;

class ChooseAccountHandler extends Handler {
	final AccountManagerCore owner;
	private AuthorizeHandler authorizeHandler;

	ChooseAccountHandler(AccountManagerCore owner, AuthorizeHandler authHandler) {
		this.owner = owner;
		this.authorizeHandler = authHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, before the switch, with this handler's registry name.
		AccountManagerCore.access$1600(this.owner, "chooseAccHandler");
		switch (msg.what) {
		case 8195:
			String cur_account = (String) msg.obj;
			SDKAccount[] accArray = new SDKAccount[this.owner.accountList.size()];
			this.owner.accountList.toArray(accArray);
			int currIndex = AccountManagerCore.access$1200(this.owner, accArray, cur_account);
			this.owner.currentAccount = accArray[currIndex];

			// Stores the name of the account just chosen, because currentAccount was reassigned on
			// the line above.
			AccountUtil.setPreferenceString(this.owner.context, AccountReportType.CURRENT_ACCOUNT, this.owner.currentAccount.getAccountName());

			this.authorizeHandler.onLogin(AccountManagerCore.access$1700(this.owner, accArray), currIndex);
		}

		super.handleMessage(msg);
	}
}
