/*
 * Hosts a floating window that shows a novel-reading fragment and lets a Cordova plugin overlay,
 * drive and remove transparent WebViews on top of it. All state is static: onCreate publishes the
 * running activity in myActivity, and the static methods called from the plugin work only while it
 * is non-null. Each WebView is registered in webArray as a map holding the view and a generated
 * id, and every later call finds its view by that id. Results for plugin calls go back through the
 * CallbackContext passed in, page events go to jsCallback, and lifecycle events go to
 * mCallbackContext.
 */
package com.mitario.sjon.adc.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.novel.pangolin.NovelSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity shown as a sized window rather than full screen; its static members act as a single
 * shared registry that the plugin reaches without holding an instance.
 */
public class MYFragmentActivity extends AppCompatActivity {
    /**
     * Id given to bottomView so the fragment transaction in onCreate can target it as a container.
     */
    private static final int BOTTOM_VIEW_ID = 0x00000123;

    /**
     * Window size in dp, read once in onCreate and converted to pixels there, so it must be set
     * before the activity starts.
     */
    public static int width;
    public static int height;

    /**
     * Running instance, set in onCreate and cleared only by close(); every static entry point
     * returns without sending any result while it is null.
     */
    public static FragmentActivity myActivity;
    /**
     * Receives lifecycle events (back press, destroy, log); it is only read in this class.
     */
    public static CallbackContext mCallbackContext;
    /**
     * Receives WebView page events and JsBridge messages through sendJSMsg; it is only read in
     * this class.
     */
    public static CallbackContext jsCallback;

    /**
     * Container the novel fragment is placed into, sized to the window and added as the first
     * child of contentView.
     */
    private static RelativeLayout bottomView;
    private static RelativeLayout contentView;

    /**
     * Cached across activity instances, since close() does not reset it, so a later onCreate
     * places the same fragment again.
     */
    private static Fragment novelFragment;

    /**
     * Each entry is a Map with "webView" (the WebView) and "webViewId" (an Integer from
     * View.generateViewId, also stored as the view's tag); entries stay in insertion order.
     */
    public static ArrayList webArray;

    /**
     * Tears everything down: destroys every registered WebView and empties the registry, then
     * removes the fragment, detaches contentView and finishes the activity.
     */
    public static void close(){
        // Each view is detached from its parent before destroy(), and the registry is cleared
        // afterwards so no later lookup returns a destroyed view.
        if(webArray != null && webArray.size() > 0){
            for (int i = 0; i < webArray.size(); i++){
                WebView webView = (WebView) ((Map)webArray.get(i)).get("webView");
                if (webView != null){
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        parent.removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.clearHistory();
                    webView.destroy();
                }
            }
            webArray.clear();
        }

        // With no running activity only the WebView cleanup runs and the fragment is left in
        // place.
        if(myActivity != null){
            //界面关闭，删除碎片fragment
            if(novelFragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                transaction.remove(novelFragment);
                transaction.commitAllowingStateLoss();
                ViewGroup container = myActivity.findViewById(android.R.id.content);
                if (container != null) {
                    container.removeView(contentView);
                }
            }
            // Clearing myActivity makes every later static call a no-op until onCreate runs again.
            myActivity.finish();
            myActivity = null;
        }
    }
    /**
     * Builds the window: a contentView holding bottomView, both w by h pixels, shrinks and shifts
     * the window to that size, then places the novel fragment into bottomView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注意是在setContentView之前
        hideBottomUIMenu();
        // Published before any layout work so static calls arriving during setup already see the
        // activity.
        myActivity = this;

        // Created only once and shared by later instances; close() empties it but never resets it
        // to null.
        if(webArray == null){
            webArray = new ArrayList();
        }

        // Full display size in pixels, used only to work out how far to shift the window.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        defaultDisplay.getSize(outSize);

        // 计算最终高度或者宽度
        int w = dip2px(this,width);
        int h = dip2px(this,height);
        // bottomView must be in the view tree before the fragment transaction commits, because
        // replace() targets its id.
        bottomView = new RelativeLayout(this);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(w, h);
        bottomView.setLayoutParams(bottomParams);
        bottomView.setId(BOTTOM_VIEW_ID);

        // The same w by h is applied to contentView, to bottomView and to the window itself, so
        // all three line up.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        contentView = new RelativeLayout(this);
        contentView.addView(bottomView);
        setContentView(contentView, params);

        // 计算显示偏移Y ，X 坐标（像素：屏幕像素减窗口像素）
        // 坐标定点在屏幕中心
        int offsetX = (int)( (outSize.x-w)/2.0);
        // Half of the spare space on each axis; for example a 1080 by 2340 screen and a 1080 by
        // 600 window give offsetX 0 and offsetY 870.
        int offsetY = (int)( (outSize.y-h)/2.0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 设置背景无阴影
        layoutParams.dimAmount = 0F;
        // Negative offsets move the window left and up by half the spare space; in the example
        // above y becomes -870.
        layoutParams.x = -offsetX;
        layoutParams.y = -offsetY;
        layoutParams.width = w;
        layoutParams.height = h;

        getWindow().setAttributes(layoutParams);
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Asks the SDK for a fragment only on first use; later instances reuse the cached one.
        if (novelFragment == null) {
            novelFragment = NovelSDK.INSTANCE.getNovelFragment();
        }

        // replace() swaps out whatever fragment bottomView already holds, so calling onCreate
        // again does not stack a second copy.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(BOTTOM_VIEW_ID, novelFragment);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Runs jsString in the WebView with the given id by loading it as a javascript: URL on the UI
     * thread, then reports "success" or the not-found message.
     */
    public static void runJavascript(final String jsString, final int webViewId, final CallbackContext callbackContext) {
        if(myActivity != null) {
            String msg = "未找到 webView";
            // The id lookup runs on the calling thread and picks the first entry whose id matches;
            // the same scan appears in changeWebParams, webVisible and rmWebView.
            if(webArray.size() > 0) {
                int webIndex = -1;
                for(int i=0; i<webArray.size(); i++){

                    // The stored Integer is unboxed for the comparison with the int argument.
                    int itemId = (int) ((Map)webArray.get(i)).get("webViewId");

                    if(itemId == webViewId){
                        webIndex = i;
                        break;
                    }
                }

                if(webIndex != -1){
                    final int finalIndex = webIndex;
                    // Only the view access is posted to the UI thread; the script has not run yet
                    // when the result below is sent.
                    myActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    WebView webView = (WebView) ((Map)webArray.get(finalIndex)).get("webView");
                                    webView.loadUrl("javascript:"+jsString);
                                }
                            });
                    // "success" means the view was found and the script was queued, not that the
                    // script ran without error.
                    msg = "success";
                }
            }
            // status is true whether or not the view was found; callers tell the two cases apart
            // by msg.
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("msg", msg);
            } catch (JSONException e) {
            }

            // Keeping the callback lets the same CallbackContext receive further results after
            // this one.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Moves and resizes the WebView with the given id and makes it visible, loading url first when
     * it is non-null; the w, h, x and y values in params are in dp.
     */
    public static void changeWebParams(JSONObject params, String url,final int webViewId, final CallbackContext callbackContext) {
        if(myActivity !=null ){
            String msg = "未找到 webView";
            if(webArray.size() > 0){
                int webIndex = -1;
                for(int i=0; i<webArray.size(); i++){

                    int itemId = (int) ((Map)webArray.get(i)).get("webViewId");

                    if(itemId == webViewId){
                        webIndex = i;
                        break;
                    }
                }

                if(webIndex != -1){
                    final int finalIndex = webIndex;
                    myActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    WebView webView =  (WebView) ((Map)webArray.get(finalIndex)).get("webView");
                                    int w = 0,h = 0,x=0,y=0;
                                    try {
                                        // The keys are read in order and the first missing one
                                        // stops the rest, so a params object without "x" keeps the
                                        // given w and h but leaves x and y at 0.
                                        w = params.getInt("w");
                                        h = params.getInt("h");
                                        x = params.getInt("x");
                                        y = params.getInt("y");
                                    } catch (JSONException e) {
                                    }

                                    // 计算最终高度或者宽度
                                    int webW = dip2px(myActivity,w);
                                    int webH = dip2px(myActivity,h);

                                    int webX = dip2px(myActivity,x);
                                    int webY = dip2px(myActivity,y);

                                    webView.setVisibility(View.VISIBLE);
                                    if(url !=null){
                                        webView.loadUrl(url);
                                    }

                                    // A fresh LayoutParams replaces the old one entirely, so every
                                    // earlier rule and margin is dropped.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webW, webH);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    // x is measured from the parent's right edge and y from its
                                    // top; for example x 10 dp at density 3 gives a 30 px right
                                    // margin.
                                    layoutParams.setMargins(0, webY, webX, 0);
                                    webView.setLayoutParams(layoutParams);
                                }
                            });
                    msg = "success";
                }
            }

            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("msg", msg);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Shows or hides the WebView with the given id; it is made INVISIBLE rather than GONE, so it
     * keeps its place in the layout.
     */
    public static void webVisible(final Boolean visible, final int webViewId, final CallbackContext callbackContext) {
        if(myActivity != null){
            String msg = "未找到 webView";
            if(webArray.size() > 0){
                int webIndex = -1;
                for(int i=0; i<webArray.size(); i++){

                    int itemId = (int) ((Map)webArray.get(i)).get("webViewId");

                    if(itemId == webViewId){
                        webIndex = i;
                        break;
                    }
                }

                // Unboxing visible inside the runnable means a null Boolean fails on the UI
                // thread, not in this method.
                if(webIndex != -1){
                    final int finalIndex = webIndex;
                    myActivity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    WebView webView =  (WebView) ((Map)webArray.get(finalIndex)).get("webView");
                                    if(visible){
                                        webView.setVisibility(View.VISIBLE);
                                    }else{
                                        webView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                    msg = "success";
                }
            }
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("msg", msg);
            } catch (JSONException e) {
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Creates a transparent WebView at the given dp position and size, adds it above the fragment,
     * registers it under a new id and reports that id to callbackContext.
     */
    public static void addWebView(final JSONObject params, final String url, final CallbackContext callbackContext) {
        if(myActivity != null) {
                myActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // As in changeWebParams, a missing key leaves that value and all
                                // later ones at 0, so the view can be created 0 by 0.
                                int w = 0,h = 0,x=0,y=0;
                                try {
                                    w = params.getInt("w");
                                    h = params.getInt("h");
                                    x = params.getInt("x");
                                    y = params.getInt("y");
                                } catch (JSONException e) {
                                }

                                // 计算最终高度或者宽度
                                int webW = dip2px(myActivity,w);
                                int webH = dip2px(myActivity,h);

                                int webX = dip2px(myActivity,x);
                                int webY = dip2px(myActivity,y);

                                // Built on the UI thread with the activity as its context, which
                                // is why the whole method runs inside runOnUiThread.
                                WebView webView = new WebView(myActivity);

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webW, webH);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.setMargins(0, webY, webX, 0);
                                webView.setLayoutParams(layoutParams);
                                webView.loadUrl(url);

                                // 设置背景透明
                                webView.setBackgroundColor(Color.TRANSPARENT);
                                if(webView.getBackground() != null){
                                    // 设置全透明
                                    webView.getBackground().setAlpha(0);
                                }

                                // Added after bottomView, so a RelativeLayout draws it on top of
                                // the fragment.
                                contentView.addView(webView);

                                // The id is unique among generated view ids in this process and is
                                // the handle callers pass to the other static methods.
                                int webViewId =  View.generateViewId();

                                if(webArray == null){
                                    webArray =  new ArrayList();
                                }

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("webView", webView);
                                map.put("webViewId", webViewId);

                                webArray.add(map);
                                // The tag carries the id into the WebViewClient callbacks, which
                                // unbox it when reporting events.
                                webView.setTag(webViewId);
                                WebSettings settings = webView.getSettings();
                                //开启js支持
                                settings.setJavaScriptEnabled(true);

                                // Page scripts reach JsBridge.onCallback through the global object
                                // named SJCallback.
                                webView.addJavascriptInterface(new JsBridge(), "SJCallback");
                                // Each error and page-finished event is forwarded through
                                // sendJSMsg as its callback name plus this view's id.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(webView, request, error);
                                        sendJSMsg("onReceivedError", (int) webView.getTag());
                                    }

                                    @Override
                                    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                                        super.onReceivedSslError(webView, handler, error);
                                        sendJSMsg("onReceivedSslError", (int) webView.getTag());
                                    }
                                    @Override
                                    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                                        super.onReceivedHttpError(webView, request, errorResponse);
                                        sendJSMsg("onReceivedHttpError", (int) webView.getTag());
                                    }
                                    @Override
                                    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                                        super.onPageStarted(webView, url, favicon);
                                    }
                                    @Override
                                    public void onPageFinished(WebView webView, String s) {
                                        super.onPageFinished(webView, s);
                                        sendJSMsg("onPageFinished", (int) webView.getTag());
                                    }
                                    /**
                                     * 跳转过程回调的方法
                                     *
                                     * @param view WebView
                                     * @param url  String
                                     * @return boolean
                                     */
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        // Loads every navigation inside the same WebView and
                                        // returns true so the system does not hand the URL to
                                        // another app.
                                        System.out.println("跳转链接:" + url);
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });

                                // Sent from the UI thread after registration, so by the time the
                                // caller gets the id, lookups by that id succeed.
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("status", true);
                                    result.put("msg", "addWebView");
                                    result.put("webViewId", webViewId);
                                } catch (JSONException e) {
                                }

                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                                pluginResult.setKeepCallback(true);
                                callbackContext.sendPluginResult(pluginResult);

                            }
                        });
        }
    }

    public static class JsBridge {

        /**
         * The system calls this on a WebView background thread, not the UI thread; the id sent is
         * always 0 because the bridge does not know which view called it.
         */
        @JavascriptInterface
        public void onCallback(String msg) {
            sendJSMsg(msg, 0);
        }
    }

    /**
     * Destroys and unregisters the WebView with the given id; unlike the other lookups, the search
     * and the list change both run on the UI thread.
     */
    public static void rmWebView(final int webViewId, final CallbackContext callbackContext) {
        if(myActivity != null) {
            myActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String msg = "未找到 webView";
                            if(webArray.size() > 0){
                                int webIndex = -1;
                                for(int i=0; i<webArray.size(); i++){

                                    int itemId = (int) ((Map)webArray.get(i)).get("webViewId");

                                    if(itemId == webViewId){
                                        webIndex = i;
                                        break;
                                    }
                                }

                                // Same teardown steps as close(): detach from the parent, clear
                                // children and history, then destroy.
                                if(webIndex != -1){
                                    WebView webView = (WebView) ((Map)webArray.get(webIndex)).get("webView");
                                    if (webView != null){
                                        ViewGroup parent = (ViewGroup) webView.getParent();
                                        if (parent != null) {
                                            parent.removeView(webView);
                                        }
                                        webView.removeAllViews();
                                        webView.clearHistory();
                                        webView.destroy();
                                    }

                                    // Removes by index, so the entries after it shift down by one;
                                    // ids stay valid because lookups go by id, not by position.
                                    webArray.remove(webIndex);
                                    msg = "success";
                                }
                            }
                            JSONObject result = new JSONObject();
                            try {
                                result.put("status", true);
                                result.put("msg", msg);
                            } catch (JSONException e) {
                            }

                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                            pluginResult.setKeepCallback(true);
                            callbackContext.sendPluginResult(pluginResult);
                        }
                    });
        }
    }

    /**
     * Reports an event to jsCallback with the WebView id it came from (0 from JsBridge); nothing
     * is sent while jsCallback is null.
     */
    public static void sendJSMsg(String msg, int webViewId){
        if(jsCallback!=null){
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                // String.valueOf turns a null msg into the text "null" so the key is still
                // present.
                result.put("msg", String.valueOf(msg));
                result.put("webViewId", webViewId);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            jsCallback.sendPluginResult(pluginResult);
        }
    }
    /**
     * Sends a status, msg and message triple to mCallbackContext, with the status chosen by the
     * caller.
     */
    private static void log(String msg, String message, boolean status){
        if(mCallbackContext!=null){
            JSONObject result = new JSONObject();
            try {
                result.put("status", status);
                result.put("msg", String.valueOf(msg));
                result.put("message", String.valueOf(message));
            } catch (JSONException e) {
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API 12 to 18 can only hide the navigation bar, and it comes back on the next touch;
            // on API 11 and below nothing is changed.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY keeps the bars hidden and brings them back only briefly on an edge
            // swipe; LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the layout size from changing
            // as they show and hide.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 100 dp at density 2.75 is
        // 275.0 + 0.5, which truncates to 275 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        // Reverse of dip2px with the same rounding: 300 px at density 2.0 gives 150.5, which
        // truncates to 150 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The default handling runs first, then "onBackPressed" is reported to mCallbackContext.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(mCallbackContext!=null){
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("msg", "onBackPressed");
                result.put("message", "onBackPressed");
            } catch (JSONException e) {
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Reports "onDPClose" to mCallbackContext and leaves the static fields as they are; only
     * close() clears myActivity and the registered WebViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCallbackContext!=null){
            JSONObject result = new JSONObject();
            try {
                result.put("status", true);
                result.put("msg", "onDPClose");
                result.put("message", "onDPClose");
            } catch (JSONException e) {
            }

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

}
