/*
 * Carries the parameters for creating a payment order as private strings filled through plain
 * setters. Besides one getter per field, a second set of getters returns the same fields under the
 * request-key names, so each field plays two roles. For example, setPayerPhone fills both
 * getPayerPhone and getRequestId. notifyUrl and extraData have no getter of their own and are read
 * only as getItem and getSdkChannel. Changing any setter call therefore changes both names at
 * once.
 */
package com.calmeto.huawei.plugin.model2;

public final class PayParams {
	private String merchantId;
	private String channel;
	private String orderNo;
	private String productName;
	private String productDesc;
	/**
	 * payerName, bindId, sessionId and timestamp have no alias getter and are read only under
	 * their own names.
	 */
	private String payerName;
	private String payerPhone;
	private String idCard;
	private String bankCardNo;
	private String validDate;
	private String cvv2;
	private String notifyUrl;
	private String returnUrl;
	private String bindId;
	private String token;
	private String extraData;
	private String signature;
	private String sessionId;
	private String timestamp;

	public final String getReturnUrl() {
		return returnUrl;
	}

	public final void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public final String getOrderNo() {
		return orderNo;
	}

	public final void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public final String getProductName() {
		return productName;
	}

	public final void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public final String getProductDesc() {
		return productDesc;
	}

	public final void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public final String getPayerName() {
		return payerName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getPayerPhone() {
		return payerPhone;
	}

	public final void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public final String getIdCard() {
		return idCard;
	}

	public final void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public final String getBankCardNo() {
		return bankCardNo;
	}

	public final void setPayerPhone(String payerPhone) {
		this.payerPhone = payerPhone;
	}

	public final String getValidDate() {
		return validDate;
	}

	public final void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public final String getCvv2() {
		return cvv2;
	}

	public final void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public final String getBindId() {
		return bindId;
	}

	public final void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public final String getToken() {
		return token;
	}

	public final void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getTimestamp() {
		return timestamp;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getMerchantId() {
		return merchantId;
	}

	public final void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	// createOrder reads the fields under the names of the request keys (RegisterTask sets them).
	public final String getItem() {
		return notifyUrl;
	}

	/**
	 * Key-to-field pairs: requestId comes from payerPhone, customerNumber from idCard, amount from
	 * bankCardNo and currencyId from validDate.
	 */
	public final String getRequestId() {
		return payerPhone;
	}

	public final String getCustomerNumber() {
		return idCard;
	}

	public final String getAmount() {
		return bankCardNo;
	}

	public final String getCurrencyId() {
		return validDate;
	}

	/**
	 * userId comes from cvv2, productCatalog from token, appId from signature and callBackUrl from
	 * returnUrl.
	 */
	public final String getUserId() {
		return cvv2;
	}

	public final String getProductCatalog() {
		return token;
	}

	public final String getAppId() {
		return signature;
	}

	public final String getCallBackUrl() {
		return returnUrl;
	}

	/**
	 * uid comes from channel, orderOrigin from merchantId, traderExpandInfo from orderNo,
	 * uidHuaWei from productName, phoneNo from productDesc and sdkChannel from extraData.
	 */
	public final String getUid() {
		return channel;
	}

	public final String getOrderOrigin() {
		return merchantId;
	}

	public final String getTraderExpandInfo() {
		return orderNo;
	}

	public final String getUidHuaWei() {
		return productName;
	}

	public final String getPhoneNo() {
		return productDesc;
	}

	public final String getSdkChannel() {
		return extraData;
	}
}
