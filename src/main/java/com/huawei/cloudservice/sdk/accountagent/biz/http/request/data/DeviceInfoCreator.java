/*
 * Rebuilds DeviceInfo objects from a Parcel for Android's Parcelable mechanism by reading four
 * strings into their fields. createFromParcel and newArray only delegate to parseDeviceInfo and
 * newDeviceInfoArray.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

import android.os.Parcel;
import android.os.Parcelable;

class DeviceInfoCreator
        implements Parcelable.Creator<DeviceInfo>
{
    public DeviceInfo parseDeviceInfo(Parcel source)
    {
        DeviceInfo lDeviceInfo = new DeviceInfo();
        // Fields are read in this fixed order, which must match the order in which the strings
        // were written to the parcel, or values land in the wrong fields.
        lDeviceInfo.deviceType = source.readString();
        lDeviceInfo.deviceName = source.readString();
        lDeviceInfo.deviceId = source.readString();
        lDeviceInfo.terminalType = source.readString();
        return lDeviceInfo;
    }

    public DeviceInfo[] newDeviceInfoArray(int size) {
        return new DeviceInfo[size];
    }

    @Override
    public DeviceInfo createFromParcel(Parcel source)
    {
        return parseDeviceInfo(source);
    }

    @Override
    public DeviceInfo[] newArray(int size)
    {
        return newDeviceInfoArray(size);
    }
}
