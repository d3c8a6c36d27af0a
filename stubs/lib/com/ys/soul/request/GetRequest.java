// Stand-in for Soul's GET request (see com.ys.soul.Soul).
package com.ys.soul.request;

import android.os.Handler;

import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GetRequest {
    private final StringBuilder url;
    private char separator = '?';

    public GetRequest(String url) {
        this.url = new StringBuilder(url);
    }

    public GetRequest params(String key, String value) {
        url.append(separator).append(key).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
        separator = '&';
        return this;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        final Handler main = new Handler(Soul.application.getMainLooper());
        new Thread(() -> {
            try {
                URL target = new URL(url.toString());
                String host = System.getProperty("soul.host");
                if (host != null) {
                    target = new URL(host + target.getFile());
                }
                String json;
                try (InputStream in = target.openStream()) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Response<T> response = new Response<>(callback.convertResponse(json));
                main.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
