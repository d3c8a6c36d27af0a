/*
 * Starts the SDK once per process: onCreate passes the application and its manifest meta-data to a
 * fresh GameDelegate's initSdk. settings() is the single reader of that meta-data, shared with
 * GameDelegate and the test, and gives null when the manifest declares no meta-data.
 */
package com.xy.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GameApplication extends Application {

    /** The game's settings: the application's manifest meta-data. */
    public static Bundle settings(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new GameDelegate().initSdk(this, settings(this));
    }
}
