/*
 * Plain request holder: every field is a public String that the caller sets, with no checks or
 * defaults, so any field left unset stays null.
 */
package com.calmeto.huawei.plugin.model;

/**
 * A bank-card check that also sends the SMS code (1005).
 */
public class CardCheckRequest {
	public String bizType;
	public String cardNo;
	public String cardSpeciesId;
	public String channelId;
	public String checkType;
	public String customerNo;
	public String cvv2;
	public String expireDate;
	public String expiryMonth;
	public String expiryYear;
	public String memberCardId;
	public String phone;
	public String pin;
	public String transSubOrderId;
	public String userCardId;
	public String userCardType;
	public String userId;
	public String userName;
}
