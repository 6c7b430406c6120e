package com.calmeto.huawei.plugin.network;

public class BindCardRequest {
	public String accountId;
	public String bankCode;
	public String bindCardId;
	public String holderName;
	public String idCard;
	public String idNumber;
	public String userId;
	public String userName;

}
