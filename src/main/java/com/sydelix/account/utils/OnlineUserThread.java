package com.sydelix.account.utils;

import com.sydelix.account.http.RalnevanHttpApiImpl;
import com.sydelix.account.model.SsoLoginRequest;
import com.sydelix.utils.MLog;

/**
 * Tells the game server that this player is online, once every GlobalVAR.ONLINE_REQUEST_INTERVAL,
 * for as long as the process lives.
 */
public class OnlineUserThread implements Runnable {
	private static final String TAG = "OnlineUserThread";

	public void run() {
		RalnevanHttpApiImpl httpApi = RalnevanHttpApiImpl.createHttpApi();
		while (true) {
			try {
				httpApi.onlineUser(new SsoLoginRequest());
			} catch (Exception e) {
				MLog.e(TAG, "online request failed: " + e);
			}
			try {
				Thread.sleep(GlobalVAR.ONLINE_REQUEST_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
