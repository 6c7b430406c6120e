package com.calmeto.huawei.plugin.model;

/**
 * Holder for personal user details; every field is a plain string.
 */
public final class UserInfo
{
	public String name;
	public String idNumber;
	public String phone;
	public String address;
	public String email;
}
