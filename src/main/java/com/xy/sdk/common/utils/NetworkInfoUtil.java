/*
 * Returns the Wi-Fi MAC address through the application context, or "" when the connection info or
 * its address is null.
 */
package com.xy.sdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkInfoUtil {

    public static String getMacAddress(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
    }
}
