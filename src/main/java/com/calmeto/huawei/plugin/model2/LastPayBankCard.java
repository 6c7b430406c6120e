package com.calmeto.huawei.plugin.model2;

/**
 * A bank card used in an earlier payment (2002 lastPayBankCards); prefix and suffix are the shown parts.
 */
public class LastPayBankCard {
	public String bankName;
	public String cardNo;
	public String cardNoPrefix;
	public String cardNoSuffix;
	public String cardType;
	public String name;
	public String phoneNo;
	public String phonePrefix;
	public String phoneSuffix;
}
