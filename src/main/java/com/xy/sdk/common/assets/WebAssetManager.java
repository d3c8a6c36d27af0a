/*
 * Works as a process-wide singleton: init must receive the Application before loadAssets runs,
 * since loadAssets reads assets and the files folder from it. loadAssets walks the asset tree
 * depth first and treats any path whose listing is empty as a file. Each file goes to the same
 * relative path under getFilesDir, replacing an older copy.
 */
package com.xy.sdk.common.assets;

import android.app.Application;
import android.content.res.AssetManager;

import com.xy.sdk.util.DebugLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies a folder of the APK's assets, sub-folders included, into the app's files folder. */
public class WebAssetManager {
    private static final WebAssetManager INSTANCE = new WebAssetManager();
    private Application application;

    public static WebAssetManager getInstance() {
        return INSTANCE;
    }

    public WebAssetManager init(Application application) {
        this.application = application;
        return this;
    }

    public void loadAssets(String dir) {
        AssetManager assets = application.getAssets();
        try {
            String[] names = assets.list(dir);
            // AssetManager.list gives an empty array for a file, so a leaf is opened and copied.
            // An empty folder also lists nothing; opening it throws, and that is only logged.
            if (names.length == 0) {
                try (InputStream in = assets.open(dir)) {
                    File target = new File(application.getFilesDir(), dir);
                    // Creates the folders above the file, e.g. files/static for static/index.html.
                    target.getParentFile().mkdirs();
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            for (String name : names) {
                loadAssets(dir + "/" + name);
            }
        } catch (IOException e) {
            // The catch is per call, so a failed path is logged and its siblings in the caller's
            // loop are still copied.
            DebugLogger.logError("loadAssets " + dir + " failed: " + e);
        }
    }
}
