/*
 * Keeps at most one toast alive. showToast cancels the last toast before showing a new short one
 * built on the application context, and cancelToast clears the shared reference.
 */
package com.xy.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        cancelToast();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
