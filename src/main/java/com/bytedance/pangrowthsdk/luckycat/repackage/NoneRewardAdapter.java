/*
 * Placeholder reward adapter for a scene, in which loading and showing a rit only log an error.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback;

public class NoneRewardAdapter extends BaseRewardAdapter {

    public NoneRewardAdapter(String scene) {
        super(scene);
    }

    @Override
    public void loadRit(String rit, LoadCallback callback, IExcitingVideoAdCallback excitingVideoAdCallback) {
        Logger.e("NoneReward", "load rit:" + rit + " default implementation");
    }

    @Override
    public void showRit(String rit, Context context) {
        Logger.e("NoneReward", "show rit:" + rit + " default implementation");
    }
}
