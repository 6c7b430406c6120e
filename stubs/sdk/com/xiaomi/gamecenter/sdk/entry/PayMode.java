package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's pay modes (not project code; see MiCommplatform). */
public enum PayMode {
	custom
}
