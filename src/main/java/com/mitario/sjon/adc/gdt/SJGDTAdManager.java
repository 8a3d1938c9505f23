/*
 * Bridges JavaScript calls from a Cordova web view to the com.qq.e ad SDK for SDK init, splash,
 * rewarded video, interstitial, full-screen, banner and native express ads. execute stores the
 * plugin in the static adManager, then dispatches by action name to methods that read their
 * parameters from the first JSON argument. Most helpers reach the activity through that static
 * field, so execute must run before them. Results go back to JS as JSON with status and msg, and
 * most are kept open so one call can report several ad events. Interstitial and full-screen ads
 * share static state and one listener; banner and native ads each lay a full-screen overlay
 * holding a fragment on top of the page, and removeAdLayer tears that overlay down before a
 * re-show or on hide.
 */
package com.mitario.sjon.adc.gdt;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJGDTAdManager extends CordovaPlugin {

    /**
     * Set by execute on every call. Static methods use it to reach the Cordova activity and
     * context, so any of them called before an execute would dereference null.
     */
    public static SJGDTAdManager adManager;



    /**
     * Dispatches one JS call by action name and returns true when it handles it. Any other name
     * returns false, which Cordova reports to JS as an invalid action. Every action first reads
     * args.getJSONObject(0), so a call with no arguments throws JSONException here before any
     * dispatch.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if(args.length() < 0){
            Toast.makeText(cordova.getActivity(),"ssss",Toast.LENGTH_LONG).show();
            return true;
        }

        // Refreshing the static reference on every call keeps the static helpers below pointed at
        // the current plugin instance and its activity.
        adManager = this;
        JSONObject object = args.getJSONObject(0);
        Activity activity = cordova.getActivity();
        //全局
        if ("gdtAdInit".equals(action)) {
            adManager = this;
            gdtAdInit(object, callbackContext);
            return true;
        }
        //开屏广告
        if ("gdtShowSplashAd".equals(action)) {
            gdtShowSplashAd(object, callbackContext);
            return true;
        }
        //激励视频广告
        if ("gdtShowRewardVideoAd".equals(action)) {
            // The reward path runs on a fresh instance, so mRewardVideoAd and
            // mRewardVideoCallbackContext belong to this call alone, and that instance's listener
            // reports to this callbackContext. The context the ad needs still comes from the
            // static adManager set above.
            SJGDTAdManager manager = new SJGDTAdManager();
            manager.gdtShowRewardVideoAd(object, callbackContext);
            return true;
        }
        //插屏广告

        if("gdtShowInteractionAd".equals(action)){
            gdtShowInteractionAd(object,callbackContext);
            return true;
        }
        //横幅广告

        if("gdtShowBannerAd".equals(action)){
            gdtShowBannerAd(object,callbackContext);
            return true;
        }

        if("gdtHideBannerAd".equals(action)){
            gdtHideBannerAd(object,callbackContext);
            return  true;
        }

        //获取SDK版本
        if("gdtGetVersions".equals(action)){
            gdtGetVersions(object,callbackContext);
            return true;
        }


        //全屏广告
        if("gdtShowFullScreenVideoAd".equals(action)){
            // 全屏插屏：同插屏弹窗共用 adListener，onADReceive 里按 fullScreen 展示
            interstitialCallbackContext = callbackContext;
            fullScreen = true;
            // Unlike the popup path, which reuses a non-null iad, this path always replaces iad
            // with a new object. A later no-fill, close or render failure destroys that object and
            // clears iad.
            iad = new UnifiedInterstitialAD(activity, object.getString("setCodeId"), adListener);
            iad.loadFullScreenAD();
            return true;
        }
        //信息流


        if("gdtShowNativeExpressAD".equals(action)){
            gdtShowNativeExpressAD(object,callbackContext);
            return true;
        }

        if("gdtHideNativeExpressAD".equals(action)){
            gdtHideNativeExpressAD(object,callbackContext);
            return  true;
        }




        return false;
    }

    /**
     * Initialises the SDK with appId, sets the channel, then finishes the callback with success,
     * so unlike the ad calls this one does not stay open. A missing appId leaves it null and
     * passes it to initWith as is. A missing channel only prints a stack trace and skips
     * setChannel. The status field carries initWith's boolean result.
     */
    public static  void gdtAdInit(final JSONObject args, CallbackContext callbackContext){

        String appId = null;
        try {
            appId = args.getString("appId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

       boolean initWith =  GDTADManager.getInstance().initWith(adManager.cordova.getContext(),appId);

        try {
            GlobalSetting.setChannel(args.getInt("channel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject object = new JSONObject();
        try {
            object.put("status", initWith);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(object);
    }
    // 开屏广告

    public static void gdtShowSplashAd(final JSONObject args, final CallbackContext callbackContext) throws JSONException {

        // A missing setCodeId throws before anything is scheduled, so the JSONException propagates
        // out of execute.
        final String  codeId = args.getString("setCodeId");

        Activity activity = adManager.cordova.getActivity();

        // Fragment transactions run on the UI thread. The splash fragment is added by tag alone,
        // with no container view id, and reports to JS through the callbackContext handed to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = activity
                        .getFragmentManager().beginTransaction();

                SJGDTSplashAdFragment splashAdFragment = SJGDTSplashAdFragment.newInstance(codeId, 3);
                splashAdFragment.setCallbackContext(callbackContext);
                transaction.add(splashAdFragment, SJGDTSplashAdFragment.class.getSimpleName());
                // commitAllowingStateLoss lets the add go through even after the activity state
                // was saved. The trade-off is that the transaction is not part of any state
                // restored later.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    //激励视频广告
    RewardVideoAD mRewardVideoAd;
    /**
     * Per-instance rewarded-ad state: the SDK object and the JS callback that every listener event
     * below writes to.
     */
    CallbackContext mRewardVideoCallbackContext;
    /**
     * setCodeId, userId and extra are all required, since getString throws when a key is missing.
     * The ad is always created with show-when-loaded set to true.
     */
    public void gdtShowRewardVideoAd(final JSONObject args, final CallbackContext callbackContext) throws JSONException {

        mRewardVideoCallbackContext = callbackContext;
        String codeId = args.getString("setCodeId");
        String userId = args.getString("userId");
        String  extra = args.getString("extra");


        showRewardedVideoAd(codeId, userId,extra,true);

    }

    /**
     * Builds the rewarded ad bound to rewardVideoADListener, attaches server-side verification
     * data and starts loading; all results arrive only through the listener. mRewardVideoAd is
     * assigned before loadAD, so onADLoad can call showAD on it.
     */
    public void showRewardedVideoAd(String codeId, String userId,String extra,Boolean isShowWhenLoaded) {
        // 1. 初始化激励视频广告
        mRewardVideoAd = new RewardVideoAD(adManager.cordova.getContext(), codeId, rewardVideoADListener,isShowWhenLoaded);


        // The caller's extra string becomes the custom data and userId becomes the user id of the
        // server-side verification options for this ad.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(extra)
                .setUserId(userId)
                .build();
        mRewardVideoAd.setServerSideVerificationOptions(options);
        // 2. 加载激励视频广告
        mRewardVideoAd.loadAD();

    }

    /**
     * Turns rewarded-ad events into kept-open OK results carrying status and msg, so a single JS
     * callback receives load, show, click, completion, reward, close and error events. Expose and
     * cached events are only logged.
     */
    private  RewardVideoADListener rewardVideoADListener = new  RewardVideoADListener(){

        // Adds transId from the SDK's map. If the map has no such key, JSONObject.put with a null
        // value removes the key, so the result then has no transId field.
        @Override
        public void onReward(Map<String, Object> map) {
            Log.d("gdt","onReward");
            JSONObject object = new JSONObject();
            try {
                object.put("status", true);
                object.put("msg","onReward");
                object.put("transId",map.get("transId"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
            pluginResult.setKeepCallback(true);
            mRewardVideoCallbackContext.sendPluginResult(pluginResult);
        }

        @Override
        public void onADShow() {
            Log.d("gdt","onADShow");
            sendPluginResult(mRewardVideoCallbackContext,"onAdShow",true);

        }

        @Override
        public void onADExpose() {
            Log.d("gdt","onADExpose");
        }

        @Override
        public void onADClick() {
            Log.d("gdt","onADClick");
            sendPluginResult(mRewardVideoCallbackContext,"onAdClicked",true);

        }

        @Override
        public void onVideoComplete() {
            Log.d("gdt","onVideoComplete");
            sendPluginResult(mRewardVideoCallbackContext,"onVideoComplete",true);

        }

        @Override
        public void onADClose() {
            Log.d("gdt","onADClose");
            sendPluginResult(mRewardVideoCallbackContext,"close",true);

        }

        // Showing is triggered as soon as the ad loads, and onAdLoaded is sent only after showAD
        // returns.
        @Override
        public void onADLoad() {
            mRewardVideoAd.showAD();
            Log.d("gdt","onADLoad");
            sendPluginResult(mRewardVideoCallbackContext,"onAdLoaded",true);

        }

        @Override
        public void onVideoCached() {
            Log.d("gdt","onVideoCached");
        }

        // Failures still go out as Status.OK, with status false, msg onAdFailedToLoad and the SDK
        // message. JS must therefore check status rather than rely on the error callback. The
        // callback is kept open.
        @Override
        public void onError(AdError adError) {
            Log.d("gdt","onError " + adError.getErrorMsg());
            JSONObject object = new JSONObject();
            try {
                object.put("status", false);
                object.put("msg", "onAdFailedToLoad");
                object.put("message", adError.getErrorMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
            pluginResult.setKeepCallback(true);

            mRewardVideoCallbackContext.sendPluginResult(pluginResult);
        }

        // Sends nothing when no callback is stored. status is always true here, so onError builds
        // its failure result inline instead.
        private void  sendPluginResult(CallbackContext callbackContext,String msg,boolean isKeepCallback) {
            if(callbackContext != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
                pluginResult.setKeepCallback(isKeepCallback);
                callbackContext.sendPluginResult(pluginResult);
            }
        }


    };


    //插屏 广告
    public static void gdtShowInteractionAd(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        // slotId is read before the branch, so a missing setCodeId throws on both the popup path
        // and the fragment path.
        final String  slotId = args.getString("setCodeId");

        Activity activity = adManager.cordova.getActivity();
        // showAsPopupWindow is optional. When it is absent it stays false, which selects the
        // fragment path.
        boolean showAsPopupWindow = false;
        try{
          showAsPopupWindow = args.getBoolean("showAsPopupWindow");
        }catch (JSONException ignored){
        }

        // The static callback and mode flag are overwritten before loading. A second interstitial
        // or full-screen request made before the first ends therefore sends all later events of
        // the shared listener to the newer callback.
        if(showAsPopupWindow){
            interstitialCallbackContext = callbackContext;
            fullScreen = false;
            // Reuses iad when it is non-null, keeping the slot it was created with. The listener
            // clears iad after a no-fill, close or render failure, so the next call after one of
            // those creates an ad with the given slotId.
            if(iad == null){
                iad= new UnifiedInterstitialAD(activity,
                        slotId,
                        adListener);
            }
            iad.loadAD();

        }else {
            // Non-popup path, built like the splash one: a fragment added by tag on the UI thread
            // and given the callback to report through.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction transaction = activity
                            .getFragmentManager().beginTransaction();

                    SJGDTAdInterstitialAdFragment interstitialAdFragment = SJGDTAdInterstitialAdFragment.newInstance(slotId);
                    interstitialAdFragment.setCallbackContext(callbackContext);
                    transaction.add(interstitialAdFragment, SJGDTAdInterstitialAdFragment.class.getSimpleName());
                    transaction.commitAllowingStateLoss();
                }
            });
        }

    }


    //插屏 广告
    private static UnifiedInterstitialAD iad;
    /**
     * Shared by the popup interstitial and the full-screen action. The last caller's callback
     * receives every adListener event, and fullScreen decides how onADReceive shows the ad.
     */
    private static  CallbackContext interstitialCallbackContext;
    private static boolean fullScreen;

  /**
   * One listener serves both interstitial modes, and each reported event is a kept-open OK result.
   * onNoAD, onADClosed and onRenderFail close, destroy and null iad before reporting, so a later
   * popup request builds a new ad. Exposure, left-application and render-success events send
   * nothing.
   */
  private static UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
      @Override
      public void onADReceive() {
          // The ad is shown the moment it is received, so for JS loading and display are one step.
          // The branch follows the value fullScreen holds when this event fires, not the value it
          // held when the load started.
          if (fullScreen) {
              iad.showFullScreenAD(adManager.cordova.getActivity());
          } else {
              iad.showAsPopupWindow();
          }

          JSONObject object = new JSONObject();
          try {
              object.put("status", true);
              object.put("msg", "onAdLoaded");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);
          interstitialCallbackContext.sendPluginResult(pluginResult);
      }

      // The cached-video event is reported to JS as msg onAdShow.
      @Override
      public void onVideoCached() {
          JSONObject object = new JSONObject();
          try {
              object.put("status", true);
              object.put("msg", "onAdShow");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);
          interstitialCallbackContext.sendPluginResult(pluginResult);

      }

      // Clears iad first, so the next popup request creates a new ad. The failure still goes out
      // as Status.OK with status false and the SDK error message.
      @Override
      public void onNoAD(AdError adError) {

          if(iad!=null) {
              iad.close();
              iad.destroy();
              iad = null;
          }

          JSONObject object = new JSONObject();
          try {
              object.put("status", false);
              object.put("msg", "onAdFailedToLoad");
              object.put("message", adError.getErrorMsg());
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);

          interstitialCallbackContext.sendPluginResult(pluginResult);



      }

      @Override
      public void onADOpened() {

          JSONObject object = new JSONObject();
          try {
              object.put("status", true);
              object.put("msg", "onAdOpened");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);
          interstitialCallbackContext.sendPluginResult(pluginResult);

      }

      @Override
      public void onADExposure() {

      }

      @Override
      public void onADClicked() {

          JSONObject object = new JSONObject();
          try {
              object.put("status", true);
              object.put("msg", "onAdClicked");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);
          interstitialCallbackContext.sendPluginResult(pluginResult);

      }

      @Override
      public void onADLeftApplication() {

      }

      @Override
      public void onADClosed() {
          if(iad!=null) {
              iad.close();
              iad.destroy();
              iad = null;
          }

          JSONObject object = new JSONObject();
          try {
              object.put("status", true);
              object.put("msg", "close");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);
          interstitialCallbackContext.sendPluginResult(pluginResult);

      }

      @Override
      public void onRenderSuccess() {

      }

      // A render failure is reported under msg onAdFailedToLoad, with message onRenderFail, so JS
      // handles it the same way as a load failure.
      @Override
      public void onRenderFail() {
          if(iad!=null) {
              iad.close();
              iad.destroy();
              iad = null;
          }

          JSONObject object = new JSONObject();
          try {
              object.put("status", false);
              object.put("msg", "onAdFailedToLoad");
              object.put("message", "onRenderFail");
          } catch (JSONException e) {
              e.printStackTrace();
          }

          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
          pluginResult.setKeepCallback(true);

          interstitialCallbackContext.sendPluginResult(pluginResult);
      }
  };

    /*************banner 广告*************/
    //底部布局
    private static RelativeLayout bottomView;
    /**
     * Each content view is a full-screen RelativeLayout laid over the activity. The matching
     * bottom view inside it is the positioned container that the ad fragment is placed into.
     */
    private static RelativeLayout contentView;
    private static RelativeLayout nEBottomView;
    private static RelativeLayout nEContentView;
    /**
     * The container id that transaction.replace targets. It is set on bottomView before the layer
     * is added and the transaction committed, so the fragment manager can find the view in the
     * activity.
     */
    private static final int BOTTOM_VIEW_ID = 1;
    // 信息流自己的容器 id：与 banner 同 id 时 replace 会找到 banner 的容器
    private static final int NE_BOTTOM_VIEW_ID = 2;
    /**
     * Kept so a later show or hide can remove the current fragment. removeAdLayer does not reset
     * them, so they keep pointing at the last fragment.
     */
    private static SJGDTBannerAdFragment bannerFragment;
    private  static SJGDTNativeExpressAD nativeExpressAD;


    /**
     * Requires setCodeId, w, h, left, top, right and bottom, any of which throws when missing.
     * interval, middle and align are optional, and any align other than "top" means bottom. The
     * UI-thread part removes the previous banner layer before building a new one.
     */
    public static void gdtShowBannerAd(final JSONObject args, final CallbackContext callbackContext)throws JSONException{

        Activity activity = adManager.cordova.getActivity();

        //屏幕宽高
        @SuppressWarnings("deprecation")
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int displayWidth = point.x;

        final String  slotId = args.getString("setCodeId");
        //广告宽度，未指定时取屏幕宽
        int w = args.getInt("w");
        // A w of zero or less means the full display width; for example, w 0 on a 1080-pixel-wide
        // display gives 1080.
        final int adViewWidth = w > 0 ? w  : displayWidth;

        //广告高度
        final int adViewHeight = args.getInt("h");

        //顶部或底部对齐
        final String align =  args.optString("align");
        // A missing interval prints a stack trace and stays 0. The value is passed to the fragment
        // as its refresh interval.
        int interval = 0;
        try{
            interval = args.getInt("interval");
        }catch (JSONException e){
            e.printStackTrace();
        }
        final int refreshInterval = interval;

        //左偏移
        int  _left  = args.getInt("left");
        //上偏移
        final int  top =  args.getInt("top");

        //right
        final int  right = args.getInt("right");
        //bottom
        final int  bottom = args.getInt("bottom");

        Boolean middle = false;
        try{
            middle = args.getBoolean("middle");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // middle replaces left with half the free width. A 1080-pixel display and a 600-pixel ad
        // give (1080 - 600) / 2 = 240. With w 0 the ad fills the width, so left becomes 0.
        if(middle){
            _left = (point.x - adViewWidth) / 2;
        }
        final int  left = _left;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 再次展示：先移除上一个 banner
                removeAdLayer(activity, bannerFragment, contentView);
                bottomView = new RelativeLayout(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

                //底部还是顶部显示
                if(align.equalsIgnoreCase("top")){
                    // align comes from optString, which returns an empty string when the key is
                    // absent, so the default is bottom alignment.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                }
                //水平居中
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                //边距
                lp.setMargins(left, top, right, bottom);
                bottomView.setLayoutParams(lp);
                bottomView.setId(BOTTOM_VIEW_ID);

                contentView = new RelativeLayout(activity);
                //添加渲染容器
                contentView.addView(bottomView);

                // addContentView adds the layer as a child of the android.R.id.content view, above
                // what is already there. removeAdLayer later detaches it from that same view.
                activity.addContentView(contentView,new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

                FragmentTransaction transaction = activity
                        .getFragmentManager().beginTransaction();
                bannerFragment = SJGDTBannerAdFragment.newInstance(slotId,adViewWidth,adViewHeight,refreshInterval);
                bannerFragment.setCallbackContext(callbackContext);
                //fragment放入容器
                transaction.replace(BOTTOM_VIEW_ID, bannerFragment);
                // The fragment is created with the slot, width, height and refresh interval. Its
                // loading and event reporting go through the callback set on it above.
                transaction.commitAllowingStateLoss();

            }
        });

    }

    /**
     * Removes the current banner fragment and layer on the UI thread, then reports close through
     * this call's own callback, kept open.
     */
    public static void gdtHideBannerAd(final JSONObject args, final CallbackContext callbackContext)throws JSONException{

        final Activity activity = adManager.cordova.getActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                removeAdLayer(activity, bannerFragment, contentView);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("msg","close");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);

            }
        });
    }

    //信息流广告

    public static void gdtShowNativeExpressAD(final JSONObject args, final CallbackContext callbackContext)throws JSONException{

        // Reads the same parameters as gdtShowBannerAd, with the same defaults and the same middle
        // calculation. It builds the native express fragment in a separate layer tracked by
        // nativeExpressAD and nEContentView, so showing or hiding one kind of ad leaves the other
        // in place.
        Activity activity = adManager.cordova.getActivity();

        //屏幕宽高
        @SuppressWarnings("deprecation")
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int displayWidth = point.x;

        final String  slotId = args.getString("setCodeId");
        //广告宽度，未指定时取屏幕宽
        int w = args.getInt("w");
        final int adViewWidth = w > 0 ? w  : displayWidth;

        //广告高度
        final int adViewHeight = args.getInt("h");

        //顶部或底部对齐
        final String align =  args.optString("align");
        int interval = 0;
        try{
            interval = args.getInt("interval");
        }catch (JSONException e){
            e.printStackTrace();
        }
        final int refreshInterval = interval;

        //左偏移
        int  _left  = args.getInt("left");
        //上偏移
        final int  top =  args.getInt("top");

        //right
        final int  right = args.getInt("right");
        //bottom
        final int  bottom = args.getInt("bottom");

        Boolean middle = false;
        try{
            middle = args.getBoolean("middle");
        }catch (JSONException e){
            e.printStackTrace();
        }

        if(middle){
            _left = (point.x - adViewWidth) / 2;
        }
        final int  left = _left;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 再次展示：先移除上一个信息流
                removeAdLayer(activity, nativeExpressAD, nEContentView);
                nEBottomView = new RelativeLayout(activity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

                //底部还是顶部显示
                if(align.equalsIgnoreCase("top")){
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                }
                //水平居中
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                //边距
                lp.setMargins(left, top, right, bottom);
                nEBottomView .setLayoutParams(lp);
                // replace looks up NE_BOTTOM_VIEW_ID among the activity's views, so the id must be
                // set and the layer attached before the transaction commits.
                nEBottomView .setId(NE_BOTTOM_VIEW_ID);

                nEContentView  = new RelativeLayout(activity);
                //添加渲染容器

                nEContentView .addView(nEBottomView );

                activity.addContentView(nEContentView ,new RelativeLayout
                        .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

                FragmentTransaction transaction = activity
                        .getFragmentManager().beginTransaction();
                // Stored statically so the next show or gdtHideNativeExpressAD can remove this
                // fragment.
                nativeExpressAD = SJGDTNativeExpressAD.newInstance(slotId,adViewWidth,adViewHeight,refreshInterval);
                nativeExpressAD.setCallbackContext(callbackContext);
                //fragment放入容器
                transaction.replace(NE_BOTTOM_VIEW_ID, nativeExpressAD );
                transaction.commitAllowingStateLoss();

            }
        });





    }

    /**
     * Does for the native express layer what gdtHideBannerAd does for the banner, and reports
     * close through this call's callback, kept open.
     */
    public static void gdtHideNativeExpressAD(final JSONObject args, final CallbackContext callbackContext)throws JSONException{

        final Activity activity = adManager.cordova.getActivity();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                removeAdLayer(activity, nativeExpressAD, nEContentView);

                JSONObject object = new JSONObject();
                try {
                    object.put("status", true);
                    object.put("msg","close");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);

            }
        });
    }


    // 移除一个广告 Fragment 及其所在的层
    private static void removeAdLayer(Activity activity, Fragment fragment, View layer){
        // The fragment is removed first, then the layer is detached from android.R.id.content,
        // where addContentView put it. The static references are left as they are, and the next
        // show overwrites them.
        if(fragment != null){
            FragmentTransaction transaction  = activity.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        ViewGroup vp = activity.findViewById(android.R.id.content);
        if (vp != null){

            vp.removeView(layer);
        }
    }

    /**
     * Reports the integrated SDK version string with status true, and finishes the callback with
     * success.
     */
    public static void gdtGetVersions(final JSONObject args, final CallbackContext callbackContext)throws JSONException{
        JSONObject object = new JSONObject();
        object.put("status", true);
        object.put("version", SDKStatus.getIntegrationSDKVersion());
        callbackContext.success(object);
    }
}
