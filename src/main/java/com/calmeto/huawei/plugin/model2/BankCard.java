package com.calmeto.huawei.plugin.model2;

public class BankCard {
	public String bankCode;
	public String bindTime;
	public String cardId;
	public String cardLater;
	public String cardPrefix;
	public String cardSpeciesId;
	public String cardSpeciesName;
	public String cardSuffix;
	public String cardTop;
	public String cardType;
	public String memberCardId;
	public String prefix;
	public String status;
	public String submitTime;
	public String suffix;
	public String token;

}
