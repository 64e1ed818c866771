// Stand-in for the hookdetect SDK, which no registry serves: the device's own IP address.
package com.device.hookdetect;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceNetInfo {

    private DeviceNetInfo() {
    }

    /** First non-loopback IPv4 address, else the loopback one, else "". */
    public static String getClientIp() {
        String loopback = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!(address instanceof Inet4Address)) {
                        continue;
                    }
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                    loopback = address.getHostAddress();
                }
            }
        } catch (SocketException | RuntimeException e) {
            // no network info: fall through
        }
        return loopback;
    }
}
