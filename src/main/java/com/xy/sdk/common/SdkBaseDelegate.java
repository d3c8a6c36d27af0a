/*
 * Base delegate for an Android activity that hosts a web game in an X5 WebView, with the
 * activity's lifecycle calls forwarded to it. initSdk sets up crash reporting, optional asset
 * preloading and a web cache interceptor at application level. initWindow must run before anything
 * that shows progress or creates the web view, because it builds the progress HUD and finds the
 * container. initConfig and readImei fill the static XYConfig, and requestH5Config sends those
 * values and stores the server reply, each reporting through an XYCallback code. loadWebPage waits
 * for the X5 kernel or an 11-second countdown before it creates the web view and loads the URL.
 */
package com.xy.sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.androidcrash.AndroidCrash;
import com.githang.androidcrash.reporter.mailreporter.CrashEmailReporter;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.assets.WebAssetManager;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.dialog.UpdateDialog;
import com.xy.sdk.common.utils.DeviceInfoUtil;
import com.xy.sdk.common.utils.NetworkInfoUtil;
import com.xy.sdk.common.utils.PrefsUtil;
import com.xy.sdk.common.utils.ResourceUtil;
import com.xy.sdk.common.utils.ViewUtil;
import com.xy.sdk.network.bean.H5Config;
import com.xy.sdk.network.bean.XYCommonResp;
import com.xy.sdk.util.AppInfoUtil;
import com.xy.sdk.util.DebugLogger;
import com.xy.sdk.util.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.util.List;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Declares no abstract methods in this body, so subclasses use it by overriding the empty
 * lifecycle hooks and protected helpers.
 */
public abstract class SdkBaseDelegate {

    /**
     * Null until initWindow runs; showProgress, dismissProgress and loadWebPage dereference it.
     */
    private KProgressHUD progressHud;
    /**
     * Created lazily by createWebView on the first load once the kernel wait is over, then reused
     * for later URLs.
     */
    protected WebView webView;
    private LinearLayout webContainer;

    protected ImageView bgImage;
    /**
     * Set true by the kernel callback or by the countdown's onFinish; once true, loadWebPage skips
     * the wait.
     */
    protected boolean isTbsInited = false;

    /**
     * When true, loadWebPage loads at once without initialising X5 or starting a countdown.
     */
    public boolean isWebGL = false;
    public boolean isLoading = false;
    /**
     * With a 1000 ms interval, the countdown ticks about eleven times before forcing the load.
     */
    private int timeoutMillis = 11000;
    private int intervalMillis = 1000;
    /**
     * Non-null from the wait branch of loadWebPage until onFinish runs or onDestroy cancels it;
     * the kernel callback uses it to tell whether a load is still pending.
     */
    private CountDownTimer initTimer;

    public XYCallback callback = null;

    /**
     * Passed to QbSdk.initX5Environment in loadWebPage; its onViewInitFinished is what ends the
     * kernel wait early.
     */
    protected QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            DebugLogger.logError("onCoreInitFinished");
        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
            DebugLogger.logError("onViewInitFinished = " + isX5Core);
            // This is set whether the X5 core loaded or not (isX5Core may be false), so a failed
            // kernel still leads to loading.
            isTbsInited = true;
            // Cancelling stops the countdown from firing onFinish again, and calling onFinish
            // loads the page now. If the timer has already finished, initTimer is null and no
            // second load happens. With mustWebGL the timer exists but was never started, so this
            // is the only path to the load.
            if (initTimer != null) {
                initTimer.cancel();
                initTimer.onFinish();
            }
        }
    };

    protected void showUpdateDialog(Activity activity) {
        // Layout and view ids are looked up by resource name, so the app must ship show_update_app
        // with tv_title and tv_content.
        View view = activity.getLayoutInflater().inflate(ResourceUtil.getResId(activity, "layout", "show_update_app"), null);
        TextView tvTitle = view.findViewById(ResourceUtil.getResId(activity, "id", "tv_title"));
        tvTitle.setText(activity.getString(ResourceUtil.getResId(activity, "string", "download_title")));
        TextView tvContent = view.findViewById(ResourceUtil.getResId(activity, "id", "tv_content"));
        tvContent.setText(activity.getString(ResourceUtil.getResId(activity, "string", "download_dialog_content")));
        // Lets long update text scroll inside the TextView instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        UpdateDialog dialog = new UpdateDialog(activity,false,view,"");
        dialog.show();
    }

    /**
     * Needs a non-null bundle; any missing key falls back to an empty string or false. The
     * callback gets code 0 exactly once, either at once when an IMEI is cached or later from
     * readImei.
     */
    protected void initConfig(final Activity activity, Bundle bundles, final XYCallback callback) {
        XYConfig.isTipNoti = PrefsUtil.isTipNotification(activity);
        XYConfig.isFirst = PrefsUtil.isFirstLaunch(activity);
        XYConfig.ginger = bundles.getString("ginger", "");
        XYConfig.etype = bundles.getString("etype", "");
        XYConfig.pushPid = bundles.getString("pushPid", "");
        XYConfig.isLoadAssets = bundles.getBoolean("isLoadAssets", false);
        XYConfig.mustWebGL = bundles.getBoolean("mustWebGL", false);
        XYConfig.isLandscape = bundles.getBoolean("isLandscape", false);
        XYConfig.isSimulator = bundles.getBoolean("isSimulator", false);
        XYConfig.isPCLogin = bundles.getBoolean("isPCLogin", false);
        XYConfig.extraUa = bundles.getString("extraUa", "");
        XYConfig.gameId = bundles.getString("gameId", "");
        XYConfig.release = Build.VERSION.RELEASE;
        XYConfig.appVersion = AppInfoUtil.getVersionCode(activity);
        XYConfig.appVersionName = AppInfoUtil.getVersionName(activity);
        XYConfig.sdkVersion = 1;
        XYConfig.sdkVersionName = "1.0";
        XYConfig.appId = DeviceInfoUtil.getAppId(activity);
        XYConfig.aid = DeviceInfoUtil.getAid(activity);
        XYConfig.packageName = activity.getPackageName();
        XYConfig.model = Build.MODEL;
        XYConfig.mfr = Build.MANUFACTURER;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored as width*height in pixels, for example 1080*2340.
        XYConfig.res = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        XYConfig.netType = DeviceInfoUtil.getNetType(activity);
        XYConfig.carrier = DeviceInfoUtil.getCarrier(activity);
        XYConfig.mac = NetworkInfoUtil.getMacAddress(activity);
        DeviceInfoUtil.initDevice(activity);
        XYConfig.imei = PrefsUtil.getImei(activity);
        // Apps targeting above API 22 are subject to runtime permissions; this only ever sets the
        // flag to true and never clears it.
        if (activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            XYConfig.isPermission = true;
        }
        if (TextUtils.isEmpty(XYConfig.imei)) {
            if (XYConfig.isPermission) {
                // The IMEI is read whether or not the permission was granted; readImei falls back when it is unavailable
                AndPermission.with(activity).runtime().permission("android.permission.READ_PHONE_STATE").onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        readImei(activity, callback);
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        readImei(activity, callback);
                    }
                }).start();
            } else {
                readImei(activity, callback);
            }
        } else {
            // An IMEI saved by an earlier readImei makes this branch synchronous.
            callback.onSuccess(0, null);
        }
    }

    public void showProgress() {
        // Throws if initWindow has not created the HUD yet.
        progressHud.show();
    }

    public void dismissProgress() {
        progressHud.dismiss();
    }


    public void initWindow(Activity activity, Bundle bundles) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sticky immersive mode hides the navigation bar and lets it reappear only briefly after a
        // swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        ViewUtil.applyTo(activity, activity.findViewById(android.R.id.content));
        AppInfoUtil.applyWindowSettings();
        // Not cancellable, so the user cannot dismiss it; only dismissProgress closes it.
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍候...")
                .setCancellable(false)
                .setDimAmount(0.5f);
        // Both views are found by id name in the activity's current layout, so setContentView must
        // already have run; missing ids give null, and createWebView would then fail.
        webContainer = activity.findViewById(ResourceUtil.getResId(activity, "id", "ll_web"));
        bgImage = activity.findViewById(ResourceUtil.getResId(activity, "id", "iv_bg"));
    }

    public void initSdk(final Application application, Bundle bundles) {
        // isPush is read here, at application level, rather than in initConfig with the other
        // bundle flags.
        XYConfig.isPush = bundles.getBoolean("isPush", false);
        CrashEmailReporter crashEmailReporter = new CrashEmailReporter(application);
        crashEmailReporter.setReceiver("crash-receiver@mail.example");
        crashEmailReporter.setSender("crash-sender@mail.example");
        crashEmailReporter.setSendPassword("YOUR_SMTP_PASSWORD");
        crashEmailReporter.setSMTPHost("smtp.163.com");
        crashEmailReporter.setPort("465");
        // Crash reporting is initialised before the network, asset and cache setup that follows.
        AndroidCrash.getInstance().setCrashReporter(crashEmailReporter).init(application);
        Soul.litBonfire(application, false);
        if (bundles.getBoolean("isLoadAssets", false)) {
            // Preloads assets on a background thread so the caller is not blocked; it runs
            // alongside the cache interceptor setup below, which uses the same static directory.
            new Thread() {
                @Override
                public void run() {
                    WebAssetManager.getInstance().init(application).loadAssets("static");
                }
            }.start();
        }
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(application);
        // The cache cap is 1024*1024*1000 = 1,048,576,000 bytes; the L suffix makes the product a
        // long.
        builder.setCacheSize(1024L * 1024 * 1000).setAssetsDir("static").setDebug(false);
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    public void loadWebPage(final Activity activity, final String url) {
        // The label is reset because countdown ticks from an earlier call may have overwritten it.
        showProgress();
        progressHud.setLabel("请稍候...");
        // Only when the kernel is not ready and WebGL mode is off does the page wait.
        if (!isTbsInited && !isWebGL) {
            DebugLogger.logError("正在加载游戏内核，请稍候...");
            ToastUtil.showToast(activity, "正在加载游戏内核，请稍候...");
            // Kernel init is asynchronous; preInitCallback reports back when the view layer is
            // ready.
            QbSdk.initX5Environment(activity, preInitCallback);
            // Forces loading once the countdown runs out, even if the X5 kernel has not reported back
            initTimer = new CountDownTimer(timeoutMillis, intervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds, rounded down: 10400 ms shows 10.
                    progressHud.setLabel("倒计时  " + millisUntilFinished / 1000 + "  秒");
                }

                @Override
                public void onFinish() {
                    DebugLogger.logError(" 强制加载");
                    isTbsInited = true;
                    // Since isTbsInited is now true, this call takes the else branch and actually
                    // loads the URL.
                    loadWebPage(activity, url);
                    // Cleared after loading so a late kernel callback finds null and does not load
                    // a second time.
                    initTimer = null;
                }
            };
            // With mustWebGL the countdown never starts, so the HUD keeps its initial label until
            // the kernel callback arrives.
            if (!XYConfig.mustWebGL) {
                initTimer.start();
            }
        } else {
            // Later calls reuse the existing web view and only load the new URL.
            if (webView == null) {
                DebugLogger.logError("初始化webview，请稍后");
                DebugLogger.logError("isTbsInit = " + isTbsInited);
                DebugLogger.logError("isWebGL = " + isWebGL);
                createWebView(activity);
            }
            DebugLogger.logError("开始加载网页 url = " + url);
            webView.loadUrl(url);
            // The interceptor gets the same user agent string that createWebView built, so its
            // fetches carry the same identity as the page.
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, webView.getSettings().getUserAgentString());
        }
    }

    @SuppressLint("MissingPermission")
    private void readImei(Activity activity, XYCallback callback) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Only called when imei is empty, so if getDeviceId throws, imei stays empty and the
            // fallback below is used.
            XYConfig.imei = tm != null ? tm.getDeviceId() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The literal text null is treated the same as a missing value.
        if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
            XYConfig.imei = AppInfoUtil.getFallbackImei();
        }

        DebugLogger.logError(XYConfig.imei);
        // Saving it makes the next initConfig take the cached branch and skip the permission
        // request.
        PrefsUtil.saveImei(activity, XYConfig.imei);
        callback.onSuccess(0, null);
    }

    protected void requestH5Config(final Activity activity, String isSend, final XYCallback callback) {
        // The request time is saved before the call, so it is recorded even when the request
        // fails.
        PrefsUtil.saveRequestTime(activity, System.currentTimeMillis());
        // The query values come from XYConfig, so fields that initConfig has not filled yet are
        // sent as whatever XYConfig already holds.
        Soul.loopGet("https://api.game-portal.example/h5/h5config")
                .params("gameid", XYConfig.gameId)
                .params("appid", XYConfig.appId)
                .params("aid", XYConfig.aid)
                .params("xy_version", XYConfig.appVersion+"")
                .params("etype", XYConfig.etype)
                .params("is_send", isSend)
                .params("equip", XYConfig.imei)
                .params("macaddr", XYConfig.mac)
                .params("package", activity.getPackageName())
                .params("bd_vid", XYConfig.bdVid)
                .params("design_id", XYConfig.desginId)
                .params("uid", PrefsUtil.getUid(activity))
                .params("model", XYConfig.model)
                .params("mfr", XYConfig.mfr)
                .params("res", XYConfig.res)
                .params("nettype", XYConfig.netType)
                .params("release", XYConfig.release)
                .execute(new JsonCallback<XYCommonResp<H5Config>>(new TypeToken<XYCommonResp<H5Config>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<H5Config>> response) {
                        H5Config h5Config = response.body().result;
                        // result is read before errNo is checked.
                        if (response.body().errNo.equals("0")) {
                            XYConfig.playGameUrl = h5Config.playUrl;
                            // Caches are cleared only when a web view exists; otherwise the new
                            // channel version is not saved, and the next response repeats the
                            // comparison.
                            if (!PrefsUtil.getChannelVersion(activity).equals(h5Config.channelVersion)) {
                                if (webView != null) {
                                    webView.clearCache(true);
                                    WebViewCacheInterceptorInst.getInstance().clearCache();
                                    PrefsUtil.saveChannelVersion(activity, h5Config.channelVersion);
                                }
                            }
                            XYConfig.payType = h5Config.payType;
                            XYConfig.payUrl = h5Config.payUrl;
                            XYConfig.vipLeft = h5Config.vipLeft;
                            XYConfig.vipRight = h5Config.vipRight;
                            XYConfig.vipXLeft = h5Config.vipXLeft;
                            XYConfig.vipXRight = h5Config.vipXRight;
                            // Callback codes are 0 for success, 1 with the server errNo, and -1
                            // with the exception.
                            callback.onSuccess(0, null);
                        } else {
                            callback.onSuccess(1, response.body().errNo);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onSuccess(-1, e);
                    }
                });
    }

    public void setCallback(XYCallback callback) {
        this.callback = callback;
    }

    /**
     * The lifecycle hooks that follow are empty in this class, apart from onStop and onDestroy.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }


    public void onStartWithIntent(Activity activity, Intent intent) {

    }

    public void keepScreenOn(Activity activity) {
        // Repeats the screen-on part of initWindow without changing system UI visibility or the
        // HUD.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppInfoUtil.applyWindowSettings();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
        // Cancels any visible toast so it does not stay on screen after the activity stops.
        ToastUtil.cancelToast();
    }

    public void onDestroy(Activity activity) {
        // Cancelling here keeps onFinish from calling loadWebPage after the activity is gone.
        if (initTimer != null) {
            initTimer.cancel();
            initTimer = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        AppInfoUtil.releaseActivity(activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onBackPressed(Activity activity) {

    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    public void onUserLeaveHint(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * Needs webContainer from initWindow; clearing the container first leaves exactly one web view
     * inside it.
     */
    protected void createWebView(Activity activity) {
        webContainer.removeAllViews();
        webView = new WebView(activity);
        webContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // For example, appVersion 3 and appId a1 append ;version3;xy_appid=a1, with extraUa added
        // directly after it and no separator.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";version" + XYConfig.appVersion + ";xy_appid=" + XYConfig.appId + XYConfig.extraUa);
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // Offline, pages are served from cache when possible instead of failing outright.
        if (AppInfoUtil.isNetworkAvailable(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setJavaScriptEnabled(true);
        // File URLs get file access but cannot read other file URLs or reach other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAppCachePath(activity.getFilesDir().getAbsolutePath());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        // Any other density keeps the default zoom.
        if (density == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // This second call replaces the files-dir path set earlier, so the cache dir is the path
        // in effect.
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        // With multiple windows off, links that ask for a new window open in this same web view.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
