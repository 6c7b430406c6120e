package com.ralnevan.android.ads.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Helpers of the ads library: the configuration is read from the application's string resources
 * by name, so the library needs no R class of its own.
 */
public final class Util {

    private Util() {
    }

    /** The string resource of this name, or null when the application has none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return (id == 0) ? null : context.getString(id);
    }

    /** The string resource of this name as a number, or null when it is missing or not numeric. */
    public static Integer getInt(Context context, String name) {
        try {
            return Integer.valueOf(getString(context, name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The string resource of this name as "true" or "false", or defaultValue when it is missing. */
    public static boolean getBool(Context context, String name, boolean defaultValue) {
        String value = getString(context, name);
        return (value == null) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** The Wi-Fi MAC address, or an empty string when it can't be read. */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
        }
        return (mac == null) ? "" : mac;
    }

    /** The first IPv4 address of this device that is not the loopback, or null. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
