package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

import java.io.Serializable;

/**
 * Bank account details; remark starts empty instead of null.
 */
public final class AccountInfo implements Serializable
{
	public String deviceId;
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
