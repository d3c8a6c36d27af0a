// Stand-in for the WebView cache library, which no registry serves: its builder and settings.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {
        final File cacheDir;
        long cacheSize;
        String assetsDir;
        boolean debug;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            debug = isDebug;
            return this;
        }
    }
}
