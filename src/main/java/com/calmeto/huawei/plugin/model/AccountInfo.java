package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

import java.io.Serializable;

/**
 * Bank account details; remark starts empty instead of null.
 */
public final class AccountInfo implements Serializable
{
	public String appId;
	public String customerNumber;
	public String deviceId;
	public String merchantNo;
	public OrderInfo order;
	public String orderId;
	public String orderNo;
	public OrderInfo params;
	public String payStatus;
	public String productCatalog;
	public String requestId;
	public String sdkVersion;
	public String userId;

	public String bankCardNo;
	public String holderName;
	public String idType;
	public String idNo;
	public String remark = "";
	public String bankName;
	public OrderInfo user;
}
