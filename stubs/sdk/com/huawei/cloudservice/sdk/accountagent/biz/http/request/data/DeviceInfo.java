package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

/**
 * Stand-in for the Huawei ID sign-in SDK's device record of its account-server requests (not served by any
 * registry): the fields that DeviceInfoCreator fills.
 */
public class DeviceInfo {
    String deviceType;
    String deviceName;
    String deviceId;
    String terminalType;
}
