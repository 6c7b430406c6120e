/*
 * Rebuilds SDKAccount instances from a Parcel, assigning fields directly in the order
 * writeToParcel wrote them. Direct assignment bypasses the setters' null checks, so a null string
 * read from the parcel stays null.
 */
package com.huawei.cloudservice;

import android.os.Parcel;
import android.os.Parcelable;

class SDKAccountCreator implements Parcelable.Creator {
	public SDKAccount parseSDKAccount(Parcel in) {
		SDKAccount account = new SDKAccount();
		account.accountName = in.readString();
		account.deviceId = in.readString();
		account.deviceType = in.readString();
		account.serviceToken = in.readString();
		account.userId = in.readString();
		// siteId is read last, to match the final writeInt in writeToParcel.
		account.siteId = in.readInt();
		return account;
	}

	public SDKAccount[] newSDKAccountArray(int size) {
		return new SDKAccount[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return parseSDKAccount(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newSDKAccountArray(size);
	}
}
