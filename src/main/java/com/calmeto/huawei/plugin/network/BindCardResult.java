package com.calmeto.huawei.plugin.network;

/**
 * The reply to a card binding (1011).
 */
public class BindCardResult extends com.calmeto.huawei.plugin.model2.BaseInfo {
	public String phone;
	public String state;
}
