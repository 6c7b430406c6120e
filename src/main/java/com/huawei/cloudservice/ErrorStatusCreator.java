/*
 * Rebuilds ErrorStatus objects from a Parcel, reading errorCode as an int and then errorReason as
 * a string. Parcel reads must follow the order in which the values were written. The generic
 * createFromParcel and newArray delegate to the typed helpers.
 */
package com.huawei.cloudservice;

import android.os.Parcel;
import android.os.Parcelable;

class ErrorStatusCreator implements Parcelable.Creator {
	public ErrorStatus parseErrorStatus(Parcel in) {
		ErrorStatus errStatus = new ErrorStatus();
		errStatus.errorCode = in.readInt();
		errStatus.errorReason = in.readString();
		return errStatus;
	}

	public ErrorStatus[] newErrorStatusArray(int size) {
		return new ErrorStatus[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return parseErrorStatus(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newErrorStatusArray(size);
	}
}
