/*
 * Looks up a resource id by type and name in the app's own package; getIdentifier gives 0 when no
 * such resource exists.
 */
package com.xy.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
