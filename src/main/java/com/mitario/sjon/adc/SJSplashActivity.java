package com.mitario.sjon.adc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class SJSplashActivity  extends Activity {

    private static SJSplashActivity mSelf = null;
    private static CallbackContext myModuleContext;
    private static String slotId;
    private static Context mContext;
    private boolean forceDestroy;
    private static View mRootView;
    private static boolean halfScreen;

    private static FrameLayout mSplashContainer;

    //开屏广告加载发起后，最迟收到广告响应的超时时间
    private static final int AD_TIME_OUT = 4000;

    private static TTVfNative mTTSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        int layoutId = 0;
        int containerId = 0;
        String packageName = getApplicationContext().getPackageName();
        layoutId = getResources().getIdentifier("activity_splash", "layout", packageName);
        containerId = getResources().getIdentifier("splash_container", "id", packageName);

        if(halfScreen) {
            layoutId = getResources().getIdentifier("activity_half_splash", "layout", packageName);
            containerId = getResources().getIdentifier("splash_container", "id", packageName);
        }

        setContentView(layoutId);

        mSplashContainer = findViewById(containerId);
        //清除之前的广告view
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(mRootView);

    }

    public static void start(Context context, CallbackContext callbackContext, String codeId, boolean half) {
        slotId = codeId;
        mContext = context;
        halfScreen = half;
        mTTSplashAd = TTVfSdk.getVfManager().createVfNative(mContext);
        myModuleContext = callbackContext;
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (forceDestroy) {
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        forceDestroy = true;
    }

    private static void goToMainActivity() {

        JSONObject objData = new JSONObject();

        try {
            objData.put("status", true);
            objData.put("msg", "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
        result.setKeepCallback(true);// 设置是否长期使用的回调Id
        myModuleContext.sendPluginResult(result);


        if (mSplashContainer != null) {
            mSelf.finish();
            mSplashContainer.removeAllViews();
        }
    }


    @Override
    protected void onDestroy() {
        mSplashContainer.removeAllViews();
        super.onDestroy();
    }

    private static void loadSplashAd() {

        //创建广告请求参数AdSlot
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理

        mTTSplashAd.loadSphVs(adSlot, new TTVfNative.SphVfListener() {
            @Override
            public void onError(int code, String message) {

                JSONObject objData = new JSONObject();
                try {
                    objData.put("status", false);
                    objData.put("msg", "onAdFailedToLoad");
                    objData.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                result.setKeepCallback(true);
                myModuleContext.sendPluginResult(result);


                goToMainActivity();
            }

            @Override
            public void onTimeout() {

                JSONObject objData = new JSONObject();
                try {
                    objData.put("status", false);
                    objData.put("msg", "onAdLoadTimeout");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                result.setKeepCallback(true);
                myModuleContext.sendPluginResult(result);

                goToMainActivity();
            }


            @Override
            public void onSphVsLoad(TTSphObject ad) {

                JSONObject objData = new JSONObject();
                try {
                    objData.put("status", true);
                    objData.put("msg", "onAdLoaded");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                result.setKeepCallback(true);
                myModuleContext.sendPluginResult(result);

                if (ad == null) {
                    return;
                }

                View view = ad.getSplashView();
                if(view != null) {
                    mRootView = view;

                    //目标弹出 Activity
                    Intent intent = new Intent(mContext, SJSplashActivity.class);
                    //启动
                    mContext.startActivity(intent);

                }


                ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {

                    @Override
                    public void onClicked(View view, int type) {

                        JSONObject objData = new JSONObject();
                        try {
                            objData.put("status", true);
                            objData.put("msg", "onAdClicked");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                        result.setKeepCallback(true);
                        myModuleContext.sendPluginResult(result);

                    }

                    @Override
                    public void onShow(View view, int type) {
                        JSONObject objData = new JSONObject();
                        try {
                            objData.put("status", true);
                            objData.put("msg", "onAdShow");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                        result.setKeepCallback(true);
                        myModuleContext.sendPluginResult(result);

                    }

                    @Override
                    public void onSkip() {
                        JSONObject objData = new JSONObject();
                        try {
                            objData.put("status", true);
                            objData.put("msg", "onAdSkip");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                        result.setKeepCallback(true);
                        myModuleContext.sendPluginResult(result);

                        goToMainActivity();
                    }

                    @Override
                    public void onTimeOver() {
                        JSONObject objData = new JSONObject();
                        try {
                            objData.put("status", true);
                            objData.put("msg", "开屏广告倒计时结束");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult result = new PluginResult(PluginResult.Status.OK, objData);
                        result.setKeepCallback(true);
                        myModuleContext.sendPluginResult(result);

                        goToMainActivity();
                    }
                });



                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

}
