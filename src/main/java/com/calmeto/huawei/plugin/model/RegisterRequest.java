package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

/**
 * A wallet registration or order detail request.
 */
public class RegisterRequest {
	public String account;
	public String channel;
	public String deviceId;
	public OrderInfo params;
	public String password;
	public String phoneNo;
	public String trxPsd;
	public String uid;
}
