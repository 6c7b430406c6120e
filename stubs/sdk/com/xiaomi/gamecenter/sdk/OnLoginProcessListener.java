package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Xiaomi SDK's login callback (not project code; see MiCommplatform). */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code, MiAccountInfo info);
}
