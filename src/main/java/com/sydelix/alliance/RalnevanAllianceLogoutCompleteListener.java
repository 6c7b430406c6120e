package com.sydelix.alliance;

import java.util.HashMap;

/**
 * Told when a channel SDK's logout ends.
 */
public interface RalnevanAllianceLogoutCompleteListener {
	void onLogoutComplete(boolean isFinish, HashMap<String, String> params);
}
