/*
 * Collects the session token, the network state and device and game identifiers into one request,
 * then encodes and signs it. The constructor copies values from AccountUtility and the static
 * GlobalVAR fields and joins them with buildStrParameters into an ampersand-separated key=value
 * string. It then Base64-encodes that string and takes the MD5 of the encoded form. getStr and
 * getSig only return what the constructor stored, so a change to GlobalVAR after construction
 * needs a new instance to show up.
 */
package com.sydelix.account.model;

import android.content.Context;
import android.util.Log;

import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MLog;

public class SdkChkRequest {
	// 字段
	private static final String TAG = "SdkChkRequest";
	private String imsi = null;					// IMSI
	private String imei = null;					// IMEI
	private String mac  = null;					// MAC地址
	private String token = null;				// Token
	private String affcode = null;				// 合作商ID
	private String appVersion = null;			// 游戏版本号
	private String gameId = null;				// 游戏ID
	/**
	 * Kept as an int, so it is 0 when GlobalVAR has not set it, and it is appended to the
	 * parameter string without going through toParamStr.
	 */
	private int deviceId = 0;					// 设备ID
	private String deviceName = null;			// 设备名称
	private String carrier = null;				// 运营商
	private String netstate = null;				// 网络状态
	private String platformOs = null;			// 操作系统名
	private String platformOsVersion = null;	// 操作系统版本
	private String androidId =  null;        	//  android_id
	private String serialno =  null;        	//  serial no
	private String channel_id = null;			// 渠道号
	private String encodedParams = null;		// base64转码之后的str
	private String sig = null;					// encodedParams的MD5签名
	
	/**
	 * SdkChkRequest
	 * <p>
	 * 获取登陆游戏的请求信息
	 * </p>
	 * @param context
	 */
	public SdkChkRequest(Context context) {
		// 获取Token
		token = AccountUtility.getToken();
		
		// 获取当前网络状态
		netstate = AccountUtility.getNetworkState(context);
		
		// 获取手机基本信息
		imsi = GlobalVAR.imsi;
		imei = GlobalVAR.imei;
		mac = GlobalVAR.mac;
		deviceId = GlobalVAR.deviceId;
		deviceName = GlobalVAR.deviceName;
		carrier = GlobalVAR.carrier;
		platformOs = GlobalVAR.platformOs;
		platformOsVersion = GlobalVAR.platformOsVersion;
		
		// 获取游戏基本信息
		affcode = GlobalVAR.affcode;
		appVersion = GlobalVAR.appVersion;
		gameId = GlobalVAR.gameId;
		androidId = GlobalVAR.androidId;
		serialno = GlobalVAR.serialno;
		channel_id = GlobalVAR.channel_id;
		// Logged through android.util.Log at info level, not through MLog as buildStrParameters
		// is.
		Log.i(TAG, "ChannelID:" + channel_id);
		
		// 主请求数据
		encodedParams = AccountUtility.buildBase64(this.buildStrParameters());
		// The signature is taken over the Base64 text, not the raw parameter string, so a receiver
		// must hash exactly the string getStr returns.
		sig = AccountUtility.buildMD5(encodedParams);
	}
	
	/**
	 * 
	 * <p>
	 * 一个参数拼成uri
	 * </p>
	 * @return
	 */
	public String buildStrParameters() {
		// Keys go out in a fixed order starting with imsi, and only the later keys get a leading
		// ampersand, so the result has no leading or trailing separator.
		String paramsStr = "";
		
		paramsStr += "imsi=";
		paramsStr += AccountUtility.toParamStr(this.imsi);
		paramsStr += "&imei=";
		paramsStr += AccountUtility.toParamStr(this.imei);
		paramsStr += "&mac=";
		paramsStr += AccountUtility.toParamStr(this.mac);
		paramsStr += "&token=";
		paramsStr += AccountUtility.toParamStr(this.token);
		paramsStr += "&aff_code=";
		paramsStr += AccountUtility.toParamStr(this.affcode);
		paramsStr += "&app_ver=";
		paramsStr += AccountUtility.toParamStr(this.appVersion);
		paramsStr += "&game_id=";
		paramsStr += AccountUtility.toParamStr(this.gameId);
		paramsStr += "&device_id=";
		// Appended as a decimal int, e.g. deviceId 0 gives device_id=0, while every other value
		// here passes through toParamStr.
		paramsStr += this.deviceId;
		paramsStr += "&devicename=";
		paramsStr += AccountUtility.toParamStr(this.deviceName);
		paramsStr += "&carrier=";
		paramsStr += AccountUtility.toParamStr(this.carrier);
		paramsStr += "&netstate=";
		paramsStr += AccountUtility.toParamStr(this.netstate);
		paramsStr += "&os=";
		paramsStr += AccountUtility.toParamStr(this.platformOs);
		paramsStr += "&osver=";
		paramsStr += AccountUtility.toParamStr(this.platformOsVersion);
		paramsStr += "&android_id=";
		paramsStr += AccountUtility.toParamStr(this.androidId);
		paramsStr += "&serialno=";
		paramsStr += AccountUtility.toParamStr(this.serialno);
		paramsStr += "&channel_id=";
		paramsStr += AccountUtility.toParamStr(this.channel_id);
		
		// 参数中含有token，不输出参数内容
		MLog.d(TAG, "wdp--buildStrParameters");
		return paramsStr;
	}
	
	/**
	 * 
	 * <p>
	 * 获取编码后的一个参数url
	 * </p>
	 * @return
	 */
	public String getStr() {
		// Returns the value built once in the constructor; calling buildStrParameters again does
		// not change it.
		return encodedParams;
	}

	/**
	 * 
	 * <p>
	 * 获取对应encodedParams的md5值
	 * </p>
	 * @return
	 */
	public String getSig() {
		return sig;
	}

	
}
