package com.calmeto.huawei.plugin.model2;

public class LastPayBankCard {
	public String bankName;
	public String cardNo;
	public String cardNoPrefix;
	public String cardNoSuffix;
	public String cardNumber;
	public String cardNumberPrefix;
	public String cardNumberSuffix;
	public String cardType;
	public String holderName;
	public String name;
	public String phoneNo;
	public String phoneNumber;
	public String phonePrefix;
	public String phoneSuffix;

}
