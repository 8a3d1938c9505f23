/*
 * Starts a rewarded video ad on request. It throttles repeat calls, then picks the ad slot id from
 * the task key or from the id passed in. It gets the ad object for that id from RewardAdFactory,
 * loads it, and shows it as soon as loading succeeds. The caller's callback is handed to the ad
 * object so that reward verification reaches it, and load failures are forwarded to it.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowth.ttnet.SecManager;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageConfig;
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager;
import com.bytedance.ug.product.luckycat.impl.config.ILuckyCatToBADConfig;
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback;

import org.json.JSONObject;

public class ExcitingVideoAdConfig implements ILuckyCatToBADConfig {

    /**
     * Time of the last accepted request, in ms; only accepted calls update it.
     */
    public volatile long lastRequestTime;

    @Override
    public void startExcitingVideoAd(final Context context, String adRit, String excitingVideoAdType,
                                     String taskKey, int activityId, JSONObject extra, final IExcitingVideoAdCallback callback) {

        if (context == null) {
            Logger.e("AddConfig", "context == null");
            return;
        }

        // Drops calls within one second of the last accepted one without calling the callback: if
        // a call is accepted at 5000 ms, one at 5600 is ignored and one at 6200 goes through.
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            return;
        }

        lastRequestTime = System.currentTimeMillis();
        SecManager.report(null, null, "reward_ad");
        RedPackageConfig config = RedPackageManager.getRedConfig();
        String taskRit = null;
        // A non-empty task key overrides adRit with the configured slot id; a key that matches no
        // enum name leaves taskRit null, so adRit becomes null.
        if (!TextUtils.isEmpty(taskKey) && config != null) {
            if (RedRewardAdType.excitation_ad.name().equals(taskKey)) {
                taskRit = config.getmExcitingAdId();
            } else if (RedRewardAdType.treasure_ad.name().equals(taskKey)) {
                taskRit = config.getmTreasureBoxAdId();
            } else if (RedRewardAdType.signin_ad.name().equals(taskKey)) {
                taskRit = config.getmSignInAdId();
            }
            adRit = taskRit;
        } else {
            Logger.e("AddConfig", "config ==null || taskKey == null");
            if (TextUtils.isEmpty(adRit)) {
                Logger.e("AddConfig", "adRit == null");
                return;
            }

        }
        final String rit = adRit;
        final RewardAdBase adBase = RewardAdFactory.getOrCreate(adRit);
        adBase.load(adRit, new LoadCallback() {
            @Override
            public void onSuccess() {
                Logger.d("AddConfig", "onSuccess");
                if (adBase != null) {
                    adBase.show(rit, context);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e("AddConfig", "onFail:" + code + " " + msg);
                if (callback != null) {
                    callback.onFailed(code, -2, msg);
                }
            }
        }, callback);
    }
}
