/*
 * Public-field request for one transaction, holding a request code, order id, amount, customer
 * number, an optional remark and an SMS flag.
 */
package com.calmeto.huawei.plugin.model2;

// File name: com.calmeto.huawei.plugin.model2.TransactionRequest.java
public final class TransactionRequest {
	public int requestCode;
	public String orderId;
	public String amount;
	public String customerNumber;
	public String remark;
	public boolean sendSms = true;
	public String callbackUrl;

	/**
	 * Short form: passes a null remark and sets sendSms to true.
	 */
	public TransactionRequest(final int requestCode, final String orderId,
			final String amount, final String customerNumber) {
		this(requestCode, orderId, amount, customerNumber, null, true);
	}
	

	public TransactionRequest(final int requestCode, final String orderId,
			final String amount, final String customerNumber,
			final String remark, final boolean sendSms) {
		this.requestCode = requestCode;
		this.orderId = orderId;
		// No constructor takes a callback URL, so this field starts null and can be set only
		// through the public field.
		this.callbackUrl = null;
		this.amount = amount;
		this.customerNumber = customerNumber;
		this.remark = remark;
		this.sendSms = sendSms;
	}
}
