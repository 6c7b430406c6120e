/*
 * Reports a fixed SDK version string through one static method.
 */
package com.chartboost.sdk;

public class RalnevanAds_ChartBoost_Hook {

	public static String getSDKVersion() {
		
		String version = "2.1";
		
		return version;
	}
}
