package com.nd.commplatform.entry;

/** Stand-in for the 91 SDK's login states (not project code; see NdCommplatform). */
public enum NdLoginStatus {
	NotLogin, AccountLogin
}
