/*
 * Static helpers that read the Wi-Fi MAC address and the first non-loopback IPv4 address. Each
 * returns an empty string when the lookup throws.
 */
package com.lorrenix.bentley.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the requests carry.
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        try {
            // The application context is used so the system service is not tied to the caller's
            // Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws here and ends in the catch, which gives "".
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 entries of 16 bytes are skipped. The first
                    // match in interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        // Reached when no interface has a non-loopback IPv4 address, or when enumeration throws.
        return "";
    }
}
