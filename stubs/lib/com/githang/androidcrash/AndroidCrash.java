// Stand-in for AndroidCrash, which no registry serves: an uncaught exception goes to the reporter,
// then to the handler that was installed before.
package com.githang.androidcrash;

import android.content.Context;

import com.githang.androidcrash.reporter.mailreporter.CrashEmailReporter;

public class AndroidCrash implements Thread.UncaughtExceptionHandler {
    private static final AndroidCrash INSTANCE = new AndroidCrash();
    private CrashEmailReporter reporter;
    private Thread.UncaughtExceptionHandler previous;

    public static AndroidCrash getInstance() {
        return INSTANCE;
    }

    public AndroidCrash setCrashReporter(CrashEmailReporter crashReporter) {
        reporter = crashReporter;
        return this;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        reporter.report(thread, error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
