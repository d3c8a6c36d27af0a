// Stand-in for the WebView cache library's interceptor (see WebViewCacheInterceptor): keeps the cache
// folder and size, and the page URL and user agent that its intercepted requests go out with.
package ren.yale.android.cachewebviewlib;

import java.io.File;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    public File cacheDir;
    public long cacheSize;
    public String url;
    public String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        cacheDir = builder.cacheDir;
        cacheDir.mkdirs();
        cacheSize = builder.cacheSize;
    }

    public void loadUrl(String pageUrl, String ua) {
        url = pageUrl;
        userAgent = ua;
    }

    public void clearCache() {
        File[] files = cacheDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }
}
