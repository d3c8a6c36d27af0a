// Stand-in for the WebView cache library, which no registry serves: its builder, which keeps the cache
// folder and size.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {
        final File cacheDir;
        long cacheSize;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        /**
         * Ignores the folder here; the library's builder records it.
         */
        public Builder setAssetsDir(String dir) {
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            return this;
        }
    }
}
