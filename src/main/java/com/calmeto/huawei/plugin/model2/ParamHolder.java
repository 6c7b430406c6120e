/*
 * Holds a tag, key and value string; it offers setters only and has no getters.
 */
package com.calmeto.huawei.plugin.model2;

public final class ParamHolder {
	private String tag;
	private String key;
	private String value;

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
}
