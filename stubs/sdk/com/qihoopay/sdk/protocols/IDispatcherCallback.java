package com.qihoopay.sdk.protocols;

/** Stand-in for the Qihoo 360 SDK's callback (not project code; see Matrix). */
public interface IDispatcherCallback {
	void onFinished(String data);
}
