package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's app registration (not project code; see MiCommplatform). */
public class MiAppInfo {
	private int appId;
	private String appKey;
	private MiGameType appType;
	private PayMode payMode;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		this.appType = appType;
	}

	public void setPayMode(PayMode payMode) {
		this.payMode = payMode;
	}

	public int getAppId() {
		return appId;
	}
}
