package com.calmeto.huawei.plugin.model;

import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.PayBackInfo;

import java.io.Serializable;

/**
 * Profile result holding the profile id, its name and merchant details.
 */
public final class ProfileResponse extends BaseInfo implements Serializable
{
	public String profileId;
	public String profileName;
	public PayBackInfo merchantInfo;
}
