/*
 * Shows a mediation banner ad in a translucent, untitled dialog pinned to the bottom of the
 * screen, and forwards each ad event to the caller through sendPluginResult. The factory methods
 * pack the slot id and sizes into the arguments, retrieveData reads width and height back, and
 * onCreateView builds the container the banner goes into. showAd loads at once when the SDK config
 * is already loaded; otherwise it registers a config callback that loads later. Both routes end in
 * loadBannerAd, whose callbacks fill or clear mBannerContainer. onDestroy unregisters that
 * callback and destroys the banner.
 */
package com.mitario.sjon.adc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdFragment  extends AdFragment {
    private static final String TAG = "BannerAdFragment";
    public static Activity mActivity;

    private static final int REQUEST_COUNT = 1;
    /**
     * interval starts at 30, but retrieveData overwrites it with the argument value, or 0 when the
     * key is absent.
     */
    private int width, height,interval = 30;
    /**
     * Created in onCreateView; the load callbacks clear it and add to it, so it must exist before
     * any load result arrives.
     */
    ViewGroup mBannerContainer;
    /**
     * Replaced by a new banner on every loadBannerAd call; onAdLoaded reads its view and onDestroy
     * destroys the most recent one.
     */
    private GMBannerAd mTTBannerViewAd;

    public BannerAdFragment() {

    }
    /**
     * Passes REQUEST_COUNT, which is 1, as the count.
     */
    public static BannerAdFragment newInstance(String slotId ,int width,int height,int interval) {
        return newInstance(slotId,width,height,interval,REQUEST_COUNT);
    }
    /**
     * Stores each value in the arguments bundle under the keys that retrieveData reads back.
     */
    public static BannerAdFragment newInstance(String slotId ,int width,int height,int interval,int count) {
        Bundle args = new Bundle();
        args.putString("slotId", slotId);
        args.putInt("width",width);
        args.putInt("height",height);
        args.putInt("interval",interval);
        args.putInt("count", count);

        BannerAdFragment fragment = new BannerAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean retrieveData(Bundle args) {
        width = args.getInt("width",0);
        height = args.getInt("height",0);
        interval = args.getInt("interval",0);
        return width > 0 && height > 0;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }
        // Consumes the back and home key codes so the dialog's default handling never sees them;
        // together with setCanceledOnTouchOutside(false), neither those keys nor a tap outside
        // dismiss the banner.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false; //默认返回 false
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout wrapper = new FrameLayout(mContext);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBannerContainer = new FrameLayout(mContext);
        wrapper.addView(mBannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }



    /**
     * Runs only when showAd found the config not yet loaded; it starts the same load that showAd
     * would otherwise start directly.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG,"load ad 在config 回调中加载广告");
            //如果是加载插屏或者banner 需要放在这里
            loadBannerAd();
        }
    };

    /**
     * Builds a new banner for the inherited slotId and attaches the event listener before loading.
     * It then requests an image of the width and height taken from the arguments.
     */
    private void loadBannerAd() {
        mTTBannerViewAd = new GMBannerAd((Activity) mContext, slotId);
        mTTBannerViewAd.setAdBannerListener(ttAdBannerListener);
        //注意：博山代码平台上的广告类型为banner时候，此处new GMAdSlotBanner.Builder().setBannerSize(6)这里的bannerSize传值传6
        GMAdSlotBanner gmAdSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setAllowShowCloseBtn(true)
                .setImageAdSize(width,height)
                .build();
        mTTBannerViewAd.loadAd(gmAdSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                // Clearing the container drops any banner left from an earlier load, so a failed
                // reload leaves nothing stale on screen.
                mBannerContainer.removeAllViews();
                // The failure report carries status false, the msg onAdFailedToLoad, and a message
                // built from the SDK error code and text.
                JSONObject jso = new JSONObject();
                try {

                    jso.put("status", false);
                    jso.put("msg", "onAdFailedToLoad");
                    jso.put("message","load banner ad error : " + adError.code + ", " + adError.message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendPluginResult(jso,false);
            }
            @Override
            public void onAdLoaded() {
                // Removing old views first keeps at most one banner in the container; the loaded
                // event is reported before the view is attached.
                mBannerContainer.removeAllViews();
                sendPluginResult("onAdLoaded",true);
                //穿山甲banner广告资源网络请求成功之后，请检查mTTBannerViewAd是否为null
                if (mTTBannerViewAd != null){
                    View adView = mTTBannerViewAd.getBannerView();
                    if (adView != null) {
                        mBannerContainer.addView(adView);
                    }
                }

                Log.i(TAG, "banner load success ");
            }
        });
    }

    @Override
    protected void showAd(){
        if (GMMediationAdSdk.configLoadSuccess()) {
            //在config 配置拉取成功的时候进行广告的加载
            loadBannerAd();
        } else {
            //接入穿山甲平台后，必须监听如下回调才能加载广告
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Attached in loadBannerAd before loadAd. Each display event is reported as a short string,
     * except a show failure, which reuses the JSON shape of a load failure.
     */
    GMBannerAdListener ttAdBannerListener = new GMBannerAdListener() {
        @Override
        public void onAdShowFail(AdError adError) {

            JSONObject jso = new JSONObject();
            try {

                jso.put("status", false);
                jso.put("msg", "onAdFailedToLoad");
                jso.put("message","load banner ad error : " + adError.code + ", " + adError.message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendPluginResult(jso,true);
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "onAdOpened");
            sendPluginResult("onAdOpened",true);
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "onAdLeftApplication");
            sendPluginResult("onAdLeftApplication",true);
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "onAdClosed");
            sendPluginResult("close",true);
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            sendPluginResult("onAdClicked",true);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            sendPluginResult("onAdShow",true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTBannerViewAd != null) {
            mTTBannerViewAd.destroy();
        }
    }

}
