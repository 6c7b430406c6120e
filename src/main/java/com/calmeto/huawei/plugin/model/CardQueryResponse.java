/*
 * Adds reply fields on top of BaseInfo as public values; all are Strings except payBackInfo, a
 * nested PayBackInfo, and none is checked or converted here.
 */
package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.PayBackInfo;

/**
 * The state of a card payment (5004).
 */
public class CardQueryResponse extends com.calmeto.huawei.plugin.model2.BaseInfo {
	public String amount;
	public String balanceAct;
	public String balanceCard;
	public String cardBalance;
	public String cardFaceValue;
	public String cardNo;
	public String cardStatus;
	public String confirmAmount;
	public String payAmount;
	public PayBackInfo payBackInfo;
	public String payState;
	public String realAmount;
	public String submitRequestState;
	public String successAmt;
	public String successPay;
	public String transState;
}
