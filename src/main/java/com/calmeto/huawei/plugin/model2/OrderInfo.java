package com.calmeto.huawei.plugin.model2;

/**
 * The order the cashier hands to the plugin (the start extras), as the pages and requests read it.
 */
public final class OrderInfo {
	public String deviceId;
	public String extendInfo;
	public String merchantExtra;
	public String merchantNo;
	public String orderNo;
	public String merchantId;
	public String notifyUrl;
	public String orderId;
	public String otherPayParam;
	public String payAmount;
	public String returnUrl;
	public String sdkVersion;
	public String userId;
	public String validity;

	public String customerNumber;
	public String amount;
	public String productName;
	public String requestId;
	public String productDesc;
	public String time;
	public String hmac;
	public String appId;
	public String sdkChannel;
	public String userName;
	public String nickName;
	public String productCategory;
	public String productCatalog;
	public String from;
	public String devSign;
	public String merchantName;
}
