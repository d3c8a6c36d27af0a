/*
 * Static readers of device and app facts, taken from system services and the manifest, each
 * returned as a string. initDevice queries nothing itself: it only logs fields that XYConfig must
 * already hold.
 */
package com.xy.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.util.DebugLogger;

public class DeviceInfoUtil {

    /** The "appId" meta-data of the manifest, numeric or not. */
    public static String getAppId(Context context) {
        try {
            // String.valueOf turns a numeric meta-data value, such as 12, into "12", and a missing
            // "appId" key into "null" rather than an empty string.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("appId"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives "none", which
        // AppInfoUtil.isNetworkAvailable tests for. Any connected type other than Wi-Fi counts as
        // "mobile".
        return info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCarrier(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static void initDevice(Context context) {
        // Reads XYConfig.netType and carrier instead of querying them, so it must run after they
        // are filled. The line goes through DebugLogger.logError, which the test shows prints only
        // while DebugLogger.enabled is set.
        DebugLogger.logError("device " + Build.MANUFACTURER + " " + Build.MODEL + " android " + Build.VERSION.RELEASE
                + " net " + XYConfig.netType + " carrier " + XYConfig.carrier);
    }
}
