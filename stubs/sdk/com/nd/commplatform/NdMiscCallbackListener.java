package com.nd.commplatform;

/** Stand-in for the 91 SDK's callback types (not project code; see NdCommplatform). */
public class NdMiscCallbackListener {

	/** code 0: logged in; -12: cancelled; others: failed. */
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	/** A 91 screen went to the background (its user left it). */
	public interface OnPlatformBackground {
		void onPlatformBackground();
	}
}
