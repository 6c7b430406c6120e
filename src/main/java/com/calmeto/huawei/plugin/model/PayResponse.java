package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;

/**
 * Payment response with the pay URL and the signature returned alongside it.
 */
public final class PayResponse extends BaseInfo
{
	public String cardCatalog;
	public String cardSpeciesId;
	public String sendSmsResult;

	public String merchantName;
	public String code;
	public String payUrl;
	public String sign;
	public String extra;
}
