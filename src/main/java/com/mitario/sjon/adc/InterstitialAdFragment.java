/*
 * Loads a mediation interstitial ad and shows it over a translucent dialog sized to the display,
 * reporting each ad event back through sendPluginResult. As in the banner case, showAd loads at
 * once when the SDK config is ready and otherwise waits for mSettingConfigCallback. After a
 * successful load, a Handler polls the ad every 500 ms until it is ready, then attaches
 * interstitialListener and shows the ad on the UI thread. Closing the ad reports close and calls
 * finish. onDestroy unregisters the config callback, cancels any pending poll and destroys the ad.
 */
package com.mitario.sjon.adc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdFragment  extends AdFragment {
    private static final String TAG = "InterstitialAdFragment";


    private static final int REQUEST_COUNT = 1;
    /**
     * Replaced on each load; the polling runnable and onDestroy both act on the current instance.
     */
    private GMInterstitialAd mInterstitialAd;
    /**
     * Non-null only while a readiness poll is pending. onInterstitialLoad checks it to avoid
     * starting a second poll, and the runnable resets it to null once the ad is ready.
     */
    private Handler myHandler;
    private Runnable myRunnable;
    private int width, height;

    public InterstitialAdFragment() {

    }
    public static InterstitialAdFragment newInstance(String slotId ,int width,int height) {
        return newInstance(slotId,width,height,REQUEST_COUNT);
    }
    /**
     * Stores each value in the arguments bundle under the keys that retrieveData reads back.
     */
    public static InterstitialAdFragment newInstance(String slotId ,int width,int height,int count) {
        Bundle args = new Bundle();
        args.putString("slotId", slotId);
        args.putInt("width",width);
        args.putInt("height",height);
        args.putInt("count", count);

        InterstitialAdFragment fragment = new InterstitialAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean retrieveData(Bundle args) {
        width = args.getInt("width",0);
        height = args.getInt("height",0);

        return width > 0 && height > 0;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent);
        Window window = dialog.getWindow();
        if (window != null) {
            Point appSize = getDisplaySize();
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置显示动画
            params.windowAnimations = android.R.style.Animation_Dialog;
            params.width = appSize.x;
            params.height = appSize.y;
            params.gravity = Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Back and home are consumed, so the ad's own close event, which leads to finish, is the
        // way this dialog ends.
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
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
            loadInteractionAd();
        }
    };


    @Override
    protected void showAd(){
        if (GMMediationAdSdk.configLoadSuccess()) {
            //在config 配置拉取成功的时候进行广告的加载
            loadInteractionAd();
        } else {
            //接入穿山甲平台后，必须监听如下回调才能加载广告
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }


    /**
     * Creates a new ad for slotId and requests an image of the argument size, using the default
     * GDT option built by GMAdOptionUtil.
     */
    private void loadInteractionAd() {
        mInterstitialAd = new GMInterstitialAd((Activity) mContext, slotId);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(width,height)
                .build();
        mInterstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                // A load failure is reported with the same JSON keys as in the banner fragment:
                // status false and msg onAdFailedToLoad.
                JSONObject jso = new JSONObject();
                try {

                    jso.put("status", false);
                    jso.put("msg", "onAdFailedToLoad");
                    jso.put("message","load banner ad error : " + adError.code + ", " + adError.message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendPluginResult(jso,false);
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
            }

            @Override
            public void onInterstitialLoad() {
                // The loaded event goes out before the ad is shown, because showing waits for
                // isReady.
                sendPluginResult("onAdLoaded",true);
                // If a poll is already pending, a later load success does not start a second one.
                if(myHandler == null) {
                    myHandler = new Handler();
                    // poll every 500 ms until the ad is ready, then show it on the UI thread
                    myRunnable = new Runnable() {
                        public void run() {
                            // Each tick checks readiness. If the ad becomes ready 1.2 s after the
                            // load, checks run at about 0.5, 1.0 and 1.5 s, and the ad is shown
                            // after the third.
                            if (mInterstitialAd.isReady()) {
                                // Clearing the handler lets a later load start a fresh poll and
                                // leaves onDestroy nothing to cancel.
                                myHandler.removeCallbacks(myRunnable);
                                myHandler = null;
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The listener is set just before showAd so that show,
                                        // click and close events are reported.
                                        mInterstitialAd.setAdInterstitialListener(interstitialListener);
                                        mInterstitialAd.showAd((Activity) mContext);
                                    }
                                });

                            }else{
                                myHandler.postDelayed(this,500);
                            }
                        }
                    };
                    myHandler.postDelayed(myRunnable,500);
                }
                Log.e(TAG, "load interaction ad success ! "+mInterstitialAd.isReady());
            }
        });
    }



    /**
     * Each event is reported as a short string. A show failure sends the load-failure JSON shape,
     * and close also calls finish.
     */
    GMInterstitialAdListener interstitialListener = new GMInterstitialAdListener() {
        @Override
        public void onInterstitialShowFail(AdError adError) {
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
        public void onInterstitialShow() {
            Log.d(TAG, "onInterstitialShow");
            sendPluginResult("onAdShow",true);
        }

        @Override
        public void onInterstitialAdClick() {
            Log.d(TAG, "onInterstitialAdClick");
            sendPluginResult("onAdClicked",true);
        }

        @Override
        public void onInterstitialClosed() {
            Log.d(TAG, "onInterstitialClosed");
            sendPluginResult("close",true);
            // finish comes after the report, so the caller receives close before finish runs.
            finish();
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
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (myHandler != null) {
            myHandler.removeCallbacks(myRunnable);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

}
