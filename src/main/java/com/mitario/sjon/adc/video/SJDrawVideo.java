/*
 * Embeds a scrolling video widget's fragment in a fixed-size RelativeLayout laid over the Cordova
 * activity, and lets the page stack transparent WebViews over that area. It also passes
 * novel-reader actions on to MYFragmentActivity. execute picks a branch by action name, and most
 * branches reply with an OK result marked keep-callback, so one JavaScript callback can receive
 * many events. Overlay WebViews are kept in webArray as maps of the view and a generated id; every
 * lookup scans that list for the id, and all view changes are posted to the UI thread. "show"
 * creates contentView, which addWebView needs, and "jsCallback" registers the channel that
 * page-load, error and bridge events are sent to.
 */
package com.mitario.sjon.adc.video;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.novel.pangolin.NovelConfig;
import com.bytedance.novel.pangolin.NovelSDK;
import com.bytedance.novel.pangolin.PangolinDocker;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJDrawVideo extends CordovaPlugin {

    /**
     * Callback from the latest "show" call. It receives every widget event via log and the
     * back-press notice. It is static so the static onBackPressed can reach it, and "close" sets
     * it to null.
     */
    private static CallbackContext mCallbackContext;
    /**
     * Container id given to bottomView. The fragment transaction in "show" finds its target
     * container by this id, so no other view in the activity should use the same value.
     */
    private static final int BOTTOM_VIEW_ID = 561;
    /**
     * Widget built by initDrawWidget during "show", then destroyed and set to null by "close". It
     * is static so onBackPressed can ask it whether it can handle a back press.
     */
    private static IDPWidget mIDPWidget;
    /**
     * Fragment taken from the widget. It is non-null from "show" until "close", and "close" checks
     * it to decide whether to remove the fragment and contentView.
     */
    private Fragment mDrawFragment;

    /**
     * Inner container sized to the requested video size. Its fixed id lets the transaction replace
     * its contents with the widget fragment.
     */
    private RelativeLayout bottomView;
    /**
     * Root layout added to the activity by "show". addWebView adds each overlay WebView to it, so
     * "show" must have run first.
     */
    private RelativeLayout contentView;
    /**
     * Raw list of maps, each holding a "webView" and its Integer "webViewId", in the order they
     * were added. Entries are removed by rmWebView, and the list is cleared by "close".
     */
    private ArrayList webArray;
    /**
     * Callback registered by the "jsCallback" action. sendJSMsg sends WebView lifecycle and bridge
     * messages to it and drops them while it is null.
     */
    private CallbackContext jsCallback;


    /**
     * Returns true only when no show callback is held. Otherwise it returns false, and if the
     * widget reports it can go back, it first sends an "onBackPressed" event on the show callback.
     * It does not call the widget's own back handling.
     */
    public static boolean onBackPressed() {
        if (mCallbackContext != null) {
            if (mIDPWidget != null && mIDPWidget.canBackPress()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", true);
                    jsonObject.put("msg", "onBackPressed");
                    jsonObject.put("message", "onBackPressed");
                } catch (JSONException e) {
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                pluginResult.setKeepCallback(true);
                mCallbackContext.sendPluginResult(pluginResult);
            }
            // This is false even when the widget cannot go back, as long as a show callback is
            // still held.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the first array element as the settings object and branches on the action name. Each
     * known action returns true, including ones that only queue UI work. Unknown actions fall
     * through and return false, which Cordova reports as an invalid action.
     */
    @Override
    public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException {
        if (data.length() < 0) {
            Toast.makeText(cordova.getActivity(), "ssss", Toast.LENGTH_LONG).show();
            return true;
        }
        // Created here, before any branch, so the lookup helpers below can call size() on it.
        if (webArray == null) {
            webArray = new ArrayList();
        }
        // getJSONObject throws JSONException when the first element is missing or not an object.
        // That exception leaves execute for every action, including those that never read the
        // settings.
        JSONObject setting = data.getJSONObject(0);
        Activity activity = cordova.getActivity();
        // Keeps this callback for WebView events and answers once on it right away. Keep-callback
        // leaves the same context open for later sendJSMsg results.
        if ("jsCallback".equals(action)) {
            jsCallback = callbackContext;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "jsCallback");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        }else if ("sendWebMsg".equals(action)) {
            // Needs the "msg" and "webViewId" keys; a missing key throws out of execute before any
            // lookup.
            runJavascript(setting.getString("msg"), setting.getInt("webViewId"), callbackContext);
            return true;
        } else if ("webVisible".equals(action)) {
            webVisible(setting.getBoolean("visible"), setting.getInt("webViewId"), callbackContext);
            return true;
        } else if ("changeWebParams".equals(action)) {
            // "webParams" and "webViewId" are required, but "webUrl" is optional. getString throws
            // when the key is absent, the exception is swallowed, and the null url leaves the
            // current page loaded.
            JSONObject webParams = setting.getJSONObject("webParams");
            int webViewId = setting.getInt("webViewId");
            String webUrl = null;
            try {
                webUrl = setting.getString("webUrl");
            } catch (Exception e) {

            }
            changeWebParams(webParams, webUrl, webViewId, callbackContext);
            return true;
        } else if ("addWebView".equals(action)) {
            // Same optional-url pattern as changeWebParams. Here the null url is passed straight
            // to the new WebView's loadUrl.
            JSONObject webParams = setting.getJSONObject("webParams");
            String webUrl = null;
            try {
                webUrl = setting.getString("webUrl");
            } catch (Exception e) {

            }
            addWebView(webParams, webUrl, callbackContext);
            return true;
        } else if ("rmWebView".equals(action)) {
            int webViewId = setting.getInt("webViewId");
            rmWebView(webViewId, callbackContext);
            return true;
        } else if ("init".equals(action)) {
            // Hands this callback and the Application to DPHolder, and nothing is sent from this
            // branch. "show" later asks the same DPHolder instance to build the widget.
            DPHolder.mCallback = callbackContext;
            DPHolder.getInstance().init(this.cordova.getActivity().getApplication());
            return true;
        } else if ("show".equals(action)) {
            // Stored before the UI work is queued, so events the widget fires during
            // initDrawWidget already have a callback to reach.
            mCallbackContext = callbackContext;
            //传递参数
            String webUrl = null;
            JSONObject webParams = null;
            Boolean hideClose = true;
            try {
                // optString with a null default yields null when "webUrl" is absent. getJSONObject
                // then throws when "webParams" is absent, which leaves webParams null and skips
                // the overlay below.
                webUrl = setting.optString("webUrl", null);
                webParams = setting.getJSONObject("webParams");
            } catch (Exception e) {
            }
            // Defaults to true when "hideClose" is missing or not a boolean.
            try {
                hideClose = setting.getBoolean("hideClose");
            } catch (Exception e) {
            }
            // Both sizes are in dp and required. For example, 360 dp on a density of 3.0 gives
            // 1080 px through dip2px.
            int videoWidth = setting.getInt("videoWidth");
            int videoHeight = setting.getInt("videoHeight");

            int finalWidth = dip2px(this.cordova.getContext(), videoWidth);
            int finalHeight = dip2px(this.cordova.getContext(), videoHeight);
            // Final copies so the anonymous Runnable can capture the values.
            final Boolean finalHideClose = hideClose;
            final JSONObject finalWebParams = webParams;
            final String finalUrl = webUrl;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The widget is built on the UI thread, and its fragment is read right after,
                    // so the fragment always comes from the widget built in this call.
                    initDrawWidget(finalHideClose);
                    mDrawFragment = mIDPWidget.getFragment2();

                    // 底部的大小和位置，根据底部 view 的实际布局自行调整
                    Point point = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(point);
                    // bottomView and its parent contentView share the same pixel size, so the
                    // fragment fills exactly the requested area.
                    bottomView = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                    bottomView.setLayoutParams(layoutParams);
                    bottomView.setId(BOTTOM_VIEW_ID);

                    contentView = new RelativeLayout(activity);
                    contentView.addView(bottomView);

                    // addContentView puts contentView on top of the existing activity content
                    // instead of replacing the page view.
                    activity.addContentView(contentView, new RelativeLayout.LayoutParams(finalWidth, finalHeight));

                    // commitAllowingStateLoss commits without throwing if the activity has already
                    // saved its state, at the cost that the change may be lost on restore.
                    FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                    transaction.replace(BOTTOM_VIEW_ID, mDrawFragment);
                    transaction.commitAllowingStateLoss();
                    // When webParams was given, the overlay is added with the show callback. That
                    // callback then receives the "addWebView" reply with the new id as well as the
                    // widget events.
                    if(finalWebParams != null){
                        addWebView(finalWebParams, finalUrl, callbackContext);
                    }
                }
            });
            return true;
        } else if ("close".equals(action)) {
            // All teardown is posted to the UI thread: overlays first, then the fragment and its
            // layout, then the widget and the show callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each overlay is detached from its parent before destroy, and the list is
                    // cleared afterwards, so later lookups report not found.
                    if (webArray.size() > 0) {
                        for (int i = 0; i < webArray.size(); i++) {
                            WebView webView = ((Map<String, WebView>) webArray.get(i)).get("webView");
                            if (webView != null) {
                                ViewParent parent = webView.getParent();
                                if (parent != null) {
                                    ((ViewGroup) parent).removeView(webView);
                                }
                                webView.removeAllViews();
                                webView.clearHistory();
                                webView.destroy();
                            }
                        }
                        webArray.clear();
                    }
                    // 只需 remove 即可
                    if (mDrawFragment != null) {
                        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                        transaction.remove(mDrawFragment);
                        transaction.commitAllowingStateLoss();
                        // contentView is removed from the activity's content frame, where
                        // addContentView placed it.
                        ViewGroup rootView = activity.findViewById(android.R.id.content);
                        if (rootView != null) {
                            rootView.removeView(contentView);
                        }
                        mDrawFragment = null;
                    }
                    if (mIDPWidget != null) {
                        mIDPWidget.destroy();
                        mIDPWidget = null;
                    }
                    // Once this is null, onBackPressed returns true and log stops sending widget
                    // events.
                    if (mCallbackContext != null) {
                        mCallbackContext = null;
                    }
                }
            });
            // This reply is sent at once on the calling thread, so the page receives "onDPClose"
            // before the queued teardown has run.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "onDPClose");
                jsonObject.put("message", "onDPClose");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        } else if ("novelInit".equals(action)) {
            // "normalFont" is read as a string and "readerFont" as an int, and both are required.
            // The config uses fixed app identity values, turns off the SDK's inner ad SDK, and
            // names a local JSON settings file.
            String normalFont = setting.getString("normalFont");
            int readerFont = setting.getInt("readerFont");
            NovelConfig config = new NovelConfig.Builder()
                    .appName("jizhaowannianli")
                    .appVersionName("10.8.5")
                    .appVersionCode(80500)
                    .channel("app_channel")
                    .initInnerApplog(true)
                    .initInnerOpenAdSdk(false)//内置广告sdk
                    .jsonFileName("SDK_Setting.json")//本地部署资源
                    .normalFontSize(normalFont)
                    .readerFontSize(readerFont)
                    .build();
            // Attaches the novel SDK with this config and the plugin's context. The reply below
            // does not wait for any outcome of the attach.
            NovelSDK.INSTANCE.attach(new PangolinDocker(config), cordova.getContext());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "novelInit");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        } else if ("novelShow".equals(action)) {
            // "width" and "height" are required even when "isFull" is true, where they go unused.
            int width = setting.getInt("width");
            int height = setting.getInt("height");

            // Defaults to false when "isFull" is missing or not a boolean.
            Boolean isFull = false;
            try {
                isFull = setting.getBoolean("isFull");
            } catch (JSONException e) {

            }
            // Full mode opens the SDK's own page. Otherwise the size and callback are written to
            // MYFragmentActivity's static fields before that activity is started.
            if (isFull) {
                NovelSDK.INSTANCE.openNovelPage(cordova.getContext());
            } else {
                MYFragmentActivity.mCallbackContext = callbackContext;
                MYFragmentActivity.width = width;
                MYFragmentActivity.height = height;

                Intent intent = new Intent();
                intent.setClass(activity, MYFragmentActivity.class);
                activity.startActivity(intent);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "novelShow");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        } else if ("novelClose".equals(action)) {
            // MYFragmentActivity.close is posted to the UI thread, and the reply below is sent
            // without waiting for it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MYFragmentActivity.close();
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "novelClose");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        }else if ("getNovelReadingDuration".equals(action)) {
            JSONObject jsonObject = new JSONObject();
            // The SDK's reading duration is cast to int and sent as "readTime". The unit is
            // whatever the SDK returns.
            int novelReadingDuration = (int) NovelSDK.INSTANCE.getNovelReadingDuration();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "novelReadingDuration");
                jsonObject.put("readTime", novelReadingDuration);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        }else if ("novelJsCallback".equals(action)) {
            // Registers this callback on MYFragmentActivity, which mirrors the local "jsCallback"
            // action for the novel screen's WebViews.
            MYFragmentActivity.jsCallback  = callbackContext;
            JSONObject jsonObject= new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", "jsCallback");
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            return true;
        }else if ("novelSendWebMsg".equals(action)) {
            // The novel-prefixed branches read the same keys as their local counterparts but act
            // on MYFragmentActivity's WebViews through its static methods.
            MYFragmentActivity.runJavascript(setting.getString("msg"), setting.getInt("webViewId"), callbackContext);
            return true;
        } else if ("novelWebVisible".equals(action)) {
            MYFragmentActivity.webVisible(setting.getBoolean("visible"), setting.getInt("webViewId"), callbackContext);
            return true;
        } else if ("novelChangeWebParams".equals(action)) {
            JSONObject webParams = setting.getJSONObject("webParams");
            int webViewId = setting.getInt("webViewId");
            String webUrl = null;
            try {
                webUrl = setting.getString("webUrl");
            } catch (Exception e) {

            }
            MYFragmentActivity.changeWebParams(webParams, webUrl, webViewId, callbackContext);
            return true;
        } else if ("novelAddWebView".equals(action)) {
            JSONObject webParams = setting.getJSONObject("webParams");

            String webUrl = null;
            try {
                webUrl = setting.getString("webUrl");
            } catch (Exception e) {

            }
            MYFragmentActivity.addWebView(webParams, webUrl, callbackContext);
            return true;
        } else if ("novelRmWebView".equals(action)) {
            int webViewId = setting.getInt("webViewId");
            MYFragmentActivity.rmWebView(webViewId, callbackContext);
            return true;
        }

        // Reached only for action names that none of the branches above match.
        return false;
    }

    /**
     * Builds the widget with no ad offset, the given hideClose flag, and two listeners. The
     * listeners turn each content and ad callback into a log event on the show callback. The built
     * widget is stored in the static field for "show", "close" and onBackPressed.
     */
    private void initDrawWidget(Boolean hideClose) {

        DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                .adOffset(0)
                .hideClose(hideClose, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        log("onDPRefreshFinish", "onDPRefreshFinish", true);
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        log("onDPPageChange", "onDPPageChange: " + position, true);
                    }

                    @Override
                    public void onDPPageChange(int position, Map<String, Object> map) {
                        // This two-argument page-change variant ignores a null map. The
                        // one-argument variant above logs only the position.
                        if (map == null) {
                            return;
                        }
                        log("onDPPageChange", "onDPPageChange: " + position + ", map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        log("onDPVideoPlay", "onDPVideoPlay map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        log("onDPVideoOver", "onDPVideoOver map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        log("onDPVideoCompletion", "onDPVideoCompletion map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPClose() {
                        log("onDPClose", "onDPClose", true);
                    }

                    @Override
                    public void onDPReportResult(boolean result) {
                        log("onDPReportResult", "onDPReportResult isSucceed = " + result, true);
                    }

                    @Override
                    public void onDPReportResult(boolean result, Map<String, Object> map) {
                        log("onDPReportResult", "onDPReportResult isSucceed = " + result + ", map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPRequestStart(Map<String, Object> map) {
                        // The start event carries no map contents, just the event name.
                        log("onDPRequestStart", "onDPRequestStart map:", true);
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> data) {
                        if (data == null) {
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            Map<String, Object> map = data.get(i);

                        }
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                        // Request failures are sent with status false, and the map is appended
                        // only when present.
                        if (map == null) {
                            log("onDPRequestFail", "onDPRequestFail code = " + code + ", msg = " + msg, false);
                            return;
                        }
                        log("onDPRequestFail", "onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString(), false);
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        log("onDPClickAuthorName", "onDPClickAuthorName map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        log("onDPClickAvatar", "onDPClickAvatar map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        log("onDPClickComment", "onDPClickComment map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPClickLike(boolean result, Map<String, Object> map) {
                        log("onDPClickLike", "onDPClickLike isLike = " + result + ", map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        log("onDPVideoPause", "onDPVideoPause map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        log("onDPVideoContinue", "onDPVideoContinue map = " + map.toString(), true);
                    }
                })
                .adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        log("onDPAdRequest", "onDPAdRequest map =  " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        log("onDPAdRequestSuccess", "onDPAdRequestSuccess map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        // Ad request and fill failures are also reported with status false. All
                        // other events use true.
                        log("onDPAdRequestFail", "onDPAdRequestFail map = " + map.toString(), false);
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        log("onDPAdFillFail", "onDPAdFillFail map = " + map.toString(), false);
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        log("onDPAdShow", "onDPAdShow map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        log("onDPAdPlayStart", "onDPAdPlayStart map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        log("onDPAdPlayPause", "onDPAdPlayPause map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        log("onDPAdPlayContinue", "onDPAdPlayContinue map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        log("onDPAdPlayComplete", "onDPAdPlayComplete map = " + map.toString(), true);
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        log("onDPAdClicked", "onDPAdClicked map = " + map.toString(), true);
                    }
                });
        // The widget is built from these params by the DPHolder instance that the "init" action
        // set up.
        mIDPWidget = DPHolder.getInstance().buildDrawWidget(params);
    }

    /**
     * Looks up the WebView by id with a linear scan and takes the first match. The script is
     * queued on the UI thread, and the reply is sent at once. The reply has status true in both
     * cases, with msg "success" when found or the not-found message otherwise.
     */
    private void runJavascript(final String jsString, int webViewId, CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            String callbackMsg = "未找到 webView";
            if (webArray.size() > 0) {
                int webIndex = -1;
                for (int i = 0; i < webArray.size(); i++) {
                    // The cast unboxes the Integer that addWebView stored under "webViewId".
                    int itemId = (int) ((Map<String, Object>) webArray.get(i)).get("webViewId");
                    if (itemId == webViewId) {
                        webIndex = i;
                        break;
                    }
                }

                if (webIndex != -1) {
                    final int finalIndex = webIndex;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The index was found off the UI thread and is used once the Runnable
                            // runs, so it relies on webArray keeping that entry until then.
                            WebView webView = ((Map<String, WebView>) webArray.get(finalIndex)).get("webView");
                            // The message is appended verbatim as a javascript: URL. For example,
                            // "onMsg(1)" becomes "javascript:onMsg(1)".
                            webView.loadUrl("javascript:" + jsString);
                        }
                    });
                    callbackMsg = "success";
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", callbackMsg);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Moves and resizes an existing overlay and optionally loads a new url. The lookup, reply and
     * not-found handling follow runJavascript.
     */
    private void changeWebParams(final JSONObject changeParams, final String url, int webViewId, CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            String callbackMsg = "未找到 webView";
            if (webArray.size() > 0) {
                int webIndex = -1;
                for (int i = 0; i < webArray.size(); i++) {
                    int itemId = (int) ((Map<String, Object>) webArray.get(i)).get("webViewId");
                    if (itemId == webViewId) {
                        webIndex = i;
                        break;
                    }
                }
                if (webIndex != -1) {
                    final int finalIndex = webIndex;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView webView = ((Map<String, WebView>) webArray.get(finalIndex)).get("webView");

                            int w = 0, h = 0, x = 0, y = 0;
                            try {
                                // Reading stops at the first missing key. With only "w" and "h"
                                // given, x and y stay 0, so the view sits flush in the top-right
                                // corner.
                                w = changeParams.getInt("w");
                                h = changeParams.getInt("h");
                                x = changeParams.getInt("x");
                                y = changeParams.getInt("y");
                            } catch (JSONException e) {

                            }
                            int finalW = dip2px(activity, w);
                            int finalH = dip2px(activity, h);
                            int finalX = dip2px(activity, x);
                            int finalY = dip2px(activity, y);
                            // Forces the view visible again even if webVisible had hidden it.
                            webView.setVisibility(View.VISIBLE);
                            if (url != null) {
                                webView.loadUrl(url);
                            }
                            // 父视图为相对布局
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalW, finalH);
                            // 将WebView放在父视图中的右上角
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // x is a right margin, measured from the parent's right edge, and y is
                            // a top margin. With x = 10 dp on a density of 2.0, the view sits 20
                            // px in from the right.
                            lp.setMargins(0, finalY, finalX, 0);
                            webView.setLayoutParams(lp);
                        }
                    });
                    callbackMsg = "success";
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", callbackMsg);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Toggles an overlay between VISIBLE and INVISIBLE, so a hidden view keeps its place in the
     * layout. The lookup and reply follow runJavascript.
     */
    private void webVisible(final Boolean visible, int webViewId, CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            String callbackMsg = "未找到 webView";
            if (webArray.size() > 0) {
                int webIndex = -1;
                for (int i = 0; i < webArray.size(); i++) {
                    int itemId = (int) ((Map<String, Object>) webArray.get(i)).get("webViewId");
                    if (itemId == webViewId) {
                        webIndex = i;
                        break;
                    }
                }

                if (webIndex != -1) {
                    final int finalIndex = webIndex;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebView webView = ((Map<String, WebView>) webArray.get(finalIndex)).get("webView");

                            if (visible) {
                                webView.setVisibility(View.VISIBLE);
                            } else {
                                webView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    callbackMsg = "success";
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", callbackMsg);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * Creates, positions and registers a new overlay entirely on the UI thread, then replies from
     * there with its generated id. That id is the handle all other WebView actions expect.
     */
    private void addWebView(final JSONObject changeParams, final String url, final CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int w = 0, h = 0, x = 0, y = 0;
                    try {
                        // Reading stops at the first missing key, as in changeWebParams, so keys
                        // after a missing one stay 0.
                        w = changeParams.getInt("w");
                        h = changeParams.getInt("h");
                        x = changeParams.getInt("x");
                        y = changeParams.getInt("y");
                    } catch (JSONException e) {

                    }
                    int finalW = dip2px(activity, w);
                    int finalH = dip2px(activity, h);
                    int finalX = dip2px(activity, x);
                    int finalY = dip2px(activity, y);
                    WebView webView = new WebView(activity);
                    // 父视图为相对布局
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalW, finalH);
                    // 将WebView放在父视图中的右上角
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Like changeWebParams, the view is anchored top-right, with x as the right
                    // margin and y as the top margin.
                    lp.setMargins(0, finalY, finalX, 0);
                    webView.setLayoutParams(lp);
                    // 指定webView的URL地址
                    webView.loadUrl(url);
                    // The transparent background, plus zero alpha on any background drawable, lets
                    // the video underneath show through the page.
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    if (webView.getBackground() != null) {
                        webView.getBackground().setAlpha(0);
                    }
                    // The view goes into the layout created by "show", so it stacks above the
                    // video fragment's container.
                    contentView.addView(webView);

                    // View.generateViewId gives ids from 1 upward, unique among generated ids in
                    // the process, so they do not collide with the bridge's id 0.
                    int webViewId = View.generateViewId();

                    if (webArray == null) {
                        webArray = new ArrayList();
                    }
                    Map map = new HashMap();
                    map.put("webView", webView);
                    map.put("webViewId", webViewId);
                    webArray.add(map);
                    // The id is also stored as the view's tag, which lets the WebViewClient
                    // callbacks recover it with (int) view.getTag().
                    webView.setTag(webViewId);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Exposes JsBridge to page scripts as the global SJCallback object, so a page
                    // can call SJCallback.onCallback(text).
                    webView.addJavascriptInterface(new JsBridge(), "SJCallback");
                    webView.setWebViewClient(new WebViewClient() {
                        @Override//页面加载结束
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Each page-finished and error callback forwards its event name with
                            // this view's id to the "jsCallback" channel.
                            sendJSMsg("onPageFinished", (int) view.getTag());
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override//资源加载错误
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // This fires once per failing request, so a single page can produce
                            // several error events.
                            sendJSMsg("onReceivedError", (int) view.getTag());
                        }


                        @Override//ssl 错误 失败
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // The default handling in super cancels the load before the event is
                            // forwarded.
                            super.onReceivedSslError(view, handler, error);
                            sendJSMsg("onReceivedSslError", (int) view.getTag());
                        }


                        @Override//接口错误 失败
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            sendJSMsg("onReceivedHttpError", (int) view.getTag());
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            System.out.println("跳转链接:" + url);
                            view.loadUrl(url);
                            return true;
                        }

                    });
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                        jsonObject.put("msg", "addWebView");
                        // The caller keeps this id to address the view in later sendWebMsg,
                        // webVisible, changeWebParams and rmWebView calls.
                        jsonObject.put("webViewId", webViewId);
                    } catch (JSONException e) {
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                }
            });
        }
    }

    /**
     * Unlike the other lookups, the search, removal and reply all run together on the UI thread.
     * When the id is found, the view is detached, destroyed and dropped from webArray, and the
     * reply carries "success".
     */
    private void rmWebView(final int webViewId, final CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String callbackMsg = "未找到 webView";
                    if (webArray.size() > 0) {
                        int webIndex = -1;
                        for (int i = 0; i < webArray.size(); i++) {
                            int itemId = (int) ((Map<String, Object>) webArray.get(i)).get("webViewId");
                            if (itemId == webViewId) {
                                webIndex = i;
                                break;
                            }
                        }

                        if (webIndex != -1) {
                            WebView webView = ((Map<String, WebView>) webArray.get(webIndex)).get("webView");
                            if (webView != null) {
                                ViewParent parent = webView.getParent();
                                if (parent != null) {
                                    ((ViewGroup) parent).removeView(webView);
                                }
                                webView.removeAllViews();
                                webView.clearHistory();
                                webView.destroy();
                            }
                            // Removing by index shifts later entries down. Ids stay stable because
                            // every lookup matches on "webViewId", not on position.
                            webArray.remove(webIndex);
                            callbackMsg = "success";
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                        jsonObject.put("msg", callbackMsg);
                    } catch (JSONException e) {
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                }
            });
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds positive
        // values to nearest. For example, 10.3 dp × 2.625 = 27.04, plus 0.5 is 27.54, giving 27
        // px. For negatives, -1 dp × 2.0 + 0.5 = -1.5 truncates to -1.
        final float scale = context.getResources().getDisplayMetrics().density;//密度比
        return (int) (dpValue * scale + 0.5f);// 四舍五入法
    }


    /**
     * Sends an event name and WebView id on the "jsCallback" channel. Events that arrive before
     * that action is called are dropped.
     */
    private void sendJSMsg(String jsmsg, int webViewId) {
        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
                jsonObject.put("msg", String.valueOf(jsmsg));
                jsonObject.put("webViewId", webViewId);
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            jsCallback.sendPluginResult(pluginResult);
        }
    }

    /**
     * Sends an event name, a detail text and a success flag on the show callback. Nothing is sent
     * while no "show" is active or after "close".
     */
    private void log(String msg, String message, boolean status) {
        if (mCallbackContext != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", status);
                jsonObject.put("msg", String.valueOf(msg));
                jsonObject.put("message", String.valueOf(message));
            } catch (JSONException e) {
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }


    //供网页调用的回调接口
    public class JsBridge {
        /**
         * Without this annotation the method is not callable from page JavaScript on current
         * Android versions.
         */
        @JavascriptInterface
        public void onCallback(String params) {
            // Messages from the page are sent with id 0, which separates them from lifecycle
            // events but does not say which overlay sent them.
            sendJSMsg(params, 0);
        }
    }

}
