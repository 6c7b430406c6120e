package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

import java.io.Serializable;

/**
 * Merchant order and card data. remark, returnUrl, sign and extra start as empty strings instead
 * of null, so they can be read without a null check.
 */
public final class MerchantData implements Serializable
{
	public String merchantId;
	public String orderId;
	public String amount;
	public String currency;
	public String subject;
	public String remark = "";
	public String notifyUrl;
	public String returnUrl = "";
	public String sign = "";
	public OrderInfo user;
	public String cardNo;
	public String validity;
	public String cvv;
	public String cardType;
	public String bankCode;
	public String extra = "";
}
