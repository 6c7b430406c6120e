/*
 * Describes one bank card product the service supports: bank, card name, card type and spending
 * caps, with every field a public string. The limits in singleCap and dayCap are kept as text, so
 * any arithmetic on them needs parsing first.
 */
package com.calmeto.huawei.plugin.model2;

public final class SupportBankCard {

	// 银行编号
	public String bankId;

	// 银行名称
	public String bankName;
	public String cardSpeciesId;
	// 卡片名称缩写
	public String cardNameShort;
	// 卡片名称
	public String cardName;
	// 卡片类型对应的id
	public String cardTypeId;
	// 卡片类型
	public String cardTypeName;
	// 卡片类型简要描述
	public String cardTypeDesc;
	// 单笔限额
	public String singleCap;
	// 每日限额
	public String dayCap;
	public String cardDec;

	/**
	 * Lists all eleven fields in declaration order; a null field prints as the word null.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SupportBankCard [bankId=").append(this.bankId)
				.append(", bankName=").append(this.bankName)
				.append(", cardSpeciesId=").append(this.cardSpeciesId)
				.append(", cardNameShort=").append(this.cardNameShort)
				.append(", cardName=").append(this.cardName)
				.append(", cardTypeId=").append(this.cardTypeId)
				.append(", cardTypeName=").append(this.cardTypeName)
				.append(", cardTypeDesc=").append(this.cardTypeDesc)
				.append(", singleCap=").append(this.singleCap)
				.append(", dayCap=").append(this.dayCap)
				.append(", cardDec=").append(this.cardDec).append("]");
		return builder.toString();
	}
}
