/*
 * Plain holder for one payment request: many public String fields set by the caller, none
 * validated or defaulted, so unset ones stay null. The class has no methods, and its only
 * non-String member is params, which carries the cashier's order as a whole OrderInfo.
 */
package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

/**
 * A bank-card or wallet payment request (8001).
 */
public class PayRequest {
	public String amount;
	public String attachInfo;
	public String bankBalance;
	public String bankBalanceId;
	public String bankId;
	public String bankName;
	public String bankPhone;
	public String bindType;
	public String branchName;
	public String cardId;
	public String cardKind;
	public String cardNo;
	public String cardSpeciesId;
	public String cardType;
	public String channel;
	public String checkType;
	public String city;
	public String clientType;
	public String couponCode;
	public String currency;
	public String customerNo;
	public String cvv2;
	public String deviceId;
	public String email;
	public String encryptType;
	public String expireDate;
	public String expireMonth;
	public String expireYear;
	public String extendInfo;
	public String fastPay;
	public String generateCustomerHmac;
	public String huaweiAccountId;
	public String idCardNo;
	public String idCardType;
	public String memberCardId;
	public String merchantExtra;
	public String mobile;
	public String name;
	public String orderId;
	public String orderNo;
	/**
	 * The only field that is an object rather than a String; it holds the cashier's OrderInfo
	 * whole, so one request carries the order's own fields alongside the flat ones here.
	 */
	public OrderInfo params;
	public String password;
	public String payMode;
	public String payType;
	public String productType;
	public String province;
	public String remark;
	public String requestTime;
	public String requestType;
	public String resetPassword;
	public String sign;
	public String smsCode;
	public String terminalType;
	public String token;
	public String transOrderId;
	public String transType;
	public String type;
	public String uid;
	public String userId;
}
