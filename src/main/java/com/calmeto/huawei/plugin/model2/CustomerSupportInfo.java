/*
 * Collects a customer's supported payment options for one order: six raw ArrayList groups of
 * cards, some order fields and a float balance. The constructor gives every list an empty
 * instance, and toString relies on this when it calls size() on the bank, mobile and game lists.
 * Many extra getters are aliases that return the same few fields under other names. Callers of
 * getOrderNo, getTradeNo or getStatus all see transOrderId, so a change to one setter affects
 * every alias of it.
 */
package com.calmeto.huawei.plugin.model2;

import java.util.ArrayList;

public final class CustomerSupportInfo extends BaseInfo {
	private String transactionNum;

	private String customerNumber;
	private String transOrderId;
	private String orderAmount;
	/**
	 * The balance lives in this float; getBalance and setBalance read and write it as well.
	 */
	private float noneBankAccount;
	/**
	 * These are raw lists with no element type, so whatever is read from them must be cast by the
	 * caller.
	 */
	private ArrayList supportBankCards;
	private ArrayList supportMobileCards;
	private ArrayList supportGameCards;
	private ArrayList unionCards;
	private ArrayList creditCards;
	private ArrayList debitCards;

	public CustomerSupportInfo() {
		supportBankCards = new ArrayList();
		supportMobileCards = new ArrayList();
		supportGameCards = new ArrayList();
		unionCards = new ArrayList();
		creditCards = new ArrayList();
		debitCards = new ArrayList();
	}

	/**
	 * Drops only lists that hold at least one item: a non-empty list is emptied and its field set
	 * to null, while an empty list keeps its instance. After clear, a getter can therefore return
	 * null for a group that had items.
	 */
	public final void clear() {
		if (this.supportBankCards != null && this.supportBankCards.size() > 0) {
			this.supportBankCards.clear();
			this.supportBankCards = null;
		}
		if (this.supportMobileCards != null
				&& this.supportMobileCards.size() > 0) {
			this.supportMobileCards.clear();
			this.supportMobileCards = null;
		}
		if (this.supportGameCards != null && this.supportGameCards.size() > 0) {
			this.supportGameCards.clear();
			this.supportGameCards = null;
		}
		if (this.unionCards != null && this.unionCards.size() > 0) {
			this.unionCards.clear();
			this.unionCards = null;
		}
		if (this.creditCards != null && this.creditCards.size() > 0) {
			this.creditCards.clear();
			this.creditCards = null;
		}
		if (this.debitCards != null && this.debitCards.size() > 0) {
			this.debitCards.clear();
			this.debitCards = null;
		}
	}

	public final void setNoneBankAccount(final float noneBankAccount) {
		this.noneBankAccount = noneBankAccount;
	}

	public final void setTransactionNum(final String transactionNum) {
		this.transactionNum = transactionNum;
	}

	public final ArrayList getUnionCards() {
		return unionCards;
	}

	public final void setCustomerNumber(final String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public final ArrayList getCreditCards() {
		return creditCards;
	}

	public final void setTransOrderId(final String transOrderId) {
		this.transOrderId = transOrderId;
	}

	public final ArrayList getDebitCards() {
		return debitCards;
	}

	public final void setOrderAmount(final String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public final float getNoneBankAccount() {
		return noneBankAccount;
	}

	public final String getTransactionNum() {
		return transactionNum;
	}

	public final String getCustomerNumber() {
		return customerNumber;
	}

	public final String getTransOrderId() {
		return transOrderId;
	}

	public final ArrayList getSupportBankCards() {
		return supportBankCards;
	}

	public final ArrayList getSupportMobileCards() {
		return supportMobileCards;
	}

	public final ArrayList getSupportGameCards() {
		return supportGameCards;
	}

	/**
	 * Reports counts rather than contents for the bank, mobile and game lists; the union, credit
	 * and debit lists are left out.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CustomerSupportInfo [transactionNum=")
				.append(this.transactionNum).append(", customerNumber=")
				.append(this.customerNumber).append(", transOrderId=")
				.append(this.transOrderId).append(", orderAmount=")
				.append(this.orderAmount).append(", noneBankAccount=")
				.append(this.noneBankAccount).append(", supprotBankcards=")
				.append(this.supportBankCards.size())
				.append(", supprotMobilecards=")
				.append(this.supportMobileCards.size())
				.append(", supprotGamecards=")
				.append(this.supportGameCards.size()).append("]");
		return builder.toString();
	}

	public final float getBalance() {
		return noneBankAccount;
	}

	public final void setBalance(float balance) {
		this.noneBankAccount = balance;
	}

	/**
	 * getCustomerNo and getHuaweiAccount both return customerNumber.
	 */
	public final String getCustomerNo() {
		return customerNumber;
	}

	public final String getHuaweiAccount() {
		return customerNumber;
	}

	/**
	 * getStatus, getOrderNo, getOrderNoText, getOrderId and getTradeNo all return transOrderId;
	 * none of them has its own field.
	 */
	public final String getStatus() {
		return transOrderId;
	}

	public final String getOrderNo() {
		return transOrderId;
	}

	public final String getOrderNoText() {
		return transOrderId;
	}

	public final String getOrderId() {
		return transOrderId;
	}

	public final String getTradeNo() {
		return transOrderId;
	}

	/**
	 * List aliases: getSupportedBankCodes gives unionCards, getBankList gives supportBankCards,
	 * getGameCardList gives supportGameCards and getCardProducts gives supportMobileCards. Each
	 * returns the same list object as the matching field.
	 */
	public final ArrayList getSupportedBankCodes() {
		return unionCards;
	}

	public final ArrayList getBankList() {
		return supportBankCards;
	}

	public final ArrayList getGameCardList() {
		return supportGameCards;
	}

	public final ArrayList getCardProducts() {
		return supportMobileCards;
	}
}
