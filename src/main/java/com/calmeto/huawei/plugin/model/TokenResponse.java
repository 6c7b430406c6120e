package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;

import java.io.Serializable;

/**
 * Response that carries a token on top of the shared result fields.
 */
public final class TokenResponse extends BaseInfo implements Serializable
{
	public String token;
}
