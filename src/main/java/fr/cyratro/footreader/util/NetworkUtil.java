/*
 * Reports whether a connected network of type WIFI, MOBILE or ETHERNET exists, by matching the
 * type names from ConnectivityManager.getAllNetworkInfo. Each public check runs a fresh scan, and
 * isNetworkAvailable stops at the first type found.
 */
package fr.cyratro.footreader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	private static final String WIFI = "WIFI";
	private static final String MOBILE = "MOBILE";
	private static final String ETHERNET = "ETHERNET";

	public static boolean isNetworkAvailable(Context c) {
		return (hasNetworkWifi(c) || hasNetworkMobile(c) || hasNetworkEthernet(c));
	}
	
	public static boolean hasNetworkEthernet(Context c){
        return hasNetworkState(c, ETHERNET);
	}

	public static boolean hasNetworkMobile(Context c){
        return hasNetworkState(c, MOBILE);
	}

	public static boolean hasNetworkWifi(Context c){
        return hasNetworkState(c, WIFI);
	}

	private static boolean hasNetworkState(Context c, String typeConnection) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// The network must be connected, not just listed, and its getTypeName string must
			// equal the constant exactly.
			if (typeConnection.equals(ni.getTypeName()) && ni.isConnected()) {
				connected = true;
                break;
			}
		}
		return connected;
	}
}
