/*
 * Fallback login service whose two methods only log an error under the tag o and return false,
 * signalling that no login was started or handled.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsLoginService;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;

import java.util.HashMap;

public class DefaultLoginService extends AbsLoginService {

    public static final String TAG = "o";
    @Override
    public boolean login(Context context, PangrowthLoginType loginType, HashMap<String, Object> params) {
        Logger.e(TAG, "ILoginService 默认空实现 startLoginActivity()");
        return false;
    }

    @Override
    public boolean handleMicroGameActivityLoginResult(int requestCode,int resultCode,Intent data) {
        Logger.e(TAG,"ILoginService 默认空实现 handleLoginActivityResult()");
        return false;
    }

}
