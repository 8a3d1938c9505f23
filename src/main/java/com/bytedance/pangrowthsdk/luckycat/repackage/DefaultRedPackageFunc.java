/*
 * Fallback set of red-package hooks in which every method logs an error under RedPackageFun and
 * does nothing else. The two listener providers return null, openSchema returns false, and the
 * ad-callback provider returns whatever the base class supplies, so callers must handle null
 * listeners.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;
import com.bytedance.pangrowthsdk.luckycat.api.basic.IPangrowthPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;

public class DefaultRedPackageFunc extends AbsRedPackageCustomFunc {

    private static final String TAG = "RedPackageFun";

    @Override
    public boolean openSchema(Context context, String schema) {
        Logger.e(TAG, "openSchema() 默认空实现");
        return false;
    }

    @Override
    public IPangrowthPendantClickListener pendantClickListenerProvider() {
        Logger.e(TAG, "pendantClickListenerProvider() 默认空实现 ");
        return null;
    }

    @Override
    public IPangrowthDefaultPendantClickListener pendantDefaultClickListenerProvider() {
        Logger.e(TAG, "pendantDefaultClickListenerProvider() 默认空实现 ");
        return null;
    }

    @Override
    public AbsExcitingAdEventCallback excitingAdEventCallbackProvider() {
        Logger.e(TAG, "excitingAdEventCallbackProvider() 默认空实现 ");
        return super.excitingAdEventCallbackProvider();
    }

    @Override
    public void updateRedPackageState(boolean isShow) {
        Logger.e(TAG, "updateRedPackageState() 默认空实现 " + isShow);
    }

    @Override
    public void clickDPButton(Context context, DpSDKClickType loadType) {
        Logger.e(TAG, "clickDPButton() 默认空实现");
    }

    @Override
    public void clickMicroAppButton(Context context, String schema) {
        Logger.e(TAG, "clickMicroAppButton() 默认空实现");
    }
}
