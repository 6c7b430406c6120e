package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;

import java.io.Serializable;

/**
 * Check result; verified stays false unless the response sets it.
 */
public final class CheckResponse extends BaseInfo implements Serializable
{
	public String balance;
	public String phoneNo;
	public String message;

	public boolean verified = false;
}
