/*
 * Sends error messages to Android's Log under a tag naming the calling class, method and line.
 */
package com.xy.sdk.util;

import android.text.TextUtils;
import android.util.Log;

public class DebugLogger {
    public static String prefix = "";
    public static boolean enabled = false;

    private static String buildCallerTag() {
        // Index 4 skips the stack-walk frames, this method and logError, reaching logError's
        // caller.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String callerClassName = stackTraceElement.getClassName();
        // Keeps the simple name, e.g. "a.b.Foo" becomes "Foo"; with no dot, -1 + 1 keeps it whole.
        callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);

        String tag = String.format("%s.%s(L:%d)",
                callerClassName, stackTraceElement.getMethodName(),
                stackTraceElement.getLineNumber());

        if (!TextUtils.isEmpty(prefix)) {
            tag = prefix + ":" + tag;
        }

        return tag;
    }

    public static void logError(String text) {
        if (enabled) {
            Log.e(buildCallerTag(), text);
        }
    }
}
