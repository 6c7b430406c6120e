/*
 * Thin wrappers over android.util.Log that emit only while GlobalVAR.logEnabled is true, so all
 * logging can be switched off in one place; i also wraps the tag and the message in dashes.
 */
package com.sydelix.utils;

import android.util.Log;

import com.sydelix.account.utils.GlobalVAR;

public class MLog 
{
	public static void v(String tag, String msg)
	{
		if(GlobalVAR.logEnabled)
		{
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg)
	{
		if(GlobalVAR.logEnabled)
		{
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg)
	{
		if(GlobalVAR.logEnabled)
		{	
			Log.i( "---" + tag + "---", "---" + msg + "---");
		}
	}
	
	public static void w(String tag, String msg)
	{
		if(GlobalVAR.logEnabled)
		{
			Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)
	{
		if(GlobalVAR.logEnabled)
		{
			Log.e(tag, msg);
		}
	}
}
