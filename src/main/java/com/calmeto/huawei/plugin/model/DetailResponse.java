package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.PayBackInfo;

import java.io.Serializable;

/**
 * Response that wraps a single detail object.
 */
public final class DetailResponse extends BaseInfo implements Serializable
{
	public PayBackInfo detail;
}
