package com.nd.commplatform;

/** Stand-in for the 91 SDK's init callback (not project code; see NdCommplatform). */
public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int code);
}
