package com.calmeto.huawei.plugin.network;

/**
 * Receives a ServiceTask's reply on the main thread; result is null when the request failed.
 */
public interface ResultCallback {
	void onCallback(int requestType, Object result);
}
