/*
 * Holds one account's token, name, user id, site id and device data. It passes that data between
 * components as a Parcelable, and to other code as a Map or a Bundle. String fields start empty
 * and their setters ignore null. CREATOR is an SDKAccountCreator, which must read the fields in
 * the same order writeToParcel writes them.
 */
package com.huawei.cloudservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SDKAccount implements Parcelable {
	public static final String KEY_ACCOUNT_NAME = "accountName";
	public static final String KEY_DEVICEID = "deviceId";
	public static final String KEY_DEVICE_TYPE = "deviceType";
	public static final String KEY_SERVICE_TOKEN = "serviceToken";
	public static final String KEY_SITEID = "siteId";
	public static final String KEY_USERID = "userId";
	/**
	 * Android's Parcelable contract looks up this public static field, named CREATOR, to rebuild
	 * instances.
	 */
	public static final Parcelable.Creator CREATOR = new SDKAccountCreator();
	String serviceToken = "";
	String accountName = "";
	String userId = "";
	int siteId = 0;
	String deviceId = "";
	String deviceType = "";

	public String getServiceToken() {
		return this.serviceToken;
	}

	/**
	 * An int has no null case, so unlike the string setters this one assigns unconditionally.
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setServiceToken(String serviceToken) {
		if (serviceToken != null)
			this.serviceToken = serviceToken;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountName(String accountName) {
		if (accountName != null)
			this.accountName = accountName;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		if (userId != null)
			this.userId = userId;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		if (deviceId != null)
			this.deviceId = deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String deviceType) {
		if (deviceType != null)
			this.deviceType = deviceType;
	}

	public int getSiteId() {
		return this.siteId;
	}

	/**
	 * Every value is a string, so siteId 0 becomes "0"; the keys are the same as the KEY_
	 * constants above.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("serviceToken", this.serviceToken);
		map.put("accountName", this.accountName);
		map.put("deviceType", this.deviceType);
		map.put("deviceId", this.deviceId);
		map.put("siteId", String.valueOf(this.siteId));
		map.put("userId", this.userId);
		return map;
	}

	public Bundle toBundle() {
		Bundle accBundle = new Bundle();
		accBundle.putString("serviceToken", this.serviceToken);
		accBundle.putString("accountName", this.accountName);
		accBundle.putString("deviceType", this.deviceType);
		accBundle.putString("deviceId", this.deviceId);
		// Unlike toMap, siteId stays an int in the Bundle.
		accBundle.putInt("siteId", this.siteId);
		accBundle.putString("userId", this.userId);
		return accBundle;
	}

	@Override
	public String toString() {
		// Prints the toMap view, so the output shows every field as a string.
		return toMap().toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order accountName, deviceId, deviceType, serviceToken, userId, siteId must
		// stay in step with SDKAccountCreator.parseSDKAccount, or the fields are read back into
		// the wrong places.
		dest.writeString(this.accountName);
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceType);
		dest.writeString(this.serviceToken);
		dest.writeString(this.userId);
		dest.writeInt(this.siteId);
	}
}
