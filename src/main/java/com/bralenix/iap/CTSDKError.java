/*
 * Defines the integer result codes reported for a charge attempt: 0 and 1 mean success, and the
 * range 1001 to 1019 names specific failures. OrderRelation sets its results with the literal
 * values 1001, 1003, 1007, 1008 and 1009 rather than with these constants, so changing a value
 * here does not change what that code reports.
 */
package com.bralenix.iap;

/**
 * Holds only public static final int constants, which the compiler inlines into the classes that
 * read them, so renumbering one takes effect only after every reader is recompiled.
 */
public class CTSDKError {
// 成功类
	/** 二段认证，经过验证码认证 0 **/
	public static final int CTSDK_SUCCESS = 0;
	/** 一段认证，已经下单 1 **/
	public static final int CTSDK_ORDERED_SUCCESS = 1;
// 付费类失败
	/** 预初始化失败 1001 **/
	public static final int CTSDK_INIT_ERR = 1001;
	/** SDK版本号错误 1002 **/
	public static final int CTSDK_SDKVERSION_ERR = 1002;
	/** 网络连接异常 1003 **/
	public static final int CTSDK_NETWORK_ERR = 1003;
	/** 重复下单失败 1004 **/
	public static final int CTSDK_CHARGEDCHECK_ERR = 1004;
	/** 下单异常失败 1005 **/
	public static final int CTSDK_PAY_ERR = 1005;
	/** 验证码错误 1006 **/
	public static final int CTSDK_IDENTIFYINGCODE_ERR = 1006;
	/** 用户密钥不可用或者已经失效 1007 **/
	public static final int CTSDK_USERKEY_INVALID_ERR = 1007;
	/** 客户端代码签名自验证失败 1008 **/
	public static final int CTSDK_SELF_VERIFY_FAIL_ERR = 1008;
	/** 用户身份证书无效或者密钥不可用 **/
	public static final int CTSDK_CERT_ERR = 1009;
	/** 当前用户账户停机，充值失败 1010 **/
	public static final int CTSDK_USERSTOP_ERR = 1010;
	/** 获取验证码失败 1011 **/
	public static final int CTSDK_GETVCODE_ERR = 1011;
	/** 指定计费型产品与APPID不匹配 1012 **/
	public static final int CTSDK_UNKNOWPRODUT_ERR = 1012;
	/** 未知用户 1013 **/
	public static final int CTSDK_UNKNOWUSER_ERR = 1013;
	/** 初始化失败--exe4j版本长时间为验证导致  1014**/
	public static final int CTSDK_LONGTIMER_ERR   = 1014;
	/** 初始化失败--下单错误动作超过次数  1015**/
	public static final int CTSDK_ORDERUESED_ERR = 1015;
	/** exe4j验证失败 比较包名失败**/
	public static final int CTSDK_PACKAGENAME_ERR = 1016;
	/** exes4j验证失败 APP_SECRET验证失败  校验jar包失败**/
	public static final int CTSDK_APSECRET_ERR = 1017;
	/**signature unknow error**/
	public static final int CTSDK_SIGN_ERR = 1018;
	/**unknown error**/
	public static final int CTSDK_UNKNOWN_ERR= 1019;
}
