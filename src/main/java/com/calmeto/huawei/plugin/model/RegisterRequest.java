/*
 * Holds the order as a nested OrderInfo plus three String fields; unset fields stay null.
 */
package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.OrderInfo;

/**
 * An order detail request (2001).
 */
public class RegisterRequest {
	public OrderInfo params;
	public String phoneNo;
	public String trxPsd;
	public String uid;
}
