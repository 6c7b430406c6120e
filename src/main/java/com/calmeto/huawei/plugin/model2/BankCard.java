package com.calmeto.huawei.plugin.model2;

/**
 * A card bound to the wallet account (2002 bindCards).
 */
public class BankCard {
	public String cardLater;
	public String cardSpeciesId;
	public String cardSpeciesName;
	public String cardTop;
	public String memberCardId;
	public String status;
	public String submitTime;
}
