/*
 * Bridges JavaScript calls from a Cordova app to native ad, permission, notification and
 * device-identifier features. execute dispatches on the action name and reads options from the
 * first argument. It either answers at once or keeps the CallbackContext in a field, so SDK
 * listeners firing later can push events to it. Rewarded and full-screen video ads go through the
 * mediation SDK: if its config is not loaded yet, a config callback loads the ad later from slot
 * and user values saved in fields. Banner and interstitial ads are fragments added to the current
 * activity on the UI thread, and most results keep the JavaScript callback open for further
 * events.
 */
package com.mitario.sjon.adc;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the identifier listener lets the identifier SDK deliver its answer to onSupport on
 * this same plugin instance, which forwards it through mJsCallback.
 */
public class ToolManager extends CordovaPlugin implements IIdentifierListener {
    /**
     * Serves both as the id set on bottomView and as the container id in the banner fragment
     * transaction, so the two uses must stay equal; the fragment manager finds the container by
     * this id in the activity's view tree.
     */
    private static final int BOTTOM_VIEW_ID = 1;
    /**
     * The most recent banner fragment; removeBanner takes it out before a new banner is shown and
     * on hideBannerAd.
     */
    private BannerAdFragment bannerFragment;
    private InterstitialAdFragment interstitialFragment;
    /**
     * Full-screen overlay added to the activity for each banner; it holds bottomView and is
     * removed from the content root by removeBanner.
     */
    private RelativeLayout contentView;
    private RelativeLayout bottomView;
    /**
     * SDK listeners fire after execute has returned, so they read these fields to push events.
     * Each new load or show call replaces the stored context, and later events go only to the
     * newest JavaScript callback.
     */
    public CallbackContext splashAdCallbackContext;
    public CallbackContext rewardedVideoAdCallbackContext;
    public CallbackContext fullCallbackContext;
    /**
     * The config callbacks run later, once the mediation config has loaded, and take the slot,
     * user and extra from these fields rather than from parameters. So the values from the latest
     * call are the ones used.
     */
    String rewardSlotId;
    String fullSlotId;
    String rewardUserId;
    String rewardExtra;
    String appIdString;
    boolean isVideoOption = false;
    /**
     * isShowAd tells the reward load callback whether to show the ad at once (showRewardVideoAd)
     * or only keep it (loadRewardVideoAd). hasRewardAd marks a loaded reward ad that has not been
     * shown yet.
     */
    boolean isShowAd = false;
    boolean hasRewardAd = false;
    /**
     * Becomes true only when InitCert succeeds, so the native library and certificate load once;
     * while it stays false, every getOaId call tries again.
     */
    private boolean isCertInit = false;
    /**
     * Defers to the base class only; SDK set-up happens in the init and initWithSplashAd actions.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * Shared by requestPermission and getOaId: permission results and onSupport both write here,
     * so they reach whichever of those two actions was called last.
     */
    private CallbackContext mJsCallback;

    /**
     * Returns true for every handled action. It returns false for an unknown action, which Cordova
     * reports back to JavaScript as an invalid action. A missing required option throws
     * JSONException out of this method.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(args.length() < 0) {
            Toast.makeText(cordova.getActivity(), "ssss", Toast.LENGTH_LONG).show();
            return true;
        }
        // Every action reads its settings from the first argument. If that argument is absent or
        // is not a JSON object, getJSONObject throws before any action runs.
        JSONObject options = args.getJSONObject(0);
        Activity activity = cordova.getActivity();
        // Preload only: with isShowAd false, onRewardVideoAdLoad keeps the loaded ad and sets
        // hasRewardAd instead of showing it.
        if("loadRewardVideoAd".equals(action)) {
            rewardedVideoAdCallbackContext = callbackContext;
            isShowAd = false;
            // userId, setCodeId and extra are required strings; getString throws JSONException
            // when one is missing.
            String userId = options.getString("userId");
            String setCodeId = options.getString("setCodeId");
            String extra = options.getString("extra");
            // Saved before loading because, when the mediation config is not ready,
            // mSettingConfigCallback loads later from these fields instead of the arguments.
            rewardExtra = extra;
            rewardUserId = userId;
            rewardSlotId = setCodeId;
            // isVideoOption is optional; a missing or non-boolean value is ignored and the
            // previous value stays.
            try {
                isVideoOption = options.getBoolean("isVideoOption");
            } catch (Exception e){
            }
            showRewardedVideoAd(setCodeId, userId, extra);
            return true;
        }
        if("showRewardVideoAd".equals(action)) {
            rewardedVideoAdCallbackContext = callbackContext;
            isShowAd = true;
            // A preloaded ad is shown directly and the flag is cleared, so the next
            // showRewardVideoAd call loads a fresh ad. Otherwise the load runs with isShowAd true,
            // and the load callback shows the ad as soon as it arrives.
            if(hasRewardAd) {
                hasRewardAd = false;
                mttRewardAd.showRewardAd(cordova.getActivity());
                return true;
            }else {
                String userId = options.getString("userId");
                String setCodeId = options.getString("setCodeId");
                String extra = options.getString("extra");
                rewardExtra = extra;
                rewardUserId = userId;
                rewardSlotId = setCodeId;
                try {
                    isVideoOption = options.getBoolean("isVideoOption");
                } catch (Exception e){
                }
                showRewardedVideoAd(setCodeId, userId, extra);
            }
            return true;
        }
        // Full-screen ads are always loaded and shown in one step, with every event going to
        // fullCallbackContext.
        if("showFullScreenVideoAd".equals(action)) {
            fullCallbackContext = callbackContext;
            String setCodeId = options.getString("setCodeId");
            try {
                isVideoOption = options.getBoolean("isVideoOption");
            } catch (Exception e){
            }
            fullSlotId = setCodeId;
            showFullScreenVideoAd(setCodeId);
            return true;
        }
        if("init".equals(action)) {
            String appId = options.getString("appId");
            String appName = options.getString("appName");
            appIdString = appId;
            // SDK init is posted to the UI thread, while success is sent right away on the calling
            // thread. So status true means only that the request was accepted, not that init has
            // finished.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTAdManagerHolder.init(cordova.getContext(), appId, appName);
                }
            });
            JSONObject jsonresult = new JSONObject();
            jsonresult.put("status", true);
            callbackContext.success(jsonresult);
            return true;
        }
        if("initWithSplashAd".equals(action)) {
            String appId = options.getString("appId");
            String appName = options.getString("appName");
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTAdManagerHolder.init(cordova.getContext(), appId, appName);
                }
            });
            // setCodeId and adnType are required strings here; halfScreen is optional.
            String setCodeId = options.getString("setCodeId");
            String adnType = options.getString("adnType");
            boolean halfScreen = false;
            try {
                // halfScreen defaults to false when absent; the exception is only printed.
                halfScreen = options.getBoolean("halfScreen");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jsonresult = new JSONObject();
            jsonresult.put("status", true);
            // The first reply keeps the callback open, and the same context is handed to the
            // splash activity so it can report further events on it.
            sendPluginResult(callbackContext, jsonresult, true);
            SJSplashActivity.start(activity, callbackContext, setCodeId, halfScreen);
            return true;
        }
        if("showSplashAd".equals(action)) {
            // The callback is kept in a public field and also passed to the splash activity.
            splashAdCallbackContext = callbackContext;
            String setCodeId = options.getString("setCodeId");
            String adnType = options.getString("adnType");
            boolean halfScreen = false;
            try {
                halfScreen = options.getBoolean("halfScreen");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SJSplashActivity.start(activity, splashAdCallbackContext, setCodeId, halfScreen);
            return true;
        }
        if("showInteractionAd".equals(action)) {
            String slotId = options.getString("setCodeId");
            int width = options.getInt("w");
            int height = options.getInt("h");
            // The interstitial fragment is added without a container view, tagged by class simple
            // name. commitAllowingStateLoss lets the commit go through even after the activity
            // state was saved, though such a change can be lost if the activity is restored.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    interstitialFragment = InterstitialAdFragment.newInstance(slotId, width, height);
                    interstitialFragment.setCallbackContext(callbackContext);
                    transaction.add(interstitialFragment, InterstitialAdFragment.class.getSimpleName());
                    transaction.commitAllowingStateLoss();
                }
            });
            return true;
        }
        if("showBannerAd".equals(action)) {
            String slotId = options.getString("setCodeId");
            // Screen width in pixels of the default display, used both as the fallback banner
            // width and for centring.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            int winWidth = outPoint.x;
            int width = options.getInt("w");
            // A width of zero or less means full screen width. For example, w=0 on a
            // 1080-pixel-wide display gives a 1080-pixel banner.
            if(width <= 0)
                width = winWidth;
            int height = options.getInt("h");
            // align is optional. Any value other than "top", compared case-insensitively,
            // bottom-aligns the banner, and so does a missing value.
            String align = options.optString("align");
            int interval = 0;
            // interval is optional, defaults to 0 and is passed to the banner fragment unchanged.
            try {
                interval = options.getInt("interval");
            } catch (JSONException e) {
            }
            // All four margins are required integers.
            int left = options.getInt("left");
            int top = options.getInt("top");
            int right = options.getInt("right");
            int bottom = options.getInt("bottom");
            Boolean middle = false;
            try {
                middle = options.getBoolean("middle");
            } catch (JSONException e) {
            }
            // middle overrides left with the offset that centres the banner, using integer
            // division. With a 1080-pixel screen and width 600, left = (1080 - 600) / 2 = 240.
            if(middle) {
                left = (outPoint.x - width) / 2;
            }
            // The static activity reference on the fragment class is set before the fragment is
            // created.
            BannerAdFragment.mActivity = cordova.getActivity();
            // Effectively final copies, needed because left, width and interval are reassigned
            // above and the anonymous Runnable may only capture effectively final locals.
            int bannerLeft = left;
            int bannerWidth = width;
            int bannerInterval = interval;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Any earlier banner fragment and overlay are removed first, so repeated
                    // showBannerAd calls replace the banner instead of stacking layers.
                    removeBanner(activity);
                    bottomView = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if(align.equalsIgnoreCase("top")) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    // Horizontal centring combines with the margins, so a left margin shifts the
                    // banner from the centred position.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.setMargins(bannerLeft, top, right, bottom);
                    bottomView.setLayoutParams(params);
                    // The id lets transaction.replace below find this layout as the fragment
                    // container. contentView has to be attached to the activity before the commit
                    // executes.
                    bottomView.setId(BOTTOM_VIEW_ID);
                    contentView = new RelativeLayout(activity);
                    contentView.addView(bottomView);
                    // The overlay covers the whole window on top of the existing content.
                    activity.addContentView(contentView,
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    bannerFragment = BannerAdFragment.newInstance(slotId, bannerWidth, height, bannerInterval);
                    bannerFragment.setCallbackContext(callbackContext);
                    // replace swaps out any fragment already in the container identified by
                    // BOTTOM_VIEW_ID.
                    transaction.replace(BOTTOM_VIEW_ID, bannerFragment);
                    // commit事务
                    transaction.commitAllowingStateLoss();
                }
            });
            return true;
        }
        // Sent with keepCallback false, so this reply closes the JavaScript callback.
        if(action.equals("hideBannerAd")) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    removeBanner(activity);

                    sendPluginResult(callbackContext, "close", false);
                }
            });
            return true;
        }
        // Only permissions not yet granted are requested. When all are already granted, the reply
        // comes at once; otherwise it comes from onRequestPermissionResult after the system
        // dialog.
        if ("requestPermission".equals(action)) {
            mJsCallback = callbackContext;
            String permission = options.getString("permission");
            // The comma-separated list is split without trimming, so "a, b" yields a second entry
            // " b" with a leading space.
            requestedPermissions = permission.split(",");

            // Starts empty and grows by one through insert for each missing permission. With a
            // granted and b denied, it ends as [b].
            String[] missingPermissions = new String[]{};

            try {
                for (int i = 0; i < requestedPermissions.length; i++) {
                    String requestedPermission = requestedPermissions[i];
                    int permissionState = ActivityCompat.checkSelfPermission(cordova.getActivity(), requestedPermission);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions = insert(missingPermissions, requestedPermission);
                    }
                }
                if (missingPermissions.length > 0) {
                    // Request code 0 comes back in onRequestPermissionResult. Passing this plugin
                    // makes Cordova route the answer there.
                    cordova.requestPermissions(this, 0, missingPermissions);
                } else {
                    JSONObject code = new JSONObject();
                    // requestCode 1 marks the reply sent without a dialog, setting it apart from
                    // the 0 reported after a dialog; hasPermissions echoes the original string.
                    code.put("requestCode", 1);
                    code.put("hasPermissions", permission);
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, code);
                    pluginResult.setKeepCallback(true);
                    mJsCallback.sendPluginResult(pluginResult);
                }
            } catch (Exception e) {

            }
            return true;
        }
        if ("getSDKVersion".equals(action)) {
            // Reports the mediation SDK version and the underlying ad SDK version together in one
            // object.
            String sdkVersion = TTMediationAdSdk.getSdkVersion();
            String ttAdSdkVersion = TTAdSdk.getAdManager().getSDKVersion();
            JSONObject jsonVersion = new JSONObject();
            jsonVersion.put("SdkVersion", sdkVersion);
            jsonVersion.put("TTAdSdkVersion", ttAdSdkVersion);
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonVersion);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
            return true;
        }
        // Posts an ongoing notification that reopens this activity when tapped. The id comes from
        // JavaScript, and as with any NotificationManager.notify call, reusing an id replaces the
        // earlier notification.
        if ("notifyMsg".equals(action)) {
            String title = options.getString("title");//标题
            String content = options.getString("content");//内容
            int id = options.getInt("id");//id

            Context context = cordova.getContext();
//点击事件
            //创建一个Intent  用于跳转
            Intent intent = new Intent(context, cordova.getActivity().getClass());
            //PendingIntent 用于接收Intent  可跳转activity 发送广播等
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
//获取notificationManager
            NotificationManager notificationManager = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
//大于等于8.0的情况需要使用NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id "ID" must match the id given to NotificationCompat.Builder below.
                // Creating a channel that already exists does not add a duplicate, so this can run
                // on every call.
                NotificationChannel channel = new NotificationChannel("ID", "NAME", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.setShowBadge(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
//初始化builder
            String packageName = cordova.getActivity().getApplicationContext().getPackageName();
            // Looks up the launcher icon by name in the app's own package; getIdentifier returns 0
            // if no mipmap named ic_launcher exists.
            int mipmap = cordova.getActivity().getResources().getIdentifier("ic_launcher","mipmap",packageName);
            Notification notification = new NotificationCompat.Builder(context, "ID")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), mipmap))//大图标
                    .setContentIntent(pendingIntent) //设置跳转
                    .setContentTitle(title) // 设置通知栏标题
                    .setContentText(content) // 设置通知栏显示内容
                    .setAutoCancel(false) //点击后不自动消失
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setSmallIcon(mipmap)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();//构建
            if (notificationManager != null) {
                // FLAG_ONGOING_EVENT is also set on the built notification, matching
                // setOngoing(true), so the user cannot swipe it away.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(id, notification);
            }
            JSONObject jsonresult = new JSONObject();
            jsonresult.put("status", true);
            // The reply keeps the callback open and only confirms the notify request.
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
            return true;
        }
        if ("getOaId".equals(action)) {
            // mJsCallback is replaced here, so a pending permission answer would now go to this
            // callback.
            mJsCallback = callbackContext;
            if(!isCertInit) {
                // The native library and certificate are loaded once per plugin instance, and the
                // certificate text is read from the named asset file.
                try {
                    System.loadLibrary("msaoaidsec");
                } catch (RuntimeException e) {
                }
                isCertInit = MdidSdkHelper.InitCert(cordova.getContext(),
                        loadPemFromAssetFile(cordova.getContext(), "com.mitario.ddpgapp.cert.pem"));
            }
            //成功后会回调结果
            String msg = "";
            // InitSdk returns a status code and may call onSupport on this instance. The codes
            // below decide whether this method must answer itself.
            int errCode = MdidSdkHelper.InitSdk(cordova.getContext(), true, this);
            // 只有SDK不会回调onSupport时才在这里返回结果
            boolean sendPluginResult = true;
            // Every code except 1008614 and 1008610, including any unlisted code, gets an
            // immediate status-false reply here. For those two, the reply comes from onSupport
            // instead.
            if (errCode == 1008616) {
                msg = "证书未初始化或证书无效，SDK内部不会回调onSupport";
            } else if (errCode == 1008612) {
                msg = "不支持的设备, SDK内部不会回调onSupport";
            } else if (errCode == 1008613) {
                msg = "加载配置文件出错, SDK内部不会回调onSupport";
            } else if (errCode == 1008611) {
                msg = "不支持的设备厂商, SDK内部不会回调onSupport";
            } else if (errCode == 1008614) {
                msg = "获取接口是异步的，SDK内部会回调onSupport";
                sendPluginResult = false;
            } else if (errCode == 1008615) {
                msg = "sdk调用出错, SSDK内部不会回调onSupport";
            } else if (errCode == 1008610) {
                msg = "获取接口是同步的，SDK内部会回调onSupport";
                sendPluginResult = false;
            } else {
                // An unlisted code still gets an immediate reply, and onSupport may follow later
                // on the same open callback.
                msg = "sdk版本高于DemoHelper代码版本可能出现的情况，无法确定是否调用onSupport,不影响成功的OAID获取";
            }
            if (sendPluginResult) {
                // The reply carries status false, the message text and the raw code. keepCallback
                // stays true, so onSupport can still use the same callback.
                JSONObject code = new JSONObject();
                code.put("status", false);
                code.put("msg", msg);
                code.put("code", errCode);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, code);
                pluginResult.setKeepCallback(true);
                mJsCallback.sendPluginResult(pluginResult);
            }
            return true;
        }
        return false;
    }
    // 移除 banner Fragment 及其所在的层
    private void removeBanner(Activity activity) {
        // Only the fragment removal is guarded; the overlay removal below runs on every call.
        if (bannerFragment != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(bannerFragment);
            transaction.commitAllowingStateLoss();
        }
        // The overlay is taken from the activity's content root, where addContentView placed it.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.removeView(contentView);
        }
    }

    /**
     * Reads the whole asset as text and appends '\n' after every line, so the result ends with a
     * newline. On IOException it returns an empty string, and try-with-resources closes both
     * streams.
     */
    public static String loadPemFromAssetFile(Context context, String assetsFileName) {
        try (InputStream is = context.getAssets().open(assetsFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
        }
        return "";
    }

    /**
     * Called by the identifier SDK, possibly after getOaId has returned. It forwards the support
     * flag, the limit-ad-tracking flag and three identifiers to mJsCallback with keepCallback
     * true.
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        //支持oaid 会回调该方法
        boolean isOAIDValid = idSupplier.isSupported();//Oaid是否可用
        boolean isLAT = idSupplier.isLimited();//获取用户是否勾选“ 限制广告追踪 ”
        String oaid = idSupplier.getOAID();//获取OAID
        String vaid = idSupplier.getVAID();//获取VAID
        String aaid = idSupplier.getAAID();//获取AAID

        // Each put has its own try block, so a failure on one field does not drop the others.
        JSONObject code = new JSONObject();
        try {
            code.put("status", isOAIDValid);
        } catch (JSONException e) {

        }
        try {
            code.put("isLimited", isLAT);
        } catch (JSONException e) {

        }
        try {
            code.put("oaid", oaid);
        } catch (JSONException e) {

        }
        try {
            code.put("vaid", vaid);
        } catch (JSONException e) {

        }
        try {
            code.put("aaid", aaid);
        } catch (JSONException e) {

        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, code);
        pluginResult.setKeepCallback(true);
        mJsCallback.sendPluginResult(pluginResult);
    }

    /**
     * Ignores grantResults and rechecks every originally requested permission, so permissions
     * granted earlier are included. Requesting "a,b" with a already granted reports "a,b" if b is
     * granted in the dialog, or "a" if b is denied.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        String hasPermissions = "";
        for (int i = 0; i < requestedPermissions.length; i++) {
            String permission = requestedPermissions[i];
            int permissionState = ActivityCompat.checkSelfPermission(cordova.getActivity(), permission);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // Builds a comma-joined list with no leading comma; if nothing is granted,
                // hasPermissions stays empty.
                if (hasPermissions.isEmpty()) {
                    hasPermissions = permission;
                } else {
                    hasPermissions += "," + permission;
                }
            }
        }
        JSONObject code = new JSONObject();
        code.put("requestCode", requestCode);
        code.put("hasPermissions", hasPermissions);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, code);
        pluginResult.setKeepCallback(true);
        mJsCallback.sendPluginResult(pluginResult);
    }

    // the permissions requested from JavaScript
    private String[] requestedPermissions;

    // 往String[] 数组中插入一个元素
    private static String[] insert(String[] arr, String str) {
        int size = arr.length;

        // Copies into a new array one longer and puts str at the end, leaving arr untouched. ["a"]
        // with "b" gives ["a","b"], and an empty array gives one element.
        String[] tmp = new String[size + 1];

        System.arraycopy(arr, 0, tmp, 0, size);

        tmp[size] = str;

        return tmp;
    }

    /**
     * A null callback context is skipped, so nothing is sent when no JavaScript callback is
     * stored.
     */
    public void sendPluginResult(CallbackContext callbackContext, JSONObject jsonObject, boolean keepCallback) {
        if (callbackContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
            result.setKeepCallback(keepCallback);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * Wraps msg as {msg, status:true}; status is always true on this path.
     */
    public void sendPluginResult(CallbackContext callbackContext, String msg, boolean keepCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("status", true);
        } catch (JSONException e) {

        }
        sendPluginResult(callbackContext, jsonObject, keepCallback);
    }

    /**
     * Same shape as the msg variant, with a type string and a numeric code added.
     */
    public void sendPluginResult(CallbackContext callbackContext, String type,  long code, String msg, boolean keepCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("status", true);
        } catch (JSONException e) {

        }
        sendPluginResult(callbackContext, jsonObject, keepCallback);
    }

    /**
     * Returns the default display size in pixels.
     */
    public Point getDisplaySize() {
        WindowManager wm = cordova.getActivity().getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    /**
     * If the mediation config is ready, the ad loads and shows at once. Otherwise
     * mFullSettingConfigCallback is registered and loads fullSlotId when the config arrives.
     */
    public void showFullScreenVideoAd(String slotId) {

        if (GMMediationAdSdk.configLoadSuccess()) {
            loadFullScreenAd(slotId, 2);
        } else {
            GMMediationAdSdk.registerConfigCallback(mFullSettingConfigCallback);
        }
    }

    GMFullVideoAd mTTFullVideoAd;

    /**
     * fullSlotId is read when the config arrives, so another showFullScreenVideoAd call before
     * then changes which slot is loaded.
     */
    private GMSettingConfigCallback mFullSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadFullScreenAd(fullSlotId, 2);
        }
    };

    /**
     * One listener instance serves every full-screen ad. Each event is pushed to the current
     * fullCallbackContext as {status, msg} with the callback kept open.
     */
    private GMFullVideoAdListener mTTFullVideoAdListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onFullVideoAdShow");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", false);
                jsonresult.put("msg", "onFullVideoLoadFail");
                jsonresult.put("message", "code=" + adError.code + ",msg=" + adError.message);
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onFullVideoAdClick() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onFullVideoAdClick");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onFullVideoAdClosed() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onFullVideoAdClosed");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onVideoComplete() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onVideoComplete");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onVideoError() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", false);
                jsonresult.put("msg", "onVideoError");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onSkippedVideo() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onSkippedVideo");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            boolean rewardVerify = rewardItem.rewardVerify();
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onRewardVerify");
                jsonresult.put("isVerify", rewardVerify);
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            fullCallbackContext.sendPluginResult(result);
        }
    };

    /**
     * A new ad object is created on every call, replacing mTTFullVideoAd. Unlike the reward path,
     * the user id here is fixed rather than taken from JavaScript.
     */
    private void loadFullScreenAd(String slotId, int orientation) {

        //创建GMFullVideoAd
        mTTFullVideoAd = new GMFullVideoAd(cordova.getActivity(), slotId);

        GMAdSlotFullVideo.Builder builder = new GMAdSlotFullVideo.Builder()
                .setUserID("user123")
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setOrientation(orientation);
        //请求广告，调用load广告接口。
        mTTFullVideoAd.loadAd(builder.build(), new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", false);
                    jsonresult.put("msg", "onFullVideoLoadFail");
                    jsonresult.put("message", "code=" + adError.code + ",msg=" + adError.message);
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                fullCallbackContext.sendPluginResult(result);
            }

            @Override
            public void onFullVideoAdLoad() {
                // The listener is set before showFullAd so events raised by the show reach it; the
                // onFullVideoAdLoad reply is sent after show is requested.
                mTTFullVideoAd.setFullVideoAdListener(mTTFullVideoAdListener);
                mTTFullVideoAd.showFullAd(cordova.getActivity());
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", true);
                    jsonresult.put("msg", "onFullVideoAdLoad");
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                fullCallbackContext.sendPluginResult(result);
            }

            @Override
            public void onFullVideoCached() {
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", true);
                    jsonresult.put("msg", "onFullVideoCached");
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                fullCallbackContext.sendPluginResult(result);
            }
        });

    }

    /**
     * If the config is ready, the ad loads at once. Otherwise mSettingConfigCallback is registered
     * and loads later from the stored reward fields.
     */
    public void showRewardedVideoAd(String slotId, String userId, String extra) {

        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd(slotId, 1,userId, extra);
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * 配置加载完成后再加载激励视频广告
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Because it reads the stored fields, the slot, user and extra from the most recent
            // reward call win.
            loadAd(rewardSlotId, 1,rewardUserId, rewardExtra);
        }
    };

    GMRewardAd mttRewardAd;

    /**
     * Replaces mttRewardAd on each call and attaches the listener before loading. The same extra
     * string is placed in the custom data under two network keys.
     */
    private void loadAd(String slotId, int orientation, String userId, String extra) {
        mttRewardAd = new GMRewardAd(cordova.getActivity(), slotId);
        //设置广告监听回调
        mttRewardAd.setRewardAdListener(mTTRewardedAdListener);
        Map<String, String> map = new HashMap();
        map.put("pangle", extra);
        map.put("gdt", extra);

        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(false)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(userId)//用户id
                .setCustomData(map)//自定义配置参数
                .setOrientation(orientation)//设置横竖屏
                .build();

        //请求广告，调用load广告接口。
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", true);
                    jsonresult.put("msg", "onRewardVideoAdLoad");
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                rewardedVideoAdCallbackContext.sendPluginResult(result);
                if (isShowAd) {
                    hasRewardAd = false;
                    mttRewardAd.showRewardAd(cordova.getActivity());
                }else {
                    hasRewardAd = true;
                }
            }

            @Override
            public void onRewardVideoCached() {
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", true);
                    jsonresult.put("msg", "onRewardVideoCached");
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                rewardedVideoAdCallbackContext.sendPluginResult(result);
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                JSONObject jsonresult = new JSONObject();
                try {
                    jsonresult.put("status", false);
                    jsonresult.put("msg", "onRewardVideoLoadFail");
                    jsonresult.put("message:", adError.message + "code:" + adError.code);
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
                result.setKeepCallback(true);
                rewardedVideoAdCallbackContext.sendPluginResult(result);

            }
        });
    }

    /**
     * Shared by every reward ad; each event goes to rewardedVideoAdCallbackContext as it stands
     * when the event fires.
     */
    private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            // The values from getPreEcpm, getAdNetworkRitId and getAdNetworkPlatformId of the ad
            // being shown are passed to JavaScript as they are.
            String preEcpm = mttRewardAd.getPreEcpm();
            String ritId = mttRewardAd.getAdNetworkRitId();
            int platformId = mttRewardAd.getAdNetworkPlatformId();
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onRewardedAdShow");
                jsonresult.put("ritId", ritId);
                jsonresult.put("preEcpm", preEcpm);
                jsonresult.put("platformId", platformId);
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onRewardClick() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onRewardClick");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", false);
                jsonresult.put("msg", "onRewardVideoLoadFail");
                jsonresult.put("message:", adError.message + "code:" + adError.code);
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);

        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // Only isVerify is sent to JavaScript; the adnName read from custom data does not
            // change the reply.
            boolean rewardVerify = rewardItem.rewardVerify();
            Map<String, Object> customData = rewardItem.getCustomData();
            if (customData != null) {
                String adnName = (String) customData.get("adnName");
                switch (adnName) {
                    case "gdt": {
                        // gdt广点通，暂不处理
                        break;
                    }
                }
            }
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onRewardVerify");
                jsonresult.put("isVerify", rewardVerify);
            } catch (JSONException e) {
            }

            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onVideoComplete() {

            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onVideoComplete");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onVideoError() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", false);
                jsonresult.put("msg", "onVideoError");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onSkippedVideo() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "onSkippedVideo");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }

        @Override
        public void onRewardedAdClosed() {
            JSONObject jsonresult = new JSONObject();
            try {
                jsonresult.put("status", true);
                jsonresult.put("msg", "close");
            } catch (JSONException e) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, jsonresult);
            result.setKeepCallback(true);
            rewardedVideoAdCallbackContext.sendPluginResult(result);
        }
    };
}
