package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

import java.io.Serializable;

/**
 * Merchant order and card data. remark, returnUrl, sign and extra start as empty strings instead
 * of null, so they can be read without a null check.
 */
public final class MerchantData implements Serializable
{
	public String bankPay;
	public String cardAmount;
	public String cardId;
	public String cardPwd;
	public String cvv2;
	public String deviceId;
	public String expireDate;
	public String extendInfo;
	public String merchantNo;
	public String orderNo;
	public String payMode;
	public String payPassword;
	public String payTypeCode;
	public String resetPassword;
	public String sdkVersion;
	public String smsCode;
	public String userId;
	public String walletPay;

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
