/*
 * Shared static strings: app key, charge point, and SMS pay result codes.
 */
package com.huawei.cloudplus.pay;

public class SmsPay {

	protected static String appKey = "1001";

	protected static String chargePoint = "01";

	protected static String SMSPAY_CANCLE = "1211";

	protected static String SMSPAY_SUCCESS = "0000";

}
