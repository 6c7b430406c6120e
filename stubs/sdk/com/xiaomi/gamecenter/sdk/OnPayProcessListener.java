package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi SDK's pay callback (not project code; see MiCommplatform). */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
