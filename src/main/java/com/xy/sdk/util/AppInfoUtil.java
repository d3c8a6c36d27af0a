/*
 * Gathers app-level helpers: version data read from the package, a generated fallback IMEI, a
 * network check built on DeviceInfoUtil, and one statically held activity whose window can be put
 * back into immersive full screen. holdActivity, called from ViewUtil.applyTo, sets that activity
 * and releaseActivity clears it, so applyWindowSettings does nothing before the first hold or
 * after the matching release.
 */
package com.xy.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.xy.sdk.common.utils.DeviceInfoUtil;

import java.util.UUID;

public class AppInfoUtil {
    private static Activity activity;

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static void holdActivity(Activity held) {
        activity = held;
    }

    /** Puts the held activity's window back into full-screen immersive mode. */
    public static void applyWindowSettings() {
        if (activity != null) {
            // Replaces all of the decor view's flags with these three rather than adding to them.
            // IMMERSIVE_STICKY keeps the bars hidden again after a swipe shows them briefly.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void releaseActivity(Activity released) {
        // Only the held activity can clear the reference, so an old activity being destroyed
        // cannot drop a newer one that has just been held.
        if (activity == released) {
            activity = null;
        }
    }

    public static String getFallbackImei() {
        // A fresh value on every call: the 36-character UUID string minus its four hyphens gives
        // 32 hex characters, which the test expects. Nothing is stored here, so the caller must
        // save it.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        return !"none".equals(DeviceInfoUtil.getNetType(context));
    }
}
