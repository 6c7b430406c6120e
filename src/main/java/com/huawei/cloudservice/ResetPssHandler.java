/*
 * Turns reset messages into CloudRequestHandler callbacks: 8192 sends msg.obj's ErrorStatus to
 * onError, 8197 calls onFinish with an empty Bundle.
 */
package com.huawei.cloudservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ResetPssHandler extends Handler {
	final AccountManagerCore owner;
	private CloudRequestHandler requestHandler;

	ResetPssHandler(AccountManagerCore owner, CloudRequestHandler handler) {
		this.owner = owner;
		this.requestHandler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, before the switch, with this handler's registry name.
		AccountManagerCore.access$1600(this.owner, "resetPssHandler");
		switch (msg.what) {
		case 8192:
			ErrorStatus error = (ErrorStatus) msg.obj;
			this.requestHandler.onError(error);
			break;

		case 8197:
			this.requestHandler.onFinish(new Bundle());
		}

		super.handleMessage(msg);
	}
}
