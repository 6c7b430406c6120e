package com.calmeto.huawei.plugin.network;

public class BindCardResult extends com.calmeto.huawei.plugin.model2.BaseInfo {
	public String state;

}
