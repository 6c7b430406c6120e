package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.CustomerSupportInfo;

import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.PayBackInfo;

import java.io.Serializable;

/**
 * Order result holding the order number, its status and merchant details.
 */
public final class OrderResponse extends BaseInfo implements Serializable
{
	public String customerNo;
	public String errorMessage;
	public CustomerSupportInfo externalInfo;
	public String orderId;
	public PayBackInfo payBackInfo;
	public String payResult;
	public int requestFlag;
	public String transOrderId;

	public String orderNo;
	public PayBackInfo merchantInfo;
}
