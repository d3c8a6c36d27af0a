/*
 * Copies the decor view's current system UI flags onto a view and registers the activity with
 * AppInfoUtil, which holds it until releaseActivity clears it.
 */
package com.xy.sdk.common.utils;

import android.app.Activity;
import android.view.View;

import com.xy.sdk.util.AppInfoUtil;

public class ViewUtil {

    /** Gives the content view the window's immersive flags and lets AppInfoUtil apply window settings to the activity. */
    public static void applyTo(Activity activity, View view) {
        view.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        AppInfoUtil.holdActivity(activity);
    }
}
