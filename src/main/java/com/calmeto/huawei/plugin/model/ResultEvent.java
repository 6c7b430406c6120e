package com.calmeto.huawei.plugin.model;

/**
 * An event a page hands to the service (12: the balance changed).
 */
public final class ResultEvent {
	public final int type;
	public final Object data;

	public ResultEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}
