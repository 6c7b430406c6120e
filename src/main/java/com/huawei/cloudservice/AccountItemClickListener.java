/*
 * Records the account chooser pick on AccountManagerActivity. index is the item count, so position
 * index - 1 flags add-account and clears selectedAccount.
 */
package com.huawei.cloudservice;

import android.content.DialogInterface;

class AccountItemClickListener implements DialogInterface.OnClickListener {
	final AccountManagerActivity activity;
	private final int index;

	AccountItemClickListener(AccountManagerActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	// The last item stands for adding a new account
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With index 3, which 2 means add-account, and which 0 or 1 picks accounts[0] or
		// accounts[1].
		if (which == this.index - 1) {
			this.activity.selectedAccount = null;
			this.activity.addAccountSelected = true;
		} else {
			this.activity.addAccountSelected = false;
			this.activity.selectedAccount = this.activity.accounts[which];
		}
	}
}
