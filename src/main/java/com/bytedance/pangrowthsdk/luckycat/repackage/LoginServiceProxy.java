/*
 * Null-safe wrapper around another AbsLoginService. Each call is logged and forwarded when the
 * wrapped service exists; otherwise it logs an error and returns false.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsLoginService;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;

import java.util.HashMap;

public class LoginServiceProxy extends AbsLoginService {

    public final AbsLoginService loginService;

    public LoginServiceProxy(AbsLoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public boolean login(Context context, PangrowthLoginType loginType, HashMap<String, Object> params) {
        Logger.d("LoginServiceProxy", "login:" + loginType.name() + ":mContext:" + (context == null));
        if (loginService != null) {
            return loginService.login(context, loginType, params);
        }
        Logger.e("LoginServiceProxy", "login()" + loginType.name());
        return false;
    }

    @Override
    public boolean handleMicroGameActivityLoginResult(int requestCode,int resultCode,  Intent data) {
        Logger.d("LoginServiceProxy", "handleMicroGameLoginResult:" + resultCode + " " + resultCode + " " + (data == null ? "null" : data.toString()));
        if (loginService != null) {
            return loginService.handleMicroGameActivityLoginResult(requestCode, resultCode, data);
        }
        Logger.e("LoginServiceProxy", "handleMicroGameLoginResult:" + false);
        return false;
    }

}
