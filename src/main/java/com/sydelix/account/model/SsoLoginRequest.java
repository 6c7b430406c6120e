/*
 * Builds a smaller signed request than SdkChkRequest, holding the token plus IMSI, IMEI, MAC,
 * affcode, app version, game id and device id. The constructor fills the fields from
 * AccountUtility and GlobalVAR, builds the key=value string, Base64-encodes it and stores the MD5
 * of the encoded text. getStr and getSig return those stored values.
 */
package com.sydelix.account.model;

import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MLog;

public class SsoLoginRequest {
	// 字段
	private static final String TAG = "SdkChkRequest";
	private String imsi = null;					// IMSI
	private String imei = null;					// IMEI
	private String mac  = null;					// MAC地址
	private String token = null;				// Token
	private String affcode = null;				// 合作商ID
	private String appVersion = null;			// 游戏版本号
	private String gameId = null;				// 游戏ID
	private int deviceId = 0;					// 设备ID
	private String encodedParams = null;		// base64转码之后的str
	private String sig = null;					// encodedParams的MD5签名

	/**
	 * SsoLoginRequest
	 * <p>
	 * 获取SSO登陆的请求信息
	 * </p>
	 */
	public SsoLoginRequest() {
		// 获取Token
		token = AccountUtility.getToken();
		
		// 获取手机基本信息
		imsi = GlobalVAR.imsi;
		imei = GlobalVAR.imei;
		mac = GlobalVAR.mac;
		deviceId = GlobalVAR.deviceId;
		
		// 获取游戏基本信息
		affcode = GlobalVAR.affcode;
		appVersion = GlobalVAR.appVersion;
		gameId = GlobalVAR.gameId;
		
		// 主请求数据
		encodedParams = AccountUtility.buildBase64(this.buildStrParameters());
		sig = AccountUtility.buildMD5(encodedParams);
	}
	
	
	
	
	public String buildStrParameters() {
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
		// Unlike SdkChkRequest, the device id is first turned into text, e.g. 0 becomes "0", and
		// then passed through toParamStr.
		paramsStr += AccountUtility.toParamStr(getDeviceIdStr());
		
		// 参数中含有token，不输出参数内容
		MLog.d(TAG, "wdp--buildStrParameters");
		return paramsStr;
	}
	
	
	
	
	public String getStr() {
		return encodedParams;
	}
	
	public String getSig() {
		return sig;
	}
	
	
	public String getDeviceIdStr() {
		return String.valueOf(deviceId);
	}
	
	
	
	
}
