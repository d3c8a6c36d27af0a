/*
 * Robolectric tests of SdkBaseDelegate through an empty subclass. They cover window set-up, the
 * progress dialog, lifecycle, device config, the H5 config request against a local H5ConfigServer,
 * the delayed web page load and the debug logger. setUp builds a plain activity with the game
 * layout and runs initWindow, which every test relies on. Answers arrive on the main looper, so
 * tests poll with await while background requests run. The counter callback counts calls and keeps
 * the last code for the asserts.
 */
package com.xy.sdk.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.GameApplication;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.utils.*;
import com.xy.sdk.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.H5ConfigServer;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseDelegateTest {
    /**
     * One server for the whole class; its base URL is what the H5 config test restores the
     * soul.host property to after pointing it at a dead port.
     */
    private static final H5ConfigServer SERVER = H5ConfigServer.start();
    private static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    /**
     * An anonymous subclass with no overrides, so each test exercises the base class's own
     * behaviour rather than GameDelegate's.
     */
    private final SdkBaseDelegate delegate = new SdkBaseDelegate() { };
    /**
     * The cache library's shared instance; tests read the URL, user agent, folder and size it last
     * received.
     */
    private final WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
    private Activity activity;
    private Bundle settings;
    private int calls, code;
    /**
     * JUnit makes a new instance for each test, so calls and code start at 0 in every test.
     */
    private final XYCallback counter = (code, data) -> {
        calls++;
        this.code = code;
    };

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the layout is set on an activity that is
        // already resumed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(ResourceUtil.getResId(activity, "layout", "activity_game"));
        settings = GameApplication.settings(activity);
        delegate.initWindow(activity, settings);
    }

    /** Runs the main looper on the fake clock, a second at a time, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds. Each round sleeps 50 ms of real time so background threads can
        // answer, then moves the fake clock by one second, so a wait lasts up to about 5 real
        // seconds and 100 simulated ones.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(1);
        }
        // Checked again after the loop so that a timeout fails here instead of letting the test go
        // on.
        assertTrue(done.getAsBoolean());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(int id) {
        // Reads from the most recent dialog only, so call it right after the dialog under test is
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void initConfigWithStoredImei() {
        // A stored IMEI takes the first initConfig path, which must call back without idling:
        // calls is 1 straight after.
        PrefsUtil.saveImei(activity, "stored");
        delegate.initConfig(activity, settings, counter);
    }

    @Test
    public void launchLoadsTheGamePageAndClosesTheProgress() throws Exception {
        // Starts whatever activity the manifest launches, found by class name, so the whole
        // application flow runs end to end.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewGroup web = game.findViewById(ResourceUtil.getResId(game, "id", "ll_web"));
        // The page view is added to ll_web only after the config answer and the 10 second
        // countdown; await's simulated seconds cover both.
        await(() -> web.getChildCount() > 0);
        WebView webView = (WebView) web.getChildAt(0);
        System.out.println("loaded: " + webView.getUrl() + "\nuser agent: " + webView.getSettings().getUserAgentString()
                + "\nportal received: " + SERVER.params);
        assertTrue(webView.getUrl().startsWith(SERVER.base + "/game/xy_demo/index.html"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        android.webkit.WebView page = (android.webkit.WebView) webView.getView();
        // Robolectric's WebView loads no page, so the client that GameDelegate set is invoked
        // directly, and it must close the progress dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, webView.getUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void initSdkReportsCrashesCopiesAssetsAndSetsUpTheCache() throws Exception {
        // Calls the default handler directly. initSdk, run from the application's onCreate, must
        // already have installed the crash handler, whose reporter logs the mail under its tag.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String mail = ShadowLog.getLogsForTag("CrashEmailReporter").get(0).msg;
        assertTrue(mail.contains("mail to crash-receiver@mail.example") && mail.contains("boom"));
        // Polls for the copied static/index.html, so the test does not depend on when the copy
        // finishes.
        await(() -> new File(activity.getFilesDir(), "static/index.html").exists());
        // 1024 * 1024 * 1000 bytes, i.e. 1000 MiB, the cache size that initSdk must set.
        assertEquals(1024L * 1024 * 1000, cache.cacheSize);
    }

    @Test
    public void windowProgressAndLifecycle() {
        // initWindow, run in setUp, must have set keep-screen-on and the sticky immersive flag and
        // loaded a background image.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & KEEP_ON);
        View decor = activity.getWindow().getDecorView();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertNotNull(delegate.bgImage);
        delegate.showProgress();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        delegate.dismissProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the flag first proves that keepScreenOn sets it itself, rather than leaving
        // setUp's flag in place.
        activity.getWindow().clearFlags(KEEP_ON);
        delegate.keepScreenOn(activity);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & KEEP_ON);

        ToastUtil.showToast(activity, "hi");
        // onStop must cancel the toast that ToastUtil holds.
        delegate.onStop(activity);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // After onDestroy, applyWindowSettings must leave the flags at 0, which shows that the
        // activity is no longer held.
        delegate.onDestroy(activity);
        decor.setSystemUiVisibility(0);
        AppInfoUtil.applyWindowSettings();
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void initConfigCallsBackOnceOnEveryImeiPath() {
        initConfigWithStoredImei();
        assertEquals(1, calls);
        assertEquals("stored", XYConfig.imei);
        assertEquals(3, XYConfig.appVersion);
        // res is expected as width*height, e.g. 1080*1920.
        assertTrue(XYConfig.res.matches("\\d+\\*\\d+"));

        // With the IMEI cleared and no phone permission, a generated 32-character value is used
        // and saved.
        PrefsUtil.saveImei(activity, "");
        delegate.initConfig(activity, settings, counter);
        assertEquals(2, calls);
        assertEquals(32, XYConfig.imei.length());
        assertEquals(XYConfig.imei, PrefsUtil.getImei(activity));

        PrefsUtil.saveImei(activity, "");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865166020000001");
        // The first call reads the granted device id and saves it; the second reuses the stored
        // value. Each call back once, so calls goes from 2 to 4.
        delegate.initConfig(activity, settings, counter);
        delegate.initConfig(activity, settings, counter);
        assertEquals(4, calls);
        assertEquals("865166020000001", PrefsUtil.getImei(activity));
    }

    @Test
    public void requestH5ConfigSendsEveryParamAndSetsTheGame() throws Exception {
        initConfigWithStoredImei();
        // Passes "1" as the isFirst argument; calls reaches 2 when the answer is handled on the
        // main looper.
        delegate.requestH5Config(activity, "1", counter);
        await(() -> calls == 2);
        // Compared as one string, so adding, dropping or reordering a request param breaks this
        // assert.
        assertEquals("gameid appid aid xy_version etype is_send equip macaddr package bd_vid design_id uid model mfr res nettype release",
                String.join(" ", SERVER.params.keySet()));
        String game = SERVER.base + "/game/xy_demo/";
        // equip carries the stored IMEI and is_send the "1" passed in.
        assertEquals(game + "index.html?equip=stored&is_send=1", XYConfig.playGameUrl);
        assertEquals(game + "vipXRight.png", XYConfig.vipXRight);
        assertEquals("", PrefsUtil.getChannelVersion(activity));

        delegate.loadWebPage(activity, XYConfig.playGameUrl);
        // Eleven simulated seconds let the 10 second countdown end, so the web view and cache
        // exist before the next answer.
        idle(11);
        // This file must be deleted, and the version stored, when the next answer changes the
        // channel version from "" to "com.xy.sdk.3".
        File cached = new File(cache.cacheDir, "page");
        assertTrue(cached.createNewFile());
        delegate.requestH5Config(activity, "0", counter);
        await(() -> calls == 3);
        assertEquals("com.xy.sdk.3", PrefsUtil.getChannelVersion(activity));
        assertFalse(cached.exists());

        // An empty gameId must give code 1.
        XYConfig.gameId = "";
        delegate.requestH5Config(activity, "0", counter);
        await(() -> calls == 4);
        assertEquals(1, code);
        // Nothing listens on port 1, so the request fails with code -1. The property is reset
        // before the assert so that a failure there does not leave the dead host for later tests.
        System.setProperty("soul.host", "http://127.0.0.1:1");
        delegate.requestH5Config(activity, "0", counter);
        await(() -> calls == 5);
        System.setProperty("soul.host", SERVER.base);
        assertEquals(-1, code);
    }

    @Test
    public void loadWebPageCountsDownThenLoadsAndReusesTheWebView() {
        initConfigWithStoredImei();
        delegate.loadWebPage(activity, "http://game.example/a");
        idle(1);
        // After one simulated second the dialog shows the countdown, spacing exactly as in the
        // string, and no web view exists yet; ten more seconds load the page.
        assertEquals("倒计时  10  秒", text(android.R.id.message));
        assertNull(delegate.webView);
        idle(10);
        assertEquals("http://game.example/a", delegate.webView.getUrl());
        String ua = delegate.webView.getSettings().getUserAgentString();
        // The user agent ends with the build's version and appId: version3 and xy_appid=12.
        assertTrue(ua.endsWith(";version3;xy_appid=12;xy_sdk"));
        WebView first = delegate.webView;
        // A second load must reuse the same web view and hand the URL and user agent to the cache
        // instance.
        delegate.loadWebPage(activity, "http://game.example/b");
        assertSame(first, delegate.webView);
        assertEquals("http://game.example/b", cache.url);
        assertEquals(ua, cache.userAgent);
    }

    @Test
    public void withMustWebGLOnlyTheKernelReportLoads() {
        // With mustWebGL set, twelve simulated seconds end in a wait message and no web view. Only
        // the kernel init callback, reporting false here, loads the page. The flag is reset
        // because XYConfig is static and shared by every test.
        XYConfig.mustWebGL = true;
        delegate.loadWebPage(activity, "http://game.example/gl");
        idle(12);
        assertEquals("请稍候...", text(android.R.id.message));
        assertNull(delegate.webView);
        delegate.preInitCallback.onViewInitFinished(false);
        XYConfig.mustWebGL = false;
        assertEquals("http://game.example/gl", delegate.webView.getUrl());
    }

    @Test
    public void showUpdateDialogShowsTheDownloadStrings() {
        // The update dialog must show its fixed title and the download_dialog_content string.
        delegate.showUpdateDialog(activity);
        assertEquals("发现新版本", text(ResourceUtil.getResId(activity, "id", "tv_title")));
        assertEquals(activity.getString(ResourceUtil.getResId(activity, "string", "download_dialog_content")),
                text(ResourceUtil.getResId(activity, "id", "tv_content")));
    }

    @Test
    public void debugLoggerLogsWithPrefixOnlyWhenEnabled() {
        // Logging is off by default, so "quiet" is dropped. Once enabled, tags start with the
        // prefix and a colon. enabled is static, so it is switched off again.
        DebugLogger.logError("quiet");
        DebugLogger.enabled = true;
        DebugLogger.prefix = "xy";
        DebugLogger.logError("loud");
        DebugLogger.enabled = false;
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals("quiet")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("loud") && log.tag.startsWith("xy:")));
    }
}
