// Stand-in for the Soul HTTP client, which no registry serves: a GET with query params whose JSON
// answer reaches the callback on the main thread. The system property "soul.host" (e.g.
// http://127.0.0.1:8080) sends every request to that host instead of the one in the URL.
package com.ys.soul;

import android.app.Application;

import com.ys.soul.request.GetRequest;

public class Soul {
    public static Application application;

    public static void litBonfire(Application app, boolean debug) {
        application = app;
    }

    public static GetRequest loopGet(String url) {
        return new GetRequest(url);
    }
}
