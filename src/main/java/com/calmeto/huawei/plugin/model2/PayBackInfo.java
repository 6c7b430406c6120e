/*
 * Public-field record of payment callback values such as order id, trade number, amount and hmac,
 * all kept as strings, plus the inherited BaseInfo fields.
 */
package com.calmeto.huawei.plugin.model2;

public final class PayBackInfo extends BaseInfo {
	public String balance;
	public String bankCode;
	public String extendInfo;
	public String merchantId;
	public String notifyUrl;
	public String orderId;
	public String payTime;
	public String tradeNo;

	public String customerNumber;
	public String requestId;
	public String amount;
	public String appId;
	public String time;
	public String hmac;
	public String source;
	public String externalId;

	/**
	 * Prints only the second field group and the inherited fields, some under other labels: source
	 * as from, prefix as strErrorMsg, suffix as status, errorCode as nCode and errorMsg as phone.
	 * The fields from balance through tradeNo are not printed.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PayBackInfo [customerNumber=").append(this.customerNumber)
				.append(", requestId=").append(this.requestId).append(", amount=")
				.append(this.amount).append(", appId=").append(this.appId)
				.append(", time=").append(this.time).append(", hmac=")
				.append(this.hmac).append(", from=").append(this.source)
				.append(", externalId=").append(this.externalId)
				.append(", strErrorMsg=").append(this.prefix)
				.append(", status=").append(this.suffix)
				.append(", nCode=").append(this.errorCode)
				.append(", phone=").append(this.errorMsg).append("]");
		return builder.toString();
	}
}
