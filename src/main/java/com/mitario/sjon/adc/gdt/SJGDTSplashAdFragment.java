package com.mitario.sjon.adc.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;


/**
 * 广点通开屏广告，全屏显示，结束后移除自己
 */
public class SJGDTSplashAdFragment extends SJGDTAdFragment {

    ViewGroup splashContainer;
    SplashAD splashAD;
    private int fetchDelay;

    public static SJGDTSplashAdFragment newInstance(String codeId, int fetchDelay) {
        Bundle args = new Bundle();
        args.putString("slotId", codeId);
        args.putInt("fetchDelay", fetchDelay);
        SJGDTSplashAdFragment fragment = new SJGDTSplashAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean retrieveData(Bundle args) {
        // 拉取广告的超时时间，单位秒
        fetchDelay = args.getInt("fetchDelay", 3);
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        splashContainer = new FrameLayout(mContext);
        splashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return splashContainer;
    }

    @Override
    protected void showAd() {
        splashAD = new SplashAD((Activity) mContext, slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                sendPluginResult("close", true);
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                sendFailed(adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                sendPluginResult("onAdShow", true);
            }

            @Override
            public void onADClicked() {
                sendPluginResult("onAdClicked", true);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                sendPluginResult("onAdLoaded", true);
            }
        }, fetchDelay * 1000);
        splashAD.fetchAndShowIn(splashContainer);
    }
}
