package com.w3i.advertiser;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads the network facts of this device.
 */
public class NetworkConnectionManager {

    private static NetworkConnectionManager instance;
    private final Context context;

    private NetworkConnectionManager(Context context) {
        this.context = context;
    }

    public static synchronized NetworkConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The Wi-Fi MAC address, or null when it can't be read. */
    public String getMacAddress() {
        try {
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
