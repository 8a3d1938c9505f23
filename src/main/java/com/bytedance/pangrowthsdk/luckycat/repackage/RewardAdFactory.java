/*
 * Hands out rewarded ad objects, caching one per slot id in adInstances, with the concrete class
 * chosen from the ad SDK type reported by AdTypeUtils.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.text.TextUtils;

import com.bytedance.pangrowthsdk.base.AdSdkType;
import com.bytedance.pangrowthsdk.base.AdTypeUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RewardAdFactory {

    public static ConcurrentHashMap<String, RewardAdBase> adInstances = new ConcurrentHashMap<>();

    public static RewardAdBase getOrCreate(String rit) {
        //如果 rit为空 每次新建一个对象
        if (TextUtils.isEmpty(rit)) {
            return new NoneRewardAdapter(rit);
        }

        // rit相同 都是同一个实例
        RewardAdBase adBase = adInstances.get(rit);
        // The class is fixed when an id is first seen; a later change of ad SDK type does not
        // affect ids already cached.
        if (adBase == null) {
            //实例化一个对象
            adBase = createAd(rit);
            adInstances.put(rit, adBase);
        }

        return adBase;
    }

    public static RewardAdBase createAd(String rit) {
        // Unrecognised types fall back to NoneRewardAdapter.
        AdSdkType adSdkType = AdTypeUtils.getAdType();
        if (adSdkType == AdSdkType.OPPO) {
            return new OppoRewardVideoAd(rit);
        } else if (adSdkType == AdSdkType.OPEN) {
            return new OpenRewardVideoAd(rit);
        } else {
            return new NoneRewardAdapter(rit);
        }
    }
}
