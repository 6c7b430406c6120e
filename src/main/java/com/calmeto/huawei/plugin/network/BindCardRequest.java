package com.calmeto.huawei.plugin.network;

/**
 * Binds a card to the wallet account (1011).
 */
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
