package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

/**
 * Request body carrying order details with the account, token and signature that go with it.
 */
public final class OrderRequest
{
	public OrderInfo orderInfo;
	public String account;
	public String token;
	public String sign;
}
