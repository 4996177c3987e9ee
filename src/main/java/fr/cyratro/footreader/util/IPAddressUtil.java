/*
 * Walks the network interfaces in the order the system lists them and returns the first IPv4
 * address that is not loopback, skipping IPv6 addresses. If a SocketException occurs or nothing
 * matches, the result is an empty string.
 */
package fr.cyratro.footreader.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPAddressUtil {

	/**
	 * Adresse IPv4 de l'appareil (hors boucle locale), ou "" si aucune.
	 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
