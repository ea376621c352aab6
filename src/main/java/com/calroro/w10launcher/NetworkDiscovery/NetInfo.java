/*
 * Reads the device's IPv4 address and prefix length at construction, and converts dotted addresses
 * to and from numbers.
 */
package com.calroro.w10launcher.NetworkDiscovery;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** This device's IPv4 address and prefix length, read from its first active interface. */
public class NetInfo {

    public String ip = "0.0.0.0";
    public int cidr = 24;

    public NetInfo() {
        try {
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!iface.isUp() || iface.isLoopback()) {
                    continue;
                }
                // The first IPv4 address found wins, in the order the system lists interfaces;
                // IPv6 addresses are skipped.
                for (InterfaceAddress address : iface.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        ip = address.getAddress().getHostAddress();
                        cidr = address.getNetworkPrefixLength();
                        return;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashCode() {
        return (ip + "/" + cidr).hashCode();
    }

    public static long getUnsignedLongFromIp(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) + Integer.parseInt(part);
        }
        return value;
    }

    public static String getIpFromLongUnsigned(long ip) {
        return (ip >> 24 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 8 & 255) + "." + (ip & 255);
    }
}
