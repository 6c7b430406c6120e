/*
 * Holds the string keys used for request and response parameters, covering app credentials,
 * channel, test flag, result code and description, and the order serial number.
 */
package com.bralenix.tools;

public class ApiParameter {

	public static final String SCREENHORIZONTAL = "ScreenHorizontal"; // 横竖屏

	// apsecret为商户秘钥,appcode为应用编码,appid为应用id
	public static final String APSECRET = "apsecret";

	public static final String APPCODE = "appcode";

	public static final String APPID = "appid";

	// chanleId为渠道编号
	public static final String CHANNELID = "channelId";

	// testFlag,测试标志
	public static final String TESTFLAG = "testFlag";

	public static final String RESULTCODE = "resultCode";

	public static final String RESULTDESC = "resultDesc";

	// 订单流水号
	public static final String ORDERSN = "orderSn";
}
