package com.mitario.sjon.adc.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏广告（非弹窗方式），消息与 SJGDTAdManager 的弹窗插屏相同
 */
public class SJGDTAdInterstitialAdFragment extends SJGDTAdFragment {

    UnifiedInterstitialAD iad;

    public static SJGDTAdInterstitialAdFragment newInstance(String slotId) {
        Bundle args = new Bundle();
        args.putString("slotId", slotId);
        SJGDTAdInterstitialAdFragment fragment = new SJGDTAdInterstitialAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean retrieveData(Bundle args) {
        // 广告自己显示，Fragment 不再弹出对话框（DialogFragment.onCreate 按容器重设 showsDialog，故在其后关掉）
        setShowsDialog(false);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(mContext);
    }

    @Override
    protected void showAd() {
        iad = new UnifiedInterstitialAD((Activity) mContext, slotId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                iad.show();
                sendPluginResult("onAdLoaded", true);
            }

            @Override
            public void onVideoCached() {
                sendPluginResult("onAdShow", true);
            }

            @Override
            public void onNoAD(AdError adError) {
                sendFailed(adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                sendPluginResult("onAdOpened", true);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                sendPluginResult("onAdClicked", true);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                sendPluginResult("close", true);
                finish();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
                sendFailed("onRenderFail");
            }
        });
        iad.loadAD();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iad != null) {
            iad.destroy();
        }
    }
}
