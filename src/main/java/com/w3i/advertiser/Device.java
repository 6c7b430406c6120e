/*
 * Holds the facts gathered about one device in plain mutable fields with no checks or derived
 * values. Whatever a setter receives is what the matching getter returns, and a field that is
 * never set stays null, or false for the two flags.
 */
package com.w3i.advertiser;

/**
 * What DeviceManager gathers about this device.
 */
public class Device {

    /**
     * The Android device ID, the Android ID and the serial number are kept as separate strings;
     * none of them is filled from another here.
     */
    private String androidDeviceID;
    private String androidID;
    private String androidSerialNumber;
    /**
     * This is only a stored flag; nothing in this class decides its value.
     */
    private boolean hacked;
    private String wlanMacAddress;
    private String w3iDeviceId;
    private String deviceName;
    private String osVersion;
    private boolean usingSdk;

    public String getAndroidDeviceID() {
        return androidDeviceID;
    }

    public void setAndroidDeviceID(String androidDeviceID) {
        this.androidDeviceID = androidDeviceID;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public String getAndroidSerialNumber() {
        return androidSerialNumber;
    }

    public void setAndroidSerialNumber(String androidSerialNumber) {
        this.androidSerialNumber = androidSerialNumber;
    }

    public boolean isHacked() {
        return hacked;
    }

    public void setHacked(boolean hacked) {
        this.hacked = hacked;
    }

    public String getWlanMacAddress() {
        return wlanMacAddress;
    }

    public void setWlanMacAddress(String wlanMacAddress) {
        this.wlanMacAddress = wlanMacAddress;
    }

    public String getW3iDeviceId() {
        return w3iDeviceId;
    }

    public void setW3iDeviceId(String w3iDeviceId) {
        this.w3iDeviceId = w3iDeviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUsingSdk(boolean usingSdk) {
        this.usingSdk = usingSdk;
    }
}
