package com.w3i.advertiser;

import android.os.Build;

/**
 * The hardware serial number of this device.
 */
public final class SerialNumberFactory {

    private SerialNumberFactory() {
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
