package com.sydelix.alliance;

import java.util.HashMap;

/**
 * Told when a channel SDK's login ends; params are posted to the game server (Logintask).
 */
public interface RalnevanAllianceLoginCompleteListener {
	void onLoginComplete(boolean isFinish, HashMap<String, String> params);
}
