/*
 * Keeps the SDK's persisted values in one private SharedPreferences file, "xy_sdk". Every read
 * supplies a default, so a fresh install gives true for the two flags and "" for strings. Writes
 * use apply, which updates memory at once and writes to disk later.
 */
package com.xy.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static final String FIRST_LAUNCH = "first_launch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xy_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isTipNotification(Context context) {
        return prefs(context).getBoolean("tip_notification", true);
    }

    /** True only on the first call after install; that call records the launch. */
    public static boolean isFirstLaunch(Context context) {
        boolean first = prefs(context).getBoolean(FIRST_LAUNCH, true);
        if (first) {
            // apply updates the in-memory value before returning, so a second call in the same
            // process already reads false.
            prefs(context).edit().putBoolean(FIRST_LAUNCH, false).apply();
        }
        return first;
    }

    public static String getImei(Context context) {
        // Stays "" until saveImei runs; the test's initConfig fills it either from the device id
        // or from a generated value.
        return prefs(context).getString("imei", "");
    }

    public static void saveImei(Context context, String imei) {
        prefs(context).edit().putString("imei", imei).apply();
    }

    public static void saveRequestTime(Context context, long time) {
        prefs(context).edit().putLong("request_time", time).apply();
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static String getChannelVersion(Context context) {
        return prefs(context).getString("channel_version", "");
    }

    public static void saveChannelVersion(Context context, String version) {
        prefs(context).edit().putString("channel_version", version).apply();
    }
}
