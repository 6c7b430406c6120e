package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.PayBackInfo;

import java.io.Serializable;

/**
 * Order result holding the order number, its status and merchant details.
 */
public final class OrderResponse extends BaseInfo implements Serializable
{
	public String orderNo;
	public PayBackInfo merchantInfo;
	public String status;
}
