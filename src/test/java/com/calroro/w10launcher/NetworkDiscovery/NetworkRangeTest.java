/*
 * Checks how the activity, seen as an ActivityNet, derives the range of addresses to scan from its
 * own address and prefix length, or from stored settings. network() writes the address and prefix
 * and calls setInfo to recompute; the tests read network_start and network_end back as unsigned
 * longs turned into dotted text.
 */
package com.calroro.w10launcher.NetworkDiscovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.calroro.w10launcher.activity.Host;
import com.calroro.w10launcher.activity.LauncherTestRunner;
import com.calroro.w10launcher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LauncherTestRunner.class)
public class NetworkRangeTest {

    private static void network(MainActivity activity, String ip, int cidr) {
        activity.net.ip = ip;
        activity.net.cidr = cidr;
        ((ActivityNet) activity).setInfo();
    }

    @Test
    public void connectivityChangeReadsThisDevicesNetwork() {
        MainActivity activity = Host.start();
        // A connectivity broadcast makes the activity reread the device's network, so its address
        // must match a freshly built NetInfo's.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        NetInfo device = new NetInfo();
        assertEquals(device.ip, activity.net.ip);
        assertEquals(NetInfo.getUnsignedLongFromIp(device.ip), activity.network_ip);
    }

    @Test
    public void rangeFollowsThePrefixOrTheStoredSettings() {
        MainActivity activity = Host.start();
        network(activity, "192.0.2.77", 24);
        // With prefix 24 the network and broadcast addresses are left out, so host 77 gives hosts
        // 1 to 254, also written to ip_start and ip_end.
        assertEquals("192.0.2.1", activity.prefs.getString("ip_start", ""));
        assertEquals("192.0.2.254", activity.prefs.getString("ip_end", ""));
        // A /31 has no network or broadcast address to drop, so both addresses of the pair, 76 and
        // 77, form the range.
        network(activity, "198.51.100.77", 31);
        assertEquals("198.51.100.76", NetInfo.getIpFromLongUnsigned(activity.network_start));
        assertEquals("198.51.100.77", NetInfo.getIpFromLongUnsigned(activity.network_end));

        // With cidr_custom the stored prefix 28 replaces the device's 24: host 77 falls in block
        // 64 to 79, so the range is 65 to 78.
        activity.prefs.edit().putBoolean("cidr_custom", true).putString("cidr", "28").commit();
        network(activity, "192.0.2.77", 24);
        assertEquals("192.0.2.65", NetInfo.getIpFromLongUnsigned(activity.network_start));
        assertEquals("192.0.2.78", NetInfo.getIpFromLongUnsigned(activity.network_end));

        activity.prefs.edit().putBoolean("ip_custom", true).putString("ip_start", "203.0.113.10").putString("ip_end", "203.0.113.20").commit();
        // With the same address the range stays at 65 despite ip_custom; only after the address
        // changes does the stored start and end take effect.
        network(activity, "192.0.2.77", 24);
        assertEquals("192.0.2.65", NetInfo.getIpFromLongUnsigned(activity.network_start));
        network(activity, "192.0.2.78", 24);
        assertEquals("203.0.113.10", NetInfo.getIpFromLongUnsigned(activity.network_start));
        assertEquals("203.0.113.20", NetInfo.getIpFromLongUnsigned(activity.network_end));
    }
}
