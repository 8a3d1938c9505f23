/*
 * Rewarded video ad backed by TTVfSdk, following the same steps as the TTAdSdk variant. load
 * builds a VfSlot for the slot id, fetches the video object, stores it in mOppoRewardVideoAd and
 * binds an interaction listener; show plays the stored object in an Activity. Lifecycle events go,
 * tagged with the slot id, to the event callback from RedPackageManager's package func. Skips and
 * video errors also fail loadCallback, and reward verification goes to the caller's
 * IExcitingVideoAdCallback. One instance is shared per slot id, so each successful load replaces
 * the stored object.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager;
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback;

public class OppoRewardVideoAd extends RewardAdBase {
    /**
     * Created in the constructor from LuckyCatContext's context and never reassigned.
     */
    public final TTVfNative mTTVfNative;
    /**
     * Written by a successful load and read by show and bindVideoAdListeners; null before that.
     */
    public TTRdVideoObject mOppoRewardVideoAd;

    public OppoRewardVideoAd(String rit) {
        super(rit);
        mTTVfNative = TTVfSdk.getVfManager().createVfNative(LuckyCatContext.getContext());
    }

    @Override
    public void load(String rit, final LoadCallback loadCallback, final IExcitingVideoAdCallback verifyCallback) {
        Logger.d("OppoRedRewardAd", "load " + rit + " loadCallback==null?" + (loadCallback == null) + " verifyCallback==null?" + (verifyCallback == null));
        // Every request carries a full-screen express size in dp and the user data JSON, whatever
        // the slot id.
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(rit)//广告位id
                .setSupportDeepLink(true)
                .setUserData(buildUserData(LuckyCatContext.getConfig().getUserId()))
                .setExpressViewAcceptedSize(UIUtils.px2dip(LuckyCatContext.getContext(), UIUtils.getScreenWidth(LuckyCatContext.getContext())), UIUtils.px2dip(LuckyCatContext.getContext(), UIUtils.getScreenHeight(LuckyCatContext.getContext())))
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();

        // With no package func set, the load fails at once with code 90041 and no request is sent.
        if (RedPackageManager.getInstance().getPackageFunc() == null) {
            Logger.e("OppoRedRewardAd", "load packageFunc == null");
            if (loadCallback != null) {
                loadCallback.onFail(90041, "packageFunc == null");
            }
            return;
        }
        // The event callback is captured once for this load, and onClickShowAd is reported before
        // the request starts.
        final AbsExcitingAdEventCallback eventCallback = RedPackageManager.getInstance().getPackageFunc().excitingAdEventCallbackProvider();
        if (eventCallback != null) {
            eventCallback.onClickShowAd(rit);
        }
        mTTVfNative.loadRdVideoVr(vfSlot, new TTVfNative.RdVideoVfListener() {
            // loadCallback gets 90041 with the SDK message; the SDK's own code goes only to the
            // event callback.
            @Override
            public void onError(int code, String message) {
                Logger.e("OppoRedRewardAd", "onError:" + code + " message:" + message);
                if (loadCallback != null) {
                    loadCallback.onFail(90041, message);
                }
                if (eventCallback != null) {
                    eventCallback.onError(code, message);
                }
            }

            // Only logged; the event callback hears about caching through the overload that takes
            // the video object.
            @Override
            public void onRdVideoCached() {
                Logger.d("OppoRedRewardAd", "onRdVideoCached");
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject vrVideoAd) {
                Logger.d("OppoRedRewardAd", "onRdVideoVrLoad");
                mOppoRewardVideoAd = vrVideoAd;
                // Binding comes before onSuccess because the caller shows the ad from inside it.
                // Here the argument order is loadCallback first, unlike the TTAdSdk variant, which
                // takes verifyCallback first.
                bindVideoAdListeners(loadCallback, verifyCallback, rit);
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
                if (eventCallback != null) {
                    eventCallback.onRewardVideoAdLoad(rit);
                }
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject rdVideoObject) {
                Logger.d("OppoRedRewardAd", "onRdVideoCached(TTRdVideoObject)");
                if (eventCallback != null) {
                    eventCallback.onRewardVideoCached(rit);
                }
            }
        });
    }

    /**
     * Builds a listener that maps each interaction to the event callback, tagged with rit; returns
     * without attaching anything when no package func is set.
     */
    public final void bindVideoAdListeners(final LoadCallback loadCallback, final IExcitingVideoAdCallback verifyCallback, final String rit) {
        Logger.d("OppoRedRewardAd", "bindVideoAdListeners");
        if (RedPackageManager.getInstance().getPackageFunc() == null) {
            Logger.e("OppoRedRewardAd", "open packageFunc == null");
            return;
        }
        final AbsExcitingAdEventCallback eventCallback = RedPackageManager.getInstance().getPackageFunc().excitingAdEventCallbackProvider();
        TTRdVideoObject.RdVrInteractionListener listener = new TTRdVideoObject.RdVrInteractionListener() {

            @Override
            public void onShow() {
                Logger.d("OppoRedRewardAd", "onAdShow");
                if (eventCallback != null) {
                    eventCallback.onAdShow(rit);
                }
            }

            @Override
            public void onVideoBarClick() {
                Logger.d("OppoRedRewardAd", "onAdVideoBarClick");
                if (eventCallback != null) {
                    eventCallback.onAdVideoBarClick(rit);
                }
            }

            @Override
            public void onClose() {
                Logger.d("OppoRedRewardAd", "onAdClose");
                if (eventCallback != null) {
                    eventCallback.onAdClose(rit);
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.d("OppoRedRewardAd", "onVideoComplete");
                if (eventCallback != null) {
                    eventCallback.onVideoComplete(rit);
                }
            }

            @Override
            public void onVideoError() {
                Logger.d("OppoRedRewardAd", "onVideoError");
                if (eventCallback != null) {
                    eventCallback.onVideoError(rit);
                }
                // Video errors and skips fail loadCallback with 90041 and 90042, which can come
                // after onSuccess has already fired for this load.
                if (loadCallback != null) {
                    loadCallback.onFail(90041, "onVideoError");
                }
            }

            // Both verify variants forward the flag unchanged to verifyCallback.onSuccess, so a
            // failed verification arrives as onSuccess(false); the five-argument one ignores
            // errorCode and errorMsg.
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Logger.d("OppoRedRewardAd", "onRdVerify:" + rewardVerify);
                if (eventCallback != null) {
                    eventCallback.onRewardVerify(rewardVerify, rewardAmount, rewardName, rit);
                }
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(rewardVerify);
                }
            }

            @Override
            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.d("OppoRedRewardAd", "onRdVerify:" + rewardVerify);
                if (eventCallback != null) {
                    eventCallback.onRewardVerify(rewardVerify, rewardAmount, rewardName, rit);
                }
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(rewardVerify);
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.d("OppoRedRewardAd", "onSkippedVideo");
                if (eventCallback != null) {
                    eventCallback.onSkippedVideo(rit);
                }
                if (loadCallback != null) {
                    loadCallback.onFail(90042, "onSkippedVideo");
                }
            }
        };
        // The listener is attached only if a video object is stored; otherwise it is dropped.
        if (mOppoRewardVideoAd != null) {
            Logger.d("OppoRedRewardAd", "mOppoRewardVideoAd!=null");
            mOppoRewardVideoAd.setRdVrInteractionListener(listener);
        }
    }

    /**
     * Plays only with an Activity context and a stored object; any other case just logs, and no
     * callback is informed.
     */
    @Override
    public void show(String rit, Context context) {
        Logger.d("OppoRedRewardAd", "show");
        if (context instanceof Activity) {
            if (mOppoRewardVideoAd != null) {
                mOppoRewardVideoAd.showRdVideoVr((Activity) context);
            } else {
                Logger.e("OppoRedRewardAd", "mOppoRewardVideoAd == null");
            }
        } else {
            Logger.e("OppoRedRewardAd", "context is not activity or null ; show rit:" + rit + " Error");
        }
    }

}
