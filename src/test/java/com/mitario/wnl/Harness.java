package com.mitario.wnl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does and calls its plugins as the page's cordova.exec does. */
public class Harness {
    public static final String START_PAGE = "https://localhost/index.html";

    /** Captures every PluginResult a plugin sends. */
    public static class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Callback(CordovaWebView webView) {
            super("cb" + System.nanoTime(), webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        public JSONObject json(int i) throws JSONException {
            return new JSONObject(results.get(i).getMessage());
        }

        /** The "msg" of every result, in order. */
        public List<String> msgs() throws JSONException {
            List<String> msgs = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                msgs.add(json(i).optString("msg"));
            }
            return msgs;
        }

        public JSONObject find(String msg) throws JSONException {
            for (int i = 0; i < results.size(); i++) {
                if (msg.equals(json(i).optString("msg"))) {
                    return json(i);
                }
            }
            return null;
        }
    }

    /** The intent the launcher sends: the manifest's MAIN / LAUNCHER activity. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts the launcher activity; versionServer, when not null, is the VersionServer setting. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(String versionServer) throws Exception {
        Intent intent = launcherIntent();
        if (versionServer != null) {
            intent.putExtra("VersionServer", versionServer);
        }
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        finishedUrl = null;
        finishPage();
        return controller;
    }

    private static CordovaActivity current;
    private static String finishedUrl;

    /**
     * The host's WebView runs no page: tell Cordova that the page it loaded has finished, as a device's
     * WebView does (else Cordova's 20 s load timeout reports an error dialog).
     */
    private static void finishPage() throws Exception {
        String url = current == null ? null : loadedUrl(current);
        if (url != null && !url.equals(finishedUrl)) {
            finishedUrl = url;
            WebView view = (WebView) webView(current).getView();
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
    }

    /** Consent given at an earlier start: the page loads at once. */
    public static MainActivity startAgreed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("read_agree", Context.MODE_PRIVATE).edit().putBoolean("read_and_agree", true).commit();
        MainActivity activity = launch(null).get();
        settle();
        return activity;
    }

    public static CordovaWebView webView(CordovaActivity activity) throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    /** The URL the page's WebView loaded; null before Cordova made its WebView (consent pending). */
    public static String loadedUrl(CordovaActivity activity) throws Exception {
        CordovaWebView webView = webView(activity);
        return webView == null ? null : shadowOf((WebView) webView.getView()).getLastLoadedUrl();
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) throws Exception {
        return webView(activity).getPluginManager().getPlugin(service);
    }

    /** cordova.exec(success, error, service, action, [options]); args is the JSON of the options, or a whole array. */
    public static Callback exec(CordovaActivity activity, String service, String action, String args) throws Exception {
        Callback callback = new Callback(webView(activity));
        JSONArray array = args == null ? new JSONArray() : args.startsWith("[") ? new JSONArray(args) : new JSONArray("[" + args + "]");
        if (!plugin(activity, service).execute(action, array, callback)) {
            throw new AssertionError(service + " has no action " + action);
        }
        settle();
        return callback;
    }

    /** Runs what is due on the main looper, letting the clock go on a few seconds (stand-in callbacks, timers). */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            finishPage();
            Thread.sleep(10);
        }
    }

    /** Waits, bounded, for a background thread's answer to reach the main looper. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        finishPage();
    }
}
