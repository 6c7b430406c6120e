package com.sydelix.bean;

import android.content.Context;

/**
 * Registration info of the game's start (TicketActivity.regInfo).
 */
public class RegisterInfo {
	private Context context;

	public RegisterInfo(Context context) {
		this.context = context.getApplicationContext();
	}
}
