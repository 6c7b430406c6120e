/*
 * Wraps four HiAnalytics calls in static methods, and each one forwards its arguments only while
 * the isAnalytics flag is true.
 */
package com.huawei.cloudplus.pay.help;

import android.content.Context;

import com.hianalytics.android.v1.HiAnalytics;

public class ThirdMethod {

  /**
   * The flag is private, starts true and is never assigned in this class, so every wrapper
   * currently forwards to HiAnalytics.
   */
  private static boolean isAnalytics = true;
  /** hiAnalytics 结束*/
  public static void analyticsOnPause(Context context) {
    if(isAnalytics){
      HiAnalytics.onPause(context);
    }
  }
  
  /** hiAnalytics 开始*/
  public static void analyticsOnResume(Context context) {
    if(isAnalytics){
      HiAnalytics.onResume(context);
    }
  }
  
  /** hiAnalytics 发送*/
  public static void analyticsOnEvent(Context context, String label, String event) {
    if(isAnalytics){
      HiAnalytics.onEvent(context, label, event);
    }
  }

  public static void analyticsOnReport(Context context) {
	    if (isAnalytics) {
	        HiAnalytics.onReport(context);
	    }
  }

}
