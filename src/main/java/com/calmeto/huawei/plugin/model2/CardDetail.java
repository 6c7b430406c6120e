/*
 * Holds one card's id, number, type, status and phone as strings. Each is reached only through its
 * final getter and setter, with no checks or conversion, and the inherited BaseInfo prefix, suffix
 * and error fields come along. Any value that is never set stays null.
 */
package com.calmeto.huawei.plugin.model2;

public final class CardDetail extends BaseInfo {
	private String cardId;
	private String cardNumber;
	private String cardType;
	private String cardStatus;
	private String cardPhone;

	public final String getCardId() {
		return cardId;
	}

	public final void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public final String getCardNumber() {
		return cardNumber;
	}

	public final void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public final String getCardType() {
		return cardType;
	}

	public final void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public final String getCardStatus() {
		return cardStatus;
	}

	public final void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public final String getCardPhone() {
		return cardPhone;
	}

	public final void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

}
