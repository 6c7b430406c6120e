package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's game types (not project code; see MiCommplatform). */
public enum MiGameType {
	online
}
