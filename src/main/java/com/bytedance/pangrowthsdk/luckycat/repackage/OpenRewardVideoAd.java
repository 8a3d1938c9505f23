/*
 * Rewarded video ad backed by TTAdSdk. load builds an ad request for the slot id, fetches the ad,
 * stores it in rewardVideoAd and attaches an interaction listener; show then plays the stored ad
 * in an Activity. Each lifecycle event goes, tagged with the slot id, to the event callback from
 * RedPackageManager's package func. Skips and video errors also go to the load callback, and
 * reward verification goes to the caller's IExcitingVideoAdCallback. RewardAdFactory shares one
 * instance per slot id, so each successful load replaces the ad that show will play.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.app.Activity;
import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback;

public class OpenRewardVideoAd extends RewardAdBase {
    /**
     * Created in the constructor from the app context held by LuckyCatContext.
     */
    public TTAdNative adNative;
    /**
     * Set by a successful load and read by show and bindVideoAdListeners, so it is null until the
     * first load succeeds.
     */
    public TTRewardVideoAd rewardVideoAd;

    public OpenRewardVideoAd(String rit) {
        super(rit);
        adNative = TTAdSdk.getAdManager().createAdNative(LuckyCatContext.getContext());
    }

    /**
     * Needs an Activity context and a loaded ad; otherwise it only logs, and no callback is told
     * that nothing was shown.
     */
    @Override
    public void show(String rit, Context context) {
        Logger.d("openRedReward", "show");
        if (context instanceof Activity) {
            if (rewardVideoAd != null) {
                rewardVideoAd.showRewardVideoAd((Activity) context);
            } else {
                Logger.e("openRedReward", "show mTTRewardVideoAd==null");
            }
        } else {
            Logger.e("openRedReward", "context is not activity or null ; show rit:" + rit + " Error");
        }
    }

    @Override
    public void load(final String rit, final LoadCallback loadCallback, final IExcitingVideoAdCallback verifyCallback) {
        Logger.d("openRedReward", "load " + rit + " loadCallback==null?" + (loadCallback == null) + " verifyCallback==null?" + (verifyCallback == null));
        // The request asks for a full-screen express size, with screen width and height converted
        // from pixels to dp, and carries the user data JSON from buildUserData.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rit)      //广告rit
                .setSupportDeepLink(true)
                .setUserData(buildUserData(LuckyCatContext.getConfig().getUserId()))
                .setExpressViewAcceptedSize(UIUtils.px2dip(LuckyCatContext.getContext(), UIUtils.getScreenWidth(LuckyCatContext.getContext())), UIUtils.px2dip(LuckyCatContext.getContext(), UIUtils.getScreenHeight(LuckyCatContext.getContext())))
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        // With no package func set, the load fails through loadCallback with the fixed code 90041
        // before any request is sent.
        if (RedPackageManager.getInstance().getPackageFunc() == null) {
            Logger.e("openRedReward", "load packageFunc == null");
            if (loadCallback != null) {
                loadCallback.onFail(90041, "packageFunc == null");
            }
            return;
        }
        // The event callback is looked up once here and reused by the load listener; onClickShowAd
        // fires before the request is sent.
        final AbsExcitingAdEventCallback eventCallback = RedPackageManager.getInstance().getPackageFunc().excitingAdEventCallbackProvider();
        if (eventCallback != null) {
            eventCallback.onClickShowAd(rit);
        }
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Load errors reach loadCallback with the fixed code 90041 and the SDK message, while
            // the SDK's own code goes only to the event callback.
            @Override
            public void onError(int code, String message) {
                Logger.e("openRedReward", "onError:" + code + " message:" + message);
                if (loadCallback != null) {
                    loadCallback.onFail(90041, message);
                }
                if (eventCallback != null) {
                    eventCallback.onError(code, message);
                }
            }

            // The no-argument cache event is only logged; the overload that takes the ad is the
            // one reported to the event callback.
            @Override
            public void onRewardVideoCached() {
                Logger.d("openRedReward", "onRewardVideoCached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Logger.d("openRedReward", "onRewardVideoAdLoad");
                // Listeners are bound before onSuccess because the caller shows the ad from inside
                // onSuccess; reversing these steps would play the ad with no listener attached.
                rewardVideoAd = ad;
                bindVideoAdListeners(verifyCallback, loadCallback, rit);
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
                if (eventCallback != null) {
                    eventCallback.onRewardVideoAdLoad(rit);
                }
            }

            //视频广告完全缓存成功 可以播放，播放不卡顿。
            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                Logger.d("openRedReward", "onRewardVideoCached(TTRewardVideoAd)");
                if (eventCallback != null) {
                    eventCallback.onRewardVideoCached(rit);
                }
            }
        });
    }

    /**
     * Attaches a listener to the stored ad that relays each interaction to the event callback,
     * tagged with rit; with no package func set it returns and attaches no listener.
     */
    public final void bindVideoAdListeners(final IExcitingVideoAdCallback verifyCallback, final LoadCallback loadCallback, final String rit) {
        Logger.d("openRedReward", "bindVideoAdListeners");
        if (RedPackageManager.getInstance().getPackageFunc() == null) {
            Logger.e("openRedReward", "open packageFunc == null");
            return;
        }
        final AbsExcitingAdEventCallback eventCallback = RedPackageManager.getInstance().getPackageFunc().excitingAdEventCallbackProvider();
        TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.d("openRedReward", "onAdShow");
                if (eventCallback != null) {
                    eventCallback.onAdShow(rit);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.d("openRedReward", "onAdVideoBarClick");
                if (eventCallback != null) {
                    eventCallback.onAdVideoBarClick(rit);
                }
            }

            @Override
            public void onAdClose() {
                Logger.d("openRedReward", "onAdClose");
                if (eventCallback != null) {
                    eventCallback.onAdClose(rit);
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.d("openRedReward", "onVideoComplete");
                if (eventCallback != null) {
                    eventCallback.onVideoComplete(rit);
                }
            }

            @Override
            public void onVideoError() {
                Logger.d("openRedReward", "onVideoError");
                if (eventCallback != null) {
                    eventCallback.onVideoError(rit);
                }
                // Video errors and skips also report to loadCallback, as 90041 and 90042, and
                // these can arrive after onSuccess has already fired; through
                // ExcitingVideoAdConfig they reach the caller's onFailed.
                if (loadCallback != null) {
                    loadCallback.onFail(90041, "onVideoError");
                }
            }

            // Both reward-verify variants do the same thing, and the five-argument one drops
            // errorCode and errorMsg. verifyCallback.onSuccess receives the flag as is, so a
            // failed verification still arrives as onSuccess(false).
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Logger.d("openRedReward", "rewardVerify:" + rewardVerify);
                if (eventCallback != null) {
                    eventCallback.onRewardVerify(rewardVerify, rewardAmount, rewardName, rit);
                }
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(rewardVerify);
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.d("openRedReward", "rewardVerify:" + rewardVerify);
                if (eventCallback != null) {
                    eventCallback.onRewardVerify(rewardVerify, rewardAmount, rewardName, rit);
                }
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(rewardVerify);
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.d("openRedReward", "onSkippedVideo");
                if (eventCallback != null) {
                    eventCallback.onSkippedVideo(rit);
                }
                if (loadCallback != null) {
                    loadCallback.onFail(90042, "onSkippedVideo");
                }
            }
        };

        // The listener is attached only if an ad is stored; otherwise it is discarded.
        if (rewardVideoAd != null) {
            Logger.d("openRedReward", "mTTRewardVideoAd==null?" + (rewardVideoAd == null));
            rewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
        }
    }
}
