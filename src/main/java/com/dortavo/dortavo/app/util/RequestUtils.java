/*
 * Reads the device's network interfaces to fill request fields that describe the device.
 */
package com.dortavo.dortavo.app.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Request fields that describe the device.
 */
public class RequestUtils {

    /**
     * The device's first non-loopback IP address, sent as the IP of a delivery request. useIPv4
     * picks an IPv4 address, otherwise an IPv6 one. Gives "" when there is none.
     */
    public static String getDeviceIpAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first address of the wanted family wins, so the result depends on which
            // interface the system lists first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback addresses are skipped for both families, so a device with only
                    // loopback addresses gets the empty string.
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // Any address that is not an Inet4Address is treated as IPv6.
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // Drops the zone suffix, e.g. "fe80::1%wlan0" gives "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces readable: no address
        }
        return "";
    }
}
