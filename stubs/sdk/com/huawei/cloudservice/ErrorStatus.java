package com.huawei.cloudservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Huawei ID sign-in SDK's error status (not served by any registry): a code and a reason.
 */
public class ErrorStatus implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ErrorStatusCreator();
    int errorCode;
    String errorReason;

    public ErrorStatus() {
    }

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public int describeContents() {
        return 0;
    }

    /** In the order ErrorStatusCreator reads it back. */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorReason);
    }
}
