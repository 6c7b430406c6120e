/*
 * Public-field profile of a signed-in user: account names and ids, phone, balance as a string,
 * status flags and three raw ArrayList groups for bound, chargeable and bank cards, plus the
 * inherited BaseInfo fields.
 */
package com.calmeto.huawei.plugin.model2;

import java.util.ArrayList;

public final class UserInfo extends BaseInfo {
	public String account;
	public String accountId;
	public String accountName;
	public String accountType;
	public String walletAccount;
	public String phone;
	public String huaweiAccount;
	public String nickName;
	public String remark;
	public String status;
	public String level;
	public String score;
	public boolean huaweiLogin;
	public boolean balanceLoaded;
	public boolean canCreateAccount;

	public String uid;

	public String uidPartner;
	public String userId;
	public String phoneNumber;
	public ArrayList bindCards;
	public String balance;
	public ArrayList availableChargeCards;
	public ArrayList availableBankCards;
	public int isRightHardWare;
	public boolean isNameVerified;
	public boolean isPhoneBound;

	/**
	 * The lists start empty rather than null, so toString can call size() on them. isNameVerified
	 * and isPhoneBound default to true, and the other booleans default to false.
	 */
	public UserInfo() {
		bindCards = new ArrayList();
		availableChargeCards = new ArrayList();
		availableBankCards = new ArrayList();
		isNameVerified = true;
		isPhoneBound = true;
	}

	/**
	 * Covers only the second field group and prints list sizes instead of items; account,
	 * nickName, status and the other first-group fields are left out.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserInfo [uid=").append(this.uid).append(", uidPartner=")
				.append(this.uidPartner).append(", userId=").append(this.userId)
				.append(", phoneNumber=").append(this.phoneNumber)
				.append(", bindCards=").append(this.bindCards.size())
				.append(", balance=").append(this.balance)
				.append(", availableChargeCards=")
				.append(this.availableChargeCards.size())
				.append(", availableBankCards=")
				.append(this.availableBankCards.size())
				.append(", isRightHardWare=").append(this.isRightHardWare)
				.append("]");
		return builder.toString();
	}
}
