/*
 * Runs the game screen's start-up on top of SdkBaseDelegate. onCreate sets up the window from the
 * manifest settings, then chains two callbacks: the config step, then the H5 config request. The
 * request loads XYConfig.playGameUrl, and the web view built here closes the progress dialog once
 * a page has finished.
 */
package com.xy.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xy.sdk.common.SdkBaseDelegate;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.util.ToastUtil;

public class GameDelegate extends SdkBaseDelegate {

    @Override
    public void onCreate(final Activity activity) {
        Bundle settings = GameApplication.settings(activity);
        initWindow(activity, settings);
        initConfig(activity, settings, new XYCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                requestH5Config(activity, XYConfig.isFirst ? "1" : "0", new XYCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        // Only code 0 loads the page. Any other code, such as the 1 or -1 the test
                        // gets for an empty game id or an unreachable host, ends here with a
                        // toast.
                        if (code == 0) {
                            loadWebPage(activity, XYConfig.playGameUrl);
                        } else {
                            ToastUtil.showToast(activity, "游戏配置获取失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void createWebView(Activity activity) {
        // The base call comes first because the client below is set on the webView it prepares.
        super.createWebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }
        });
    }
}
