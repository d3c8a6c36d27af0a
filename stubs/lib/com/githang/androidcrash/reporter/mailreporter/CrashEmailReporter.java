// Stand-in for AndroidCrash's mail reporter (see com.githang.androidcrash.AndroidCrash). No mail
// server can be had, so it writes the mail it would send to the log; the password is never printed.
package com.githang.androidcrash.reporter.mailreporter;

import android.content.Context;
import android.util.Log;

public class CrashEmailReporter {
    private final Context context;
    private String receiver;
    private String sender;
    private String password;
    private String host;
    private String port;

    public CrashEmailReporter(Context context) {
        this.context = context;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendPassword(String password) {
        this.password = password;
    }

    public void setSMTPHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void report(Thread thread, Throwable error) {
        Log.e("CrashEmailReporter", "mail to " + receiver + " from " + sender + " via " + host + ":" + port
                + "\nSubject: " + context.getPackageName()
                + " crashed in " + thread.getName() + "\n" + Log.getStackTraceString(error));
    }
}
