/*
 * BaseInfo subtype that holds one token string, which stays null until setToken is called.
 */
package com.calmeto.huawei.plugin.model2;

// File name: com.calmeto.huawei.plugin.model2.TokenInfo.java
public final class TokenInfo extends BaseInfo {

	private String token;

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
}
