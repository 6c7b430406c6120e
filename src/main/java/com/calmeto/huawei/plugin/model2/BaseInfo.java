/*
 * Shared result fields: prefix and suffix default to empty strings, errorCode to zero and errorMsg
 * to null.
 */
package com.calmeto.huawei.plugin.model2;

public class BaseInfo {

	public String prefix = "";
	public String suffix = "";
	/* 错误码 */
	public int errorCode;
	public String errorMsg;
}
