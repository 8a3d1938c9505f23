/*
 * Wraps an AbsRedPackageCustomFunc so that each call is logged and then forwarded when the wrapped
 * object exists. With a null redFunction, openSchema returns false, the three providers fall back
 * to the base class implementations, and the void hooks do nothing.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.IPangrowthDefaultPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsRedPackageCustomFunc;
import com.bytedance.pangrowthsdk.luckycat.api.basic.IPangrowthPendantClickListener;
import com.bytedance.pangrowthsdk.luckycat.api.mode.DpSDKClickType;

public class RedPackageFuncProxy extends AbsRedPackageCustomFunc {
    /**
     * May be null; it is fixed at construction.
     */
    public final AbsRedPackageCustomFunc redFunction;


    public RedPackageFuncProxy(AbsRedPackageCustomFunc redFunction) {
        this.redFunction = redFunction;
    }

    @Override
    public boolean openSchema(Context context, String schema) {
        Logger.d("RedPackageFun", "openSchema:" + schema + " mRedFunction:" + (redFunction != null));
        if (redFunction != null) {
            return redFunction.openSchema(context, schema);
        }
        return false;
    }

    @Override
    public IPangrowthPendantClickListener pendantClickListenerProvider() {
        Logger.d("RedPackageFun", "IPangrowthPendantClickListener:" + (redFunction != null));
        if (redFunction != null) {
            return redFunction.pendantClickListenerProvider();
        }
        return super.pendantClickListenerProvider();
    }

    @Override
    public IPangrowthDefaultPendantClickListener pendantDefaultClickListenerProvider() {
        Logger.d("RedPackageFun", "IPangrowthDefaultPendantClickListener:" + (redFunction != null));
        if (redFunction != null) {
            return redFunction.pendantDefaultClickListenerProvider();
        }
        return super.pendantDefaultClickListenerProvider();
    }

    @Override
    public AbsExcitingAdEventCallback excitingAdEventCallbackProvider() {
        Logger.d("RedPackageFun", "excitingAdEventCallbackProvider:" + (redFunction != null));
        if (redFunction != null) {
            return redFunction.excitingAdEventCallbackProvider();
        }
        return super.excitingAdEventCallbackProvider();
    }

    @Override
    public void updateRedPackageState(boolean isShow) {
        Logger.d("RedPackageFun", "updateRedPackage:" + isShow + " mRedFunction:" + (redFunction != null));
        if (redFunction != null) {
            redFunction.updateRedPackageState(isShow);
        }
    }

    @Override
    public void clickDPButton(Context context, DpSDKClickType loadType) {
        Logger.d("RedPackageFun", "clickDPButton type=" + loadType + " context==" + (context == null) + " mRedFunction:" + (redFunction != null));
        if (redFunction != null) {
            redFunction.clickDPButton(context, loadType);
        }
    }


    @Override
    public void clickMicroAppButton(Context context, String schema) {
        Logger.d("RedPackageFun", "clickMicroAppButton:" + schema + " mRedFunction:" + (redFunction != null));
        if (redFunction != null) {
            redFunction.clickMicroAppButton(context, schema);
        }
    }
}
